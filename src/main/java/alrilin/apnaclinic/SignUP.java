/*
 * Collects a mobile number and a name, checks them, writes them to the two local patient tables
 * through DBCls, and then posts them to the server on a background task. The click handler runs
 * Validation, Save_Local_Data and SaveOnline in that order and stops at the first one that returns
 * false, so nothing is stored while the input or the network check fails. The switch to
 * MainActivity happens later, in the task's onPostExecute, and only when the reply is not empty.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import customfonts.MyEditText;
import customfonts.MyTextView;

import java.util.HashMap;

/**
 * Sign-up screen. It takes a mobile number and a name, checks them, stores them locally, posts
 * them to the server, and once the server has replied replaces itself with MainActivity.
 */
public class SignUP extends AppCompatActivity {

    MyEditText txtPMobile;
    MyEditText txtPName;


    MyTextView cmdSignUp;
    DBCls dbCls;


    /**
     * Reports a connection only when an active network exists and is connected. A null
     * NetworkInfo, as when there is no network at all, gives false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the mobile, then the name, then the network, and returns false at the first failure,
     * with the message on that field. A field that passes has its error cleared, so a message from
     * an earlier click does not stay on a field that is now correct.
     */
    private Boolean Validation() {
        Boolean Ret;
        Ret = false;


        String sMobile = txtPMobile.getText().toString();
        int iTotal = sMobile.length();
        if (iTotal == 0) {
            txtPMobile.requestFocus();
            txtPMobile.setError("Please Specify Mobile Number");
            return Ret;
        }

        // Only the length is tested: 9 characters fail, and 10 or 12 characters pass.
        if (sMobile.length() < 10) {
            txtPMobile.setError("Enter a valid mobile");
            txtPMobile.requestFocus();
            return Ret;
        } else {
            txtPMobile.setError(null);
        }


        if(txtPName.getText().toString().length()==0){
            txtPName.requestFocus();
            txtPName.setError("Please Specify Your Name");
            return Ret;
        }
        else
        {
            txtPName.setError(null);
        }

        // The network is checked last, so field errors still show when the device is offline.
        if(!isNetworkAvailable()){
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
            return Ret;
        }
        Ret = true;
        return Ret;
    }

    /**
     * Returns true as soon as the background task has been started. The main menu opens only
     * when the server's reply comes back, in onPostExecute.
     */
    private Boolean SaveOnline() {
        Boolean Ret;
        Ret = false;
        try {
            // The texts are copied into finals at click time, because the local task class can
            // capture only effectively final locals and runs later on another thread.
            final String SPName = txtPName.getText().toString();
            final String SPMobile = txtPMobile.getText().toString();
            class SaveProfile extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The last argument makes the dialog non-cancelable, which keeps the form
                    // covered while the post is in flight.
                    loading = ProgressDialog.show(SignUP.this, "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A failure to dismiss is swallowed so the reply is still handled.
                    try {
                        loading.dismiss();
                    } catch (Exception e) {
                    }
                    // An empty reply means the server was not reached or refused the post: the
                    // stored profile is removed, so the user stays here and may try again.
                    if (s.equals("")) {
                        // Only AC_Master_Patient is cleared; the name row in
                        // AC_Master_Patient_Details stays. Splash reads the mobile from
                        // AC_Master_Patient, so an empty table sends the next launch back to this
                        // screen.
                        dbCls.getWritableDatabase().execSQL("Delete from AC_Master_Patient");
                        Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The globals are set only after both saves succeed, and before
                    // MainActivity starts.
                    GeneralDeclarations.glbPatientMobile = txtPMobile.getText().toString();
                    GeneralDeclarations.glbPatientName = txtPName.getText().toString();

                    Intent intent = new Intent(SignUP.this, MainActivity.class);
                    SignUP.this.startActivity(intent);
                    SignUP.this.finish();
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String, String> params = new HashMap<>();
                    // The same number is sent as both Patient_OldMobile and Patient_Mobile, and
                    // the email is sent empty.
                    params.put("Patient_OldMobile", SPMobile);
                    params.put("Patient_EMail", "");
                    params.put("Patient_Name", SPName);
                    params.put("Patient_Mobile", SPMobile);

                    RequestHandler rh = new RequestHandler();
                    // The reply string returned here becomes the argument of onPostExecute on the
                    // UI thread.
                    String res = rh.sendPostRequest("https://www.clinic-server.example/php/apnaclinic/SaveClientProfile.php", params);
                    return res;
                }
            }

            SaveProfile sp = new SaveProfile();
            sp.execute();
            // true means only that the task was queued. A failed post is handled in onPostExecute,
            // not by the click handler.
            Ret = true;
        } catch (Exception e) {
            Ret = false;
        }
        return Ret;
    }

    /**
     * Replaces the stored profile: each table is emptied before its single insert, so repeated
     * sign-ups leave at most one row per table. The mobile goes to AC_Master_Patient, and the name
     * goes under P_No 1 to AC_Master_Patient_Details. Any exception returns false, and the click
     * handler then shows the error toast and skips the online save.
     */
    protected Boolean Save_Local_Data() {
        Boolean Ret;
        Ret = false;
        try {
            dbCls.getWritableDatabase().execSQL("Delete from AC_Master_Patient");
            ContentValues cv1 = new ContentValues();
            cv1.put("Patient_EMail", "");
            cv1.put("Patient_Mobile", txtPMobile.getText().toString());
            dbCls.getWritableDatabase().insert("AC_Master_Patient", null, cv1);


            dbCls.getWritableDatabase().execSQL("Delete from AC_Master_Patient_Details");
            ContentValues cv2 = new ContentValues();
            cv2.put("P_No", 1);
            cv2.put("Patient_Name", txtPName.getText().toString());
            dbCls.getWritableDatabase().insert("AC_Master_Patient_Details", null, cv2);

            Ret = true;
        } catch (Exception e) {
            Ret=false;
            e.printStackTrace();
        }
        return Ret;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Created before the listener is set, because Save_Local_Data and the reply handler both
        // write through it.
        dbCls = new DBCls(SignUP.this);

        txtPMobile = (MyEditText) findViewById(R.id.txtPatientMobile);
        txtPName = (MyEditText) findViewById(R.id.txtPatientName);
        cmdSignUp = (MyTextView) findViewById(R.id.cmdSignUP);


        getSupportActionBar().setTitle(R.string.app_name);

        cmdSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation()) {
                    return;
                }

                if (!Save_Local_Data()) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }

                if(!SaveOnline()){
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

    }

}
