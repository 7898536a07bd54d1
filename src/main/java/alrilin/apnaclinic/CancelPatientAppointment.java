/*
 * Runs the appointment cancellation as a full screen: the activity shows the date and time passed
 * in its intent with the patient's details from the GeneralDeclarations globals, and its button
 * posts a cancellation to the server. Validation first checks for an active network connection and
 * reports a missing one in a Snackbar. SaveOnline then normalises the date, and a background task
 * converts the time and sends the request. When the reply arrives the activity finishes, opening
 * AppointmentCancelled first only if the server confirmed the cancellation.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import customfonts.MyEditText;
import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CancelPatientAppointment extends AppCompatActivity {
    MyTextView txt_ConfirmDate,txt_ConfirmTime,cmdCancelAppointment,txtViewPatientName,txtViewPatientMobile,txtViewPatientEmail;
    MyEditText txt_CancelReason;
    DBCls dbCls;
    private String JSON_STRING,validMail;
    /**
     * Returns false, which stops the click, only when no network is available; it also clears the
     * previous reply held in JSON_STRING.
     */
    private Boolean Validation()
    {
        JSON_STRING="";
        boolean isConnected = false;
        //Check Internet Connection
        isConnected=isNetworkAvailable();
        if(isConnected==false)
        {
            Snackbar snk=Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG);
            snk.show();
            return false;
        }
        else return true;
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, which counts as unavailable, as
     * does a network that exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True means the date parsed and the task was started; the server's answer arrives afterwards
     * in onPostExecute, so a false result here comes from the date step, not from the request.
     */
    private Boolean SaveOnline()
    {
        try {
            String SDate = txt_ConfirmDate.getText().toString();
            String STime = txt_ConfirmTime.getText().toString();
            String SPName = txtViewPatientName.getText().toString();
            String SPEmail = txtViewPatientEmail.getText().toString();
            String SPMobile = txtViewPatientMobile.getText().toString();
            String SReason = txt_CancelReason.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // ConvertDate's output has to parse as yyyy-MM-dd; a ParseException skips the task and
            // makes the click handler show its error toast.
            Date selDate = sdf.parse(GeneralDeclarations.ConvertDate(SDate));
            final String convertedApDate = sdf.format(selDate);

            class SaveCancellation extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(CancelPatientAppointment.this, "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSON_STRING=s;
                    // An exact match of this reply is needed to open the confirmation screen,
                    // which receives the date and time as displayed plus the typed reason.
                    if(JSON_STRING.equals("Appointment Cancelled")) {
                        Intent IC = new Intent(CancelPatientAppointment.this, AppointmentCancelled.class);
                        IC.putExtra("CnclDate", SDate);
                        IC.putExtra("CnclTime", STime);
                        IC.putExtra("REASON", SReason);
                        startActivity(IC);
                    }
                    // finish runs on every reply, so on failure the user returns to the previous
                    // screen with no message from this one; on success this screen is removed from
                    // the back stack behind AppointmentCancelled.
                    finish();
                    loading.dismiss();
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String, String> params = new HashMap<>();
                    String convertedTime="";
                    try {
                        Date date;
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                        date = sdf.parse(STime);
                        // This screen sends seconds too: 02:30 PM becomes 14:30:00.
                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm:ss");
                        convertedTime = sdfs.format(date);
                        // Only date, time, email and reason are posted here; the name and mobile
                        // read above are not sent.
                        params.put("AppDate", convertedApDate);
                        params.put("AppTime", convertedTime);
                        params.put("Patient_EMail", SPEmail);
                        params.put("CnclReason", SReason);
                        RequestHandler rh = new RequestHandler();
                        String res = rh.sendPostRequest(Config.URL_CANCEL_APPOINTMENT, params);
                        return res;
                    }
                    catch (final Exception e) {
                        // A parse failure gives an empty result, as a failed request does.
                        return "";
                    }
                }
            }

            SaveCancellation sc = new SaveCancellation();
            sc.execute();
        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_patient_appointment);
        cmdCancelAppointment = (MyTextView) findViewById(R.id.cmdCancelPatientAppointment);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Apna Homeo Clinic");

        // getExtras must be non-null and carry CancelDate and CancelTime, which are shown as given
        // and read back from the views when cancelling.
        String cdate = getIntent().getExtras().getString("CancelDate");
        String ctime = getIntent().getExtras().getString("CancelTime");

        txt_ConfirmDate = (MyTextView) findViewById(R.id.txtCancelAppDate);
        txt_ConfirmTime = (MyTextView) findViewById(R.id.txtCancelAppTime);
        txt_CancelReason= (MyEditText) findViewById(R.id.txtCancelAppointmentReason);
        txtViewPatientName = (MyTextView) findViewById(R.id.txtViewCancelPatientName);
        txtViewPatientEmail = (MyTextView) findViewById(R.id.txtViewCancelPatientEMail);
        txtViewPatientMobile = (MyTextView) findViewById(R.id.txtViewCancelPatientMobile);
        txt_ConfirmDate.setText(cdate);
        txt_ConfirmTime.setText(ctime);
        txtViewPatientName.setText(GeneralDeclarations.glbPatientName);
        txtViewPatientEmail.setText(GeneralDeclarations.glbPatientEmail);
        txtViewPatientMobile.setText(GeneralDeclarations.glbPatientMobile);

        cmdCancelAppointment.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!Validation())
                {
                    return ;
                }
                else if (!SaveOnline()) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
