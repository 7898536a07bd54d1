/*
 * Shows the clinic's contact card and its location on an embedded map. onCreate binds the text
 * views and then, if a network is up, starts getJSON. Its background task posts an empty request
 * and hands the reply to Get_Data on the UI thread, which fills the views from the first record.
 * Separately, the MapView is created with the activity's saved state and requests the map, and
 * onMapReady places a fixed marker. The views must be bound before the reply arrives, because
 * Get_Data writes straight into them.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class contactdr extends AppCompatActivity implements OnMapReadyCallback {

    public String[] SCONTACT;
    MyTextView cmdClose;

    /**
     * Raw reply of the contact request, stored by onPostExecute just before Get_Data parses it; it
     * is null until the first reply arrives.
     */
    private String JSON_STRING;
    public String sContact;

    MyTextView txtClinicName;
    MyTextView txtDrName, txtDrMobile, txtDrMail,txtDrAddress, txtDrWhatsapp, txtDrEmMobile, txtDrWebsite;

    private GoogleMap map;
    private MapView mapView;

    MyTextView txt_contact;

    /**
     * True only when an active network exists and reports itself connected; a network that is
     * present but still connecting counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onMapReady(GoogleMap gm) {
        this.map = gm;

        // The marker position is fixed here and is not read from the server reply, so a changed
        // address in the reply does not move the marker.
        LatLng place = new LatLng(21.778386, 72.159855);

        MarkerOptions clinicMarker = new MarkerOptions();

        clinicMarker.position(place)
                . title("Apna Homoeopathic Clinic")
                .snippet("")
                .draggable(true);

        // showInfoWindow opens the title bubble at once, so the name is visible without a tap.
        map.addMarker(clinicMarker).showInfoWindow();

        // On the Maps zoom scale a higher number is closer, so 16 frames a few streets around the
        // marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                place, 16));
    }

    public void Get_Data() {

        try {
            // The reply must be an object holding an array "result", and only its first element is
            // read; an empty array makes getJSONObject(0) throw, so no view is set.
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject json_data = result.getJSONObject(0);

            // getString throws on a missing key, so fields are filled in order up to the first
            // missing one: if "DrMail" is absent, clinic name, doctor name and mobile are set and
            // the remaining five keep their layout text.
            txtClinicName.setText(json_data.getString("ClinicName"));
            txtDrName.setText(json_data.getString("DrName"));
            txtDrMobile.setText(json_data.getString("DrMobile"));
            txtDrMail.setText(json_data.getString("DrMail"));
            txtDrAddress.setText(json_data.getString("ClinicAddress"));
            txtDrWhatsapp.setText(json_data.getString("DrWhtsapp"));
            txtDrEmMobile.setText(json_data.getString("DrEmMobile"));
            txtDrWebsite.setText(json_data.getString("DrWebsite"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJSON() {
        try {
            // An AsyncTask can execute only once, so each getJSON call builds and runs a new
            // GetJSON.
            class GetJSON extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The last argument makes the dialog non-cancelable, so it stays up until
                    // onPostExecute dismisses it.
                    loading = ProgressDialog.show(contactdr.this, "Processing", "Wait...", false, false);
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
                    // The empty parameter map means the request carries nothing about the user, so
                    // every user receives the same contact record.
                    HashMap<String, String> hashMap = new HashMap<>();

                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest("https://www.clinicsoft.example/php/apnaclinic/GetContact.php", hashMap);
                    return s;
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
        setContentView(R.layout.activity_contactdr);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.trapsnparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);

        txt_contact = (MyTextView) findViewById(R.id.txtContact);

        txtClinicName = (MyTextView)findViewById(R.id.txtClinicName);
        txtDrName = (MyTextView)findViewById(R.id.txtDrName);
        txtDrMobile = (MyTextView)findViewById(R.id.txtDrMobile);
        txtDrMail = (MyTextView)findViewById(R.id.txtDrMail);
        txtDrAddress = (MyTextView)findViewById(R.id.txtDrAddress);
        txtDrWhatsapp = (MyTextView)findViewById(R.id.txtDrWhatsapp);
        txtDrEmMobile = (MyTextView)findViewById(R.id.txtDrEmMobile);
        txtDrWebsite = (MyTextView)findViewById(R.id.txtDrWebsite);

        cmdClose = (MyTextView) findViewById(R.id.cmdCloseContactUS);
        // When offline, only a snackbar is shown and no fetch starts; nothing retries later, so
        // the details stay blank until the screen is opened again.
        if (isNetworkAvailable()==false) {
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        } else {
            getJSON();
        }

        cmdClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                    finish();

                                        }
                                    }
        );

            mapView = (MapView) findViewById(R.id.mapContact);
            // MapView needs onCreate with the saved state before any other call; onResume starts
            // rendering at once, and getMapAsync later calls onMapReady on this activity.
            mapView.onCreate(savedInstanceState);

            mapView.onResume();

            mapView.getMapAsync(this);

        }

    // The map follows the screen's lifecycle: it stops rendering while paused and is released
    // with the screen.
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    }
