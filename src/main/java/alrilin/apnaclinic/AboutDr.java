/*
 * Shows the doctor's description and photo. onCreate first checks connectivity; when a network is
 * up it starts the GetJSON task and has Picasso load the photo from
 * FullScreenViewActivity.mAboutDrId[0]. GetJSON posts an empty form in the background, stores the
 * reply in JSON_STRING on the main thread and then calls Get_Data, which parses it into the text
 * view. When offline, only a snackbar appears. The tap handler on the photo is set either way.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * About the doctor: the text fetched from the server and the doctor's photo, which opens full
 * screen when tapped.
 */
public class AboutDr extends AppCompatActivity {

    /**
     * txtAboutDr receives the parsed description and imgAboutDr the photo; both are bound in
     * onCreate before any request starts.
     */
    MyTextView txtAboutDr;
    ImageView imgAboutDr;

    /**
     * Raw server reply. It is written only in onPostExecute, just before Get_Data reads it, so
     * both happen on the main thread.
     */
    private String JSON_STRING;

    /**
     * Returns true only when there is an active network and it is connected; a null NetworkInfo
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads "AboutDr" of element 0 of "result". A reply without it leaves the layout text.
     */
    public void Get_Data() {
        // The empty string that RequestHandler returns on a failed request makes the JSONObject
        // constructor throw, so a failure ends up in this catch.
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            // For a reply such as {"result":[{"AboutDr":"..."}]}, the text of element 0 is shown
            // and any later elements are ignored.
            txtAboutDr.setText(result.getJSONObject(0).getString("AboutDr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJSON() {
        try {
            // The task class is local and a new instance is made on each call, because one
            // AsyncTask instance can be executed only once.
            class GetJSON extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The last argument makes the dialog non-cancelable, so the screen stays
                    // blocked until onPostExecute dismisses it.
                    loading = ProgressDialog.show(AboutDr.this, "Processing", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    JSON_STRING = s;
                    Get_Data();
                }

                @Override
                protected String doInBackground(Void... params) {
                    RequestHandler rh = new RequestHandler();
                    // RequestHandler blocks until the reply arrives, which is why this runs in
                    // doInBackground; the empty map sends an empty form body.
                    return rh.sendPostRequest(Config.URL_GET_ABOUT_DR, new HashMap<String, String>());
                }
            }
            GetJSON jj = new GetJSON();
            jj.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dr);
        getSupportActionBar().setTitle(R.string.app_name);

        txtAboutDr = (MyTextView) findViewById(R.id.txtAboutDr);
        imgAboutDr = (ImageView) findViewById(R.id.imgAboutDr);

        // Offline, neither the text nor the photo is requested, and this screen does not retry
        // later.
        if (isNetworkAvailable() == false) {
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        } else {
            getJSON();
            // Picasso loads on its own threads, independent of the text request, so the photo can
            // appear before or after the text.
            Picasso.get().load(FullScreenViewActivity.mAboutDrId[0]).into(imgAboutDr);
        }

        // Any Type other than "G" or "B" makes the full-screen pager show the about-dr image.
        imgAboutDr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(AboutDr.this, FullScreenViewActivity.class);
                // Index 0 selects the first about-dr entry in the full-screen pager.
                I.putExtra("id", 0);
                I.putExtra("Type", "A");
                startActivity(I);
            }
        });
    }
}
