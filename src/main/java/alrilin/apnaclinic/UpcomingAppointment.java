/*
 * Shows today's appointment for the stored patient. onCreate loads the email and name from
 * SC_Master_Patient, formats today's date and, when online, starts GetJSON, which fetches the
 * appointments for that date and email. The reply goes into JSON_STRING and is parsed by Get_Data
 * on the UI thread, which shows the time and either the token or the cancellation reason of the
 * first entry. The confirm button only closes the screen.
 */
package alrilin.apnaclinic;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingAppointment extends AppCompatActivity {

    /**
     * Raw server reply; onPostExecute writes it just before calling Get_Data, which reads it.
     */
    private String JSON_STRING;

    public String sCnfAppDate;
    public String sAppTime;
    public String sTokenNo;
    public String sCancel;
    public String sCancelReason;
    public String sTreatment;

    /**
     * Parallel arrays with one slot per entry of the result array, filled together by Get_Data.
     */
    public String[] STIME;
    public String[] STOKEN;
    public String[] SCANCEL;
    public String[] SCANCELREASON;

    MyTextView cmdBookAppointment;
    MyTextView cmdConfirmBook;

    MyTextView txt_ConfirmDate;
    MyTextView txt_ConfirmTime;


    MyTextView txtViewPatientName;
    MyTextView txtViewPatientEmail;
    MyTextView txtViewPatientTokenNo;
    MyTextView txtViewPatientMobile;
    MyTextView txtViewCnfLabel;
    MyTextView txtViewMainLabel;

    String my_Email;
    String my_Name;
    String my_Date;

    DBCls dbCls;

    /**
     * Expects an object whose result array has entries that each hold Time, Token_No, Cancel and
     * CancelReason. A missing key, a null or unparsable reply, or an empty array (which has no
     * index 0) throws, and the catch only logs it, so the views keep their previous text.
     */
    public void Get_Data() {
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            STIME = new String[jsonArray.length()];
            STOKEN = new String[jsonArray.length()];

            SCANCEL = new String[jsonArray.length()];
            SCANCELREASON = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                STIME[i] = obj.getString("Time");
                STOKEN[i] = obj.getString("Token_No");

                SCANCEL[i] = obj.getString("Cancel");
                SCANCELREASON[i] = obj.getString("CancelReason");
            }

            // Only the first appointment is shown
            sAppTime = STIME[0];
            sTokenNo = STOKEN[0];
            sCancel = SCANCEL[0];
            sCancelReason = SCANCELREASON[0];


            // A Cancel value that is "1" after trimming, such as " 1", marks a cancellation. The
            // label then changes, and the token view shows the trimmed reason instead of a number.
            // Any other value shows the token.
            if(sCancel.trim().equals("1"))
            {
                txtViewCnfLabel.setText("Appointment Cancelled");
                txt_ConfirmTime.setText(sAppTime);
                txtViewPatientTokenNo.setText(sCancelReason.trim());
            }
            else
            {
                txtViewCnfLabel.setText("TOKEN NUMBER");
                txt_ConfirmTime.setText(sAppTime);
                txtViewPatientTokenNo.setText(sTokenNo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJSON() {
        try {
            class GetJSON extends AsyncTask<Void, Void, String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        JSON_STRING = s;
                        Get_Data();
                    } catch (Exception e) {
                    }
                }

                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        RequestHandler rh = new RequestHandler();
                        // The date is passed through GeneralDeclarations.ConvertDate, and each
                        // query piece carries its own ? or & prefix. The email is appended as
                        // stored, which may be empty.
                        String s = rh.sendGetRequestTwoParam("https://www.clinic-server.example/php/apnaclinic/getUpcomingAppointment.php", "?AppDate=" + GeneralDeclarations.ConvertDate(sCnfAppDate), "&Patient_Email=" + my_Email);
                        return s;
                    } catch (Exception e) {
                        // A failed request returns null. onPostExecute still stores it, and the
                        // parse in Get_Data then throws into its catch.
                        return null;
                    }
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first row of SC_Master_Patient. With no row, the email and name stay empty, and
     * the request goes out with an empty Patient_Email.
     */
    private void Get_Profile()
    {
        my_Email = "";
        my_Name = "";
        my_Date = "";

        Cursor cur = dbCls.getReadableDatabase().rawQuery("Select * from SC_Master_Patient", null);
        if(cur.getCount()>0)
        {
            cur.moveToFirst();
            my_Email = cur.getString(cur.getColumnIndex("Patient_EMail"));
            my_Name = cur.getString(cur.getColumnIndex("Patient_Name"));
        }
        cur.close();
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_appointment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Demo Health Centre");

        dbCls = new DBCls(this);
        // Runs before the views are filled and before getJSON, because both use my_Email.
        Get_Profile();

        txt_ConfirmDate = (MyTextView) findViewById(R.id.txtUpcomingAppConfirmDate);
        txt_ConfirmTime = (MyTextView) findViewById(R.id.txtUpcomingAppConfirmTime);

        //Find the Registed View ID
        txtViewPatientName = (MyTextView) findViewById(R.id.txtUpcomingAppViewPatientName);
        txtViewPatientEmail = (MyTextView) findViewById(R.id.txtUpcomingViewPatientEMail);
        txtViewPatientTokenNo = (MyTextView) findViewById(R.id.txtUpcomingAppViewTokenNumber);
        txtViewCnfLabel = (MyTextView) findViewById(R.id.txtUpcomingViewConfirmLabel);


        // sCnfAppDate must be set before getJSON, whose background task reads it.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        sCnfAppDate = df.format(c.getTime());

        txt_ConfirmDate.setText(sCnfAppDate);
        txtViewPatientEmail.setText(my_Email);
        txtViewPatientName.setText(my_Name);

        // When offline, no request is made, and only the date, email and name are shown.
        if(!isNetworkAvailable()){
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        }
        else
        {
            getJSON();
        }

        cmdConfirmBook = (MyTextView)findViewById(R.id.cmdUpcomingConfirmAppointment);

        cmdConfirmBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UpcomingAppointment.this.finish();
            }
        });

    }
}
