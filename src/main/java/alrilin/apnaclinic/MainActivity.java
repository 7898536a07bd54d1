/*
 * Home screen of the clinic app: it binds the menu text views, sends each one to its screen,
 * fetches a list of bulletin notices in the background and registers a notification channel.
 * onCreate wires the listeners and checks connectivity. When online it calls getBulletinJSON,
 * whose AsyncTask downloads JSON on a worker thread and hands it back on the UI thread to
 * Get_BulletinData through the JSON_BULLETINSTRING field. Get_BulletinData fills SNOTICE and shows
 * the first notice, and the Notes button later forwards the whole array. Every navigation button
 * except booking checks isNetworkAvailable first and shows a Snackbar instead of navigating when
 * offline.
 */
package alrilin.apnaclinic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;

import customfonts.MyTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Shows the first bulletin notice; bound in onCreate and written by Get_BulletinData.
     */
    MyTextView txtBulletinNotice;
    MyTextView cmd_BookAppointment,cmd_Myprofile, cmd_AboutDr, cmd_Contact,
            cmd_Gallery, cmd_Notes,cmdBlogs, cmd_Exit ;
    /**
     * First entry of SNOTICE, kept as the text placed in the bulletin view.
     */
    public String sNotice;
    /**
     * Every Notice string from the last parsed bulletin, in server order; null until a bulletin
     * has been parsed.
     */
    public  String[] SNOTICE;

    /**
     * Raw bulletin response, written in onPostExecute just before Get_BulletinData reads it, so
     * those two steps must stay in that order.
     */
    private String JSON_BULLETINSTRING;

    private static final String TAG = MainActivity.class.getSimpleName();
    private NotificationManagerCompat mNotificationManagerCompat;

    /**
     * True only when there is an active default network and it reports connected;
     * getActiveNetworkInfo gives null with no network, and the null check turns that into false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm=(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void displayFirebaseRegId()
    {
        SharedPreferences pref=getApplicationContext().getSharedPreferences(Config.SHARED_PREF,Context.MODE_PRIVATE);
        // The null default stands for a missing key; TextUtils.isEmpty below treats null and the
        // empty string alike as not yet received.
        String regId=pref.getString("regId",null);
        // The token itself is not written to the log
        Log.e(TAG,"Firebase reg id received: "+!TextUtils.isEmpty(regId));
        if(!TextUtils.isEmpty(regId)){
            Toast.makeText(getApplicationContext(),"Firebase Reg Id: "+regId,Toast.LENGTH_LONG);
        }
        else{
            Toast.makeText(getApplicationContext(),"Firebase Reg Id is not received yet!",Toast.LENGTH_LONG);
        }

    }

    /**
     * Expects an object whose "result" array holds objects with a "Notice" string. For example,
     * two entries give SNOTICE a length of 2 and the view shows SNOTICE[0]. A parse error or a
     * missing key ends in the catch with the view text unchanged. An empty array also lands there,
     * because reading index 0 throws after SNOTICE has already been set to a zero-length array.
     */
    public void Get_BulletinData() {
        try {
            JSONObject jsonObject = new JSONObject(JSON_BULLETINSTRING);
            JSONArray result = null;
            result = jsonObject.getJSONArray("result");
            SNOTICE=new String[result.length()];
            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                SNOTICE[i]=jo.getString("Notice");
            }
            sNotice=SNOTICE[0];
            txtBulletinNotice.setText(sNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs the GET off the main thread, and onPostExecute runs on the UI thread,
     * which is why Get_BulletinData may set view text from there. The surrounding try covers only
     * creating and starting the task, not the request.
     */
    public void getBulletinJSON() {
        try {
            class GetBulletinJSON extends AsyncTask<Void, Void, String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Stored in the field first because Get_BulletinData takes no argument and
                    // reads the response from there.
                    JSON_BULLETINSTRING = s;
                    Get_BulletinData();
                }

                @Override
                protected String doInBackground(Void... params) {
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendGetRequest(Config.URL_GET_BULLETINBOARD);
                    return s;
                }
            }
            GetBulletinJSON ui = new GetBulletinJSON();
            ui.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            case R.id.mnuabtdeveloper:
                Intent intent = new Intent(MainActivity.this, DeveloperProfile.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true is what makes the inflated menu appear.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    /**
     * Opens the system notification settings screen, naming this app to it through package-name
     * and uid extras.
     */
    private void openNotificationSettingsForApp(){
        Intent intent =new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package",getPackageName());
        intent.putExtra("app_uid",getApplicationInfo().uid);

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null and make the listener setup fail.
        setContentView(R.layout.activity_main);

        txtBulletinNotice = (MyTextView) findViewById(R.id.txtNoticeBoard);
        cmd_BookAppointment = (MyTextView) findViewById(R.id.cmdbookmyappointment);
        cmd_Myprofile = (MyTextView) findViewById(R.id.cmdMyProfile);
        cmd_AboutDr = (MyTextView) findViewById(R.id.cmdAboutDr);
        cmd_Contact = (MyTextView) findViewById(R.id.cmdContact);
        cmd_Gallery = (MyTextView) findViewById(R.id.cmdGallery);
        cmd_Notes = (MyTextView) findViewById(R.id.cmdNotes);
        cmdBlogs = (MyTextView) findViewById(R.id.cmdBlogs);
        cmd_Exit = (MyTextView) findViewById(R.id.cmdEnd);

        mNotificationManagerCompat=NotificationManagerCompat.from(getApplicationContext());

        // Booking opens the case-type dialog directly, without the network check the other buttons
        // make.
        cmd_BookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caseType_dialog cdd=new caseType_dialog(MainActivity.this);
                cdd.show();
            }
        });
        cmd_Myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button repeats this pattern: when offline it shows a Snackbar on
                // the content root and stays here; when online it starts the target screen.
                boolean bVal = isNetworkAvailable();
                if (!bVal) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, myProfile.class);
                    startActivity(intent);
                }
            }
        });
        cmd_AboutDr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bVal = isNetworkAvailable();
                if (!bVal) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, AboutDr.class);
                    startActivity(intent);
                }
            }
        });

        cmd_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bVal = isNetworkAvailable();
                if (!bVal) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, Gallery.class);
                    startActivity(intent);
                }
            }
        });

        cmd_Notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bVal = isNetworkAvailable();
                if (!bVal) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, Notes.class);
                    // Forwards the bulletin notices; SNOTICE is still null if the bulletin request
                    // has not finished, failed to parse, or was skipped because the device was
                    // offline at start.
                    intent.putExtra("SNOTICE", SNOTICE);
                    startActivity(intent);
                }
            }
        });

        cmd_Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bVal = isNetworkAvailable();
                if (!bVal) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, contactdr.class);
                    startActivity(intent);
                }
            }
        });
        cmdBlogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bVal = isNetworkAvailable();
                if (!bVal) {
                    Snackbar.make(findViewById(android.R.id.content),
                            "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, BlogDashboard.class);
                    startActivity(intent);
                }
            }
        });
        // Warns once at start when offline; in that case the bulletin fetch below is skipped as
        // well.
        if (isNetworkAvailable() == false) {
            Snackbar.make(findViewById(android.R.id.content),
                    "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        }
        cmd_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this activity; it does not end the process.
                finish();
            }
        });

        if (isNetworkAvailable()) {
            getBulletinJSON();
        }
        // Marks the notice view selected; on a TextView set to marquee ellipsizing, the selected
        // state is what starts the scrolling.
        txtBulletinNotice.setSelected(true);

        // NotificationChannel exists from API 26 (O) onward, so older devices skip channel setup
        // entirely.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel=new NotificationChannel(Config.CHANNEL_ID,Config.CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("ExampleVendor");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The pattern alternates wait and vibrate times in milliseconds, starting with a 100
            // ms wait; the nine values add up to 2800 ms per run.
            channel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});

            // Runs on every onCreate. For an id that already exists, the system keeps the
            // importance, lights and vibration set the first time and updates only the name and
            // description.
            notificationManager.createNotificationChannel(channel);

        }
    }
}
