/*
 * Shows a dialog for cancelling one appointment and posts the cancellation to the server.
 * onCreateView fills the date and time from the fragment arguments and the patient's name, email
 * and mobile from the GeneralDeclarations globals, then the button runs Validation and SaveOnline.
 * SaveOnline reads those views back, normalises the date on the UI thread, and starts a background
 * task that converts the time and sends the POST. The server's reply decides whether the
 * AppointmentCancelled screen opens, receiving the date, time and reason as extras.
 */
package alrilin.apnaclinic;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CancelAppointment extends DialogFragment {
    MyTextView txt_ConfirmDate,txt_ConfirmTime,cmdCancelAppointment,txtViewPatientName,txtViewPatientMobile,txtViewPatientEmail;
    EditText txt_CancelReason;
    DBCls dbCls;
    /**
     * JSON_STRING holds the last server reply; Validation clears it before each attempt and
     * onPostExecute stores the new one.
     */
    private String JSON_STRING,validMail;

    /**
     * Makes no checks: it empties JSON_STRING and returns true, so each click goes straight to
     * SaveOnline.
     */
    private Boolean Validation()
    {
        JSON_STRING="";
        return true;
    }

    /**
     * Returns true as soon as the task is started, not when the server answers, so the result only
     * tells the caller whether the date could be read; the outcome of the request is reported
     * later by onPostExecute.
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
            // The result of GeneralDeclarations.ConvertDate must parse as yyyy-MM-dd; if it
            // doesn't, the ParseException jumps to the catch below, no request is sent and the
            // click handler shows its error toast. Parsing and formatting again pads the fields,
            // so a one-digit month or day goes out with two digits.
            Date selDate = sdf.parse(GeneralDeclarations.ConvertDate(SDate));
            final String convertedApDate = sdf.format(selDate);

            class SaveCancellation extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Not cancellable, so the user can't leave the dialog while the request runs;
                    // onPostExecute dismisses it.
                    loading = ProgressDialog.show(getActivity(), "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSON_STRING=s;
                    // Only this exact reply opens the confirmation screen; the match is case- and
                    // space-sensitive, while the toast below shows any reply trimmed, including an
                    // empty one after a failure.
                    if(JSON_STRING.equals("Appointment Cancelled")) {
                        getDialog().dismiss();
                        Intent IC = new Intent(getActivity(), AppointmentCancelled.class);
                        IC.putExtra("CnclDate", SDate);
                        IC.putExtra("CnclTime", STime);
                        IC.putExtra("REASON", SReason);
                        startActivity(IC);
                    }
                    getDialog().dismiss();
                    Toast.makeText(getActivity(), JSON_STRING.trim(), Toast.LENGTH_LONG).show();
                    loading.dismiss();
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String, String> params = new HashMap<>();
                    String convertedTime="";
                    try {
                        Date date;
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                        // STime must be in the 12-hour form shown in the dialog; for example 02:30
                        // PM is sent as 14:30.
                        date = sdf.parse(STime);
                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                        convertedTime = sdfs.format(date);
                        params.put("AppDate", convertedApDate);
                        params.put("AppTime", convertedTime);
                        params.put("Patient_EMail", SPEmail);
                        params.put("Patient_Name", SPName);
                        params.put("Patient_Mobile", SPMobile);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cancel_appointment, container, false);
        cmdCancelAppointment = view.findViewById(R.id.cmdCancelPatientAppointment);
        // The arguments must carry CancelDate and CancelTime; they are shown as given and later
        // read back from the views by SaveOnline.
        String cdate = getArguments().getString("CancelDate");
        String ctime = getArguments().getString("CancelTime");

        txt_ConfirmDate = view.findViewById(R.id.txtCancelAppDate);
        txt_ConfirmTime = view.findViewById(R.id.txtCancelAppTime);
        txt_CancelReason= view.findViewById(R.id.txtCancelAppointmentReason);
        txtViewPatientName = view.findViewById(R.id.txtViewCancelPatientName);
        txtViewPatientEmail = view.findViewById(R.id.txtViewCancelPatientEMail);
        txtViewPatientMobile = view.findViewById(R.id.txtViewCancelPatientMobile);
        txt_ConfirmDate.setText(cdate);
        txt_ConfirmTime.setText(ctime);
        // Patient details come from the shared globals, which CustomPatientListDialog updates when
        // a name is picked, so they reflect the last selection made in that list.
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
                    Toast.makeText(getActivity(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sizes the dialog window from the dialogwidth and dialogheight dimension resources rather
        // than letting it wrap its content.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialogwidth), getResources().getDimensionPixelSize(R.dimen.dialogheight));
        return view;
    }
}
