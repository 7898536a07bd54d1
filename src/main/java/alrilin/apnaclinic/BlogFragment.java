/*
 * Fills a blog screen with three images and three heading and detail text pairs fetched from a web
 * backend. When the view is created, the widgets are looked up, and getJSON starts a background
 * POST only if a connected network exists. Its reply is stored in JSON_STRING on the main thread,
 * and Get_Data then loads the images and copies the parsed texts into the text views. Tapping an
 * image opens FullScreenViewActivity with that image's index. Without a network nothing is
 * fetched, and the views keep their layout contents.
 */
package alrilin.apnaclinic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogFragment extends Fragment {

    MyTextView txtBlogHead1,txtBlogDetails1,txtBlogHead2,txtBlogDetails2,txtBlogHead3,txtBlogDetails3,cmdClose;
    public  String sBlogHead1,sBlogHead2,sBlogHead3,sBlogDetails1,sBlogDetails2,sBlogDetails3;
    private String JSON_STRING;
    ImageView imgBlog1,imgBlog2,imgBlog3;


    /**
     * True only when the system reports an active network that is connected. getActiveNetworkInfo
     * gives null when there is no default network, which counts as unavailable. The fragment must
     * be attached, since the service is read through getActivity.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }


    /**
     * Runs on the main thread from onPostExecute, after JSON_STRING is set. The images are
     * requested before parsing, so they still load when the JSON is missing or malformed.
     */
    public void Get_Data(){
        try{
            // Each image is first evicted from Picasso's memory cache and then loaded with both
            // cache policies off, so the view shows the server's current file rather than a cached
            // copy.
            Picasso.get().invalidate("https://www.appbackend.example/acimg/blog/image1.png");
            Picasso.get().load("https://www.appbackend.example/acimg/blog/image1.png").networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgBlog1);
            Picasso.get().invalidate("https://www.appbackend.example/acimg/blog/image2.png");
            Picasso.get().load("https://www.appbackend.example/acimg/blog/image2.png").networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgBlog2);
            Picasso.get().invalidate("https://www.appbackend.example/acimg/blog/image3.png");
            Picasso.get().load("https://www.appbackend.example/acimg/blog/image3.png").networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgBlog3);

            // Expects an object whose result array holds at least one object. A null or non-JSON
            // string, an empty array or a missing key throws here and is caught below. Only the
            // first element is read.
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo = jsonArray.getJSONObject(0);
            sBlogHead1 = jo.getString("BlogHead1");
            sBlogHead2 = jo.getString("BlogHead2");
            sBlogHead3 = jo.getString("BlogHead3");
            sBlogDetails1 = jo.getString("BlogDetails1");
            sBlogDetails2 = jo.getString("BlogDetails2");
            sBlogDetails3 = jo.getString("BlogDetails3");

            // All six strings are read before any view is touched, so a missing key leaves every
            // text view as it was rather than half updated.
            txtBlogHead1.setText(sBlogHead1);
            txtBlogHead2.setText(sBlogHead2);
            txtBlogHead3.setText(sBlogHead3);
            txtBlogDetails1.setText(sBlogDetails1);
            txtBlogDetails2.setText(sBlogDetails2);
            txtBlogDetails3.setText(sBlogDetails3);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    public void getJSON(){
        try {
            class GetJSON extends AsyncTask<Void, Void, String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // onPostExecute runs on the main thread, so updating views from Get_Data here
                    // is allowed.
                    JSON_STRING = s;
                    Get_Data();
                }

                @Override
                protected String doInBackground(Void... params) {
                    // The request is posted with an empty parameter map, and the raw reply string
                    // is returned for onPostExecute.
                    HashMap<String,String> hashMap = new HashMap<>();
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest("https://www.appbackend.example/php/app/GetBlog.php",hashMap);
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
        View view = inflater.inflate(R.layout.fragment_blog, container, false);
        imgBlog1 = (ImageView) view.findViewById(R.id.imgBlog1);
        imgBlog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each image tap passes its zero-based index in the id extra (0, 1 or 2) together
                // with the type code B.
                Intent I = new Intent(getActivity().getApplicationContext(),FullScreenViewActivity.class);
                I.putExtra("id",0);
                I.putExtra("Type","B");
                startActivity(I);
            }
        });

        imgBlog2 = (ImageView) view.findViewById(R.id.imgBlog2);
        imgBlog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(getActivity().getApplicationContext(),FullScreenViewActivity.class);
                I.putExtra("id",1);
                I.putExtra("Type","B");
                startActivity(I);
            }
        });

        imgBlog3 = (ImageView) view.findViewById(R.id.imgBlog3);
        imgBlog3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(getActivity().getApplicationContext(),FullScreenViewActivity.class);
                I.putExtra("id",2);
                I.putExtra("Type","B");
                startActivity(I);
            }
        });

        txtBlogHead1 = (MyTextView) view.findViewById(R.id.txtBlogHead1);
        txtBlogHead2 = (MyTextView) view.findViewById(R.id.txtBlogHead2);
        txtBlogHead3 = (MyTextView) view.findViewById(R.id.txtBlogHead3);
        txtBlogDetails1 = (MyTextView) view.findViewById(R.id.txtBlogDetails1);
        txtBlogDetails2 = (MyTextView) view.findViewById(R.id.txtBlogDetails2);
        txtBlogDetails3 = (MyTextView) view.findViewById(R.id.txtBlogDetails3);

        cmdClose = (MyTextView) view.findViewById(R.id.cmdCloseBlog);

        // The fetch is attempted once per view creation; if the network comes up later, nothing
        // retries it.
        if(isNetworkAvailable()) {
            getJSON();
        }

        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }
}
