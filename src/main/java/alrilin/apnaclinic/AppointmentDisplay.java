/*
 * Shows the booking state that earlier screens left in GeneralDeclarations: selected date and
 * time, new or old case, and the stored patient's name, e-mail and mobile. Confirming runs
 * Validation and then SaveOnline. SaveOnline normalises the date on the main thread and starts
 * SaveBooking, which converts the time and posts the form. The reply is always shown as a toast. A
 * reply starting with "Appointment Booked" also closes the activity held in glbActToFinish and
 * this one. The patient name can be swapped through CustomPatientListDialog before confirming.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Confirm screen for the slot tapped on a session page. It shows the selected date and time, the
 * case type and the patient, lets the name be picked from the stored profile, and posts the
 * booking.
 */
public class AppointmentDisplay extends AppCompatActivity {
    /**
     * cmdBookAppointment is a text view used as the confirm button; the three patient views are
     * filled from the stored profile.
     */
    MyTextView txt_ConfirmDate,txt_ConfirmTime,txt_CaseType,cmdBookAppointment,txtViewPatientName,txtViewPatientMobile,txtViewPatientEmail;
    /**
     * Last server reply; Validation clears it before each attempt and onPostExecute sets it.
     */
    private String JSON_STRING;

    /**
     * Blocks the request until a patient name is picked and while no network is active.
     */
    private Boolean Validation()
    {
        JSON_STRING="";
        // The name is checked before the network, so an empty name gets its error mark even when
        // offline.
        if(txtViewPatientName.getText().toString().length()==0)
        {
            txtViewPatientName.setError("Please Select Patient Name");
            return false;
        }
        if(!isNetworkAvailable())
        {
            Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Clears a mark left by an earlier failed attempt once both checks pass.
        txtViewPatientName.setError(null);
        return true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns false only when the date cannot be converted. The server's answer is handled in
     * onPostExecute: a booking closes the slot screen and this one.
     */
    private Boolean SaveOnline()
    {
        try {
            String SDate = txt_ConfirmDate.getText().toString();
            String STime = txt_ConfirmTime.getText().toString();
            String SPName = txtViewPatientName.getText().toString();
            String SPEmail = txtViewPatientEmail.getText().toString();
            String SPMobile = txtViewPatientMobile.getText().toString();
            // The server receives the case type as a flag: "1" for a new case, "0" for an old one.
            String SNewCase = GeneralDeclarations.glbNewCase ? "1" : "0";
            // Whatever ConvertDate returns must parse as yyyy-MM-dd; formatting it back gives a
            // zero-padded value. A string that does not parse throws here, so SaveOnline returns
            // false without sending anything.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date selDate = sdf.parse(GeneralDeclarations.ConvertDate(SDate));
            // Declared final so the local SaveBooking class can read it, as it does the other
            // captured strings.
            final String convertedApDate = sdf.format(selDate);

            class SaveBooking extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The non-cancelable dialog keeps a second tap on confirm from starting
                    // another booking while one is in flight.
                    loading = ProgressDialog.show(AppointmentDisplay.this, "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSON_STRING=s;
                    loading.dismiss();
                    // The trimmed server text is the user's only feedback. A failed request or a
                    // failed time parse yields "", so an empty toast appears and both screens stay
                    // open.
                    Toast.makeText(AppointmentDisplay.this, JSON_STRING.trim(), Toast.LENGTH_LONG).show();
                    // Only this prefix counts as success; any other reply leaves the slot page and
                    // this screen open so the user can retry or choose again.
                    if(JSON_STRING.startsWith("Appointment Booked")) {
                        // glbActToFinish has to be set by the session page before this screen
                        // opens; finishing it takes the slot list off the back stack together with
                        // this screen.
                        GeneralDeclarations.glbActToFinish.finish();
                        finish();
                    }
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        // "02:30 PM" is posted as "14:30:00", as the cancel screen does.
                        Date date = new SimpleDateFormat("hh:mm aa").parse(STime);
                        params.put("AppDate", convertedApDate);
                        params.put("AppTime", new SimpleDateFormat("HH:mm:ss").format(date));
                        params.put("Patient_EMail", SPEmail);
                        params.put("Patient_Name", SPName);
                        params.put("Patient_Mobile", SPMobile);
                        params.put("NewCase", SNewCase);
                        RequestHandler rh = new RequestHandler();
                        return rh.sendPostRequest(Config.URL_BOOK_APPOINTMENT, params);
                    }
                    catch (final Exception e) {
                        return "";
                    }
                }
            }

            SaveBooking sb = new SaveBooking();
            sb.execute();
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
        setContentView(R.layout.activity_appointment_display);
        getSupportActionBar().setTitle("Apna Homeo Clinic");

        cmdBookAppointment = (MyTextView) findViewById(R.id.cmdConfirmAppointment);
        txt_ConfirmDate = (MyTextView) findViewById(R.id.txtConfirmAppDate);
        txt_ConfirmTime = (MyTextView) findViewById(R.id.txtConfirmAppTime);
        txt_CaseType = (MyTextView) findViewById(R.id.txtConfirmCaseType);
        txtViewPatientName = (MyTextView) findViewById(R.id.txtViewPatientName);
        txtViewPatientEmail = (MyTextView) findViewById(R.id.txtViewPatientEMail);
        txtViewPatientMobile = (MyTextView) findViewById(R.id.txtViewPatientMobile);
        // These values come from static fields that earlier screens set; this screen only reads
        // them, except for the name, which the dialog can change.
        txt_ConfirmDate.setText(GeneralDeclarations.glbselectedDate);
        txt_ConfirmTime.setText(GeneralDeclarations.glbselectedTime);
        txt_CaseType.setText(GeneralDeclarations.glbNewCase ? "NEW CASE" : "OLD CASE");
        txtViewPatientName.setText(GeneralDeclarations.glbPatientName);
        txtViewPatientEmail.setText(GeneralDeclarations.glbPatientEmail);
        txtViewPatientMobile.setText(GeneralDeclarations.glbPatientMobile);

        // Only the name is replaced from the dialog's result; the e-mail and mobile remain those
        // of the stored profile.
        txtViewPatientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPatientListDialog dialog = new CustomPatientListDialog(AppointmentDisplay.this);
                dialog.setDialogResult(new CustomPatientListDialog.OnPatientDialogResult() {
                    @Override
                    public void finish(String result) {
                        txtViewPatientName.setText(result);
                        txtViewPatientName.setError(null);
                    }
                });
                dialog.show();
            }
        });

        cmdBookAppointment.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // On failure Validation has already shown the name mark or the snackbar, so
                // nothing more is done here.
                if(!Validation())
                {
                    return ;
                }
                else {
                    SaveOnline();
                }
            }
        });
    }
}
