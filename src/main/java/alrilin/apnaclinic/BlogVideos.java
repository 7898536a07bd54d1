/*
 * Lists embedded video players, one WebView per row, built from a backend list of entries.
 * onCreateView finds the ListView and starts getJSON every time. getJSON shows a non-cancelable
 * progress dialog, posts the request on a worker thread, then on the main thread stores the reply
 * in JSON_STRING and calls GetData. GetData turns each entry's link into a small HTML page
 * containing an embed frame, and hands those pages and the entry numbers to VideoViewAdapter.
 * SEntryNo's length is the adapter's row count, so it must match the page list.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogVideos extends Fragment {

    String[] SEntryNo, SVideoLinks;
    protected String JSON_STRING = "";
    VideoViewAdapter videoViewAdapter;
    ListView listView;
    protected String[] sVideos;

    private void GetData(){
        // Detaching the old adapter first means a parse failure leaves the list empty instead of
        // showing the previous rows.
        listView.setAdapter(null);

        try {
            // Expects a result array of objects, each holding EntryNo and YouTubeLink. A missing
            // key or bad JSON aborts the whole list, and an empty array yields zero rows.
            JSONObject reader = new JSONObject(JSON_STRING);
            JSONArray sa = reader.getJSONArray("result");
            List<YouTubeVideosClass> youtubeVideoList = new Vector<YouTubeVideosClass>();
            ArrayList<String> videoLinksList = new ArrayList<String>();
            ArrayList<String> entryNoList = new ArrayList<String>();
            for (int i = 0; i < sa.length(); i++) {
                JSONObject jsonObject = sa.getJSONObject(i);
                String sEntryNo = jsonObject.getString("EntryNo");
                String sYouTubeLink = jsonObject.getString("YouTubeLink");
                // The link is HTML-escaped before it goes into the frame's src attribute, so
                // quotes or angle brackets in it cannot end the attribute. For a link value abc,
                // the frame source ends in embed/abc.
                youtubeVideoList.add( new YouTubeVideosClass("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(sYouTubeLink) + "\" frameborder=\"0\" allowfullscreen></iframe>"));

                videoLinksList.add(sYouTubeLink);
                entryNoList.add(sEntryNo);
            }

            // All three collections are filled in the same loop, so SEntryNo, SVideoLinks and
            // youtubeVideoList have equal length and share indexes.
            SVideoLinks = new String[videoLinksList.size()];
            SEntryNo = new String[entryNoList.size()];
            SEntryNo = entryNoList.toArray(SEntryNo);
            SVideoLinks = videoLinksList.toArray(SVideoLinks);

            videoViewAdapter = new VideoViewAdapter(getActivity().getApplicationContext(),  SEntryNo, youtubeVideoList);
            listView.setAdapter(videoViewAdapter);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    public void getJSON(){
        try {
            class GetJSON extends AsyncTask<Void, Void, String> {

                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // Because the dialog cannot be cancelled, it stays until onPostExecute
                        // dismisses it. If showing it fails, for example with no context, the
                        // exception is ignored and loading stays null.
                        loading = ProgressDialog.show(getContext(), "Processing", "Wait...", false, false);
                    }
                    catch(Exception e){

                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    // dismiss comes after GetData, so a failure in dismiss does not skip GetData.
                    try{
                        JSON_STRING = s;
                        GetData();
                        loading.dismiss();
                    }
                    catch(Exception e){

                    }

                }

                @Override
                protected String doInBackground(Void... params) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest("https://www.appbackend.example/php/app/GetYouTubeVideos.php",hashMap);

                    // Only the raw reply string leaves the worker thread; parsing happens later on
                    // the main thread.
                    return s;
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_videos, container, false);

        listView = (ListView)  view.findViewById(R.id.lstVideoList);

        getJSON();

        return view;
    }

    /**
     * Holds one row's HTML. Despite the field name, it stores the full frame markup built in
     * GetData, not a bare address.
     */
    public class YouTubeVideosClass {
        String videoUrl;

        public YouTubeVideosClass(){

        }

        public YouTubeVideosClass(String videoUrl){
            this.videoUrl = videoUrl;
        }
        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    protected class VideoViewAdapter extends BaseAdapter {
        Context context;
        List<YouTubeVideosClass> youtubeVideoList;
        public class Holder {
            WebView vWebview;
        }


        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }
        private LayoutInflater inflater = null;

        public VideoViewAdapter(Context con, String[] SHeader,List<YouTubeVideosClass> youtubeVideoList) {
            context = con;
            SEntryNo = SHeader;
            this.youtubeVideoList = youtubeVideoList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count comes from SEntryNo, which the constructor assigns and GetData builds
            // to the same length as youtubeVideoList, so every position has a page.
            return SEntryNo.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call inflates a fresh row with its own WebView,
            // which loads its page again whenever the row is drawn.
            final Holder holder = new Holder();
            final View rowView;
            rowView = inflater.inflate(R.layout.lyt_video, parent, false);
            holder.vWebview = (WebView) rowView.findViewById(R.id.videoWebView);
            // JavaScript is enabled for the embedded player page, and loadData then renders the
            // stored markup as UTF-8 HTML.
            holder.vWebview.getSettings().setJavaScriptEnabled(true);
            String videoUrl = this.youtubeVideoList.get(position).getVideoUrl();
            holder.vWebview.loadData(videoUrl, "text/html", "utf-8");
            return rowView;
        }

    }
}
