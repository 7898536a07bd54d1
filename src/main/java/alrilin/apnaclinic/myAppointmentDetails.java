/*
 * Lists the signed-in patient's appointments and lets the patient open a cancellation screen for
 * those not yet past. On start, getJSON fetches appointments from today onward, and the View
 * button instead runs getJSONDatewise for the range in the two date fields. Each task stores its
 * reply, sets datewisesearch to pick which reply Get_Data parses, and calls Get_Data. Get_Data
 * builds four parallel arrays (date, time, cancel flag, reason) and binds them through
 * AppointmentListViewAdapter. A row's CANCEL button starts CancelPatientAppointment with request
 * code 111, and when that screen returns the default list is reloaded.
 */
package alrilin.apnaclinic;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import customfonts.MyTextView;
import customfonts.MyTextView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class myAppointmentDetails extends AppCompatActivity {
    /**
     * These parallel arrays are indexed by list position and are rebuilt together by Get_Data; the
     * adapter reads these activity fields directly and takes its row count from SDATE, so all four
     * must keep the same length.
     */
    public String[] STIME;
    public String[] SDATE;
    public Integer[] SCNCL;
    public String[] SCNCLREASON;
    public String[] StrDATE;
    public String[] StrTIME;

    MyTextView dtp_StartDate;
    MyTextView dtp_EndDate;
    TextView cmdView;

    /**
     * Both dates are sent in the form produced by GeneralDeclarations.ConvertDate; FrmDate is
     * written both by the View button and by getJSON's background task.
     */
    String FrmDate;
    String ToDate;

    private String JSON_STRING;
    private String JSON_STRING_DATEWISE;
    AppointmentListViewAdapter appointmentListViewAdapter;
    private ListView listview;

    public String selCnclDate;
    public String selCnclTime;

    final Context context = this;

    /**
     * Picks which stored reply Get_Data parses; each task sets it just before calling Get_Data, so
     * it follows the most recent reply.
     */
    public Boolean datewisesearch = false;

    /**
     * Both date fields open the same DatePickerFragment with no arguments; which field was tapped
     * reaches it only through GeneralDeclarations.glbdtpDate, which the click handlers set before
     * calling this.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "DatePicker");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void Get_Data() {

        // The adapter is cleared first, so a reply that fails to parse leaves an empty list
        // instead of the previous results.
        listview.setAdapter(null);

        try {
            JSONObject jsonObject = null;
            if (datewisesearch==false) {
                jsonObject = new JSONObject(JSON_STRING);
            } else {
                jsonObject = new JSONObject(JSON_STRING_DATEWISE);
            }

            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject json_data = null;

            ArrayList<String> STIMEnew;
            ArrayList<String> SDATEnew;
            ArrayList<Integer> SCNCLnew;
            ArrayList<String> SCNCLREASONnew;

            STIMEnew = new ArrayList<String>();
            SDATEnew = new ArrayList<String>();
            SCNCLnew = new ArrayList<Integer>();
            SCNCLREASONnew = new ArrayList<String>();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            // Today's date comes from a shared string in dd-MMM-yyyy form, not from the device
            // clock; only the time of day is read from the device.
            Date dtCurrent = sdf.parse(GeneralDeclarations.glbCurrentDate);

            final Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
            // Formatting and re-parsing with HH:mm drops the date and seconds, so the current time
            // and each parsed appointment time fall on the same base day and compare directly.
            Date formattedTime = simpleTimeFormat.parse(simpleTimeFormat.format(c.getTime()));

            for (int i = 0; i < result.length(); i++) {
                json_data = result.getJSONObject(i);

                String strTime = json_data.getString("Time");
                String strDate = json_data.getString("Date");
                String strCNCL = json_data.getString("Cancelled");
                String strReason = json_data.getString("Cancel_Reason");

                // "Cancelled" must be a numeric string; any other text throws and the catch drops
                // the whole list, not just this row.
                int intCNCL = Integer.parseInt(strCNCL);

                // The converted strings are used for the comparisons and for the date label; the
                // time label shows the server's raw "Time" value.
                strTime = GeneralDeclarations.ConvertTimeStr(strTime);
                strDate = GeneralDeclarations.ConvertDateStr(strDate);
                Date dtSelected = sdf.parse(strDate);
                Date dtSelectedTime = simpleTimeFormat.parse(strTime);

                STIMEnew.add("TIME : " + json_data.getString("Time"));
                SDATEnew.add("DATE : " + strDate);
                // 1 = appointment can still be cancelled (not cancelled and not in the past)
                if (intCNCL == 1) {
                    SCNCLnew.add(0);
                } else if(dtCurrent.equals(dtSelected) || dtSelected.after(dtCurrent)) {

                    if (dtCurrent.equals(dtSelected)) {
                        if (formattedTime.equals(dtSelectedTime) || dtSelectedTime.after(formattedTime)) {
                            SCNCLnew.add(1);
                        } else {
                            SCNCLnew.add(0);
                        }
                    } else {
                        SCNCLnew.add(1);
                    }
                } else {
                    SCNCLnew.add(0);
                }
                // A blank or whitespace-only reason becomes an empty string so that no label is
                // shown; otherwise the reason goes on its own line under the label.
                if (!strReason.trim().equals("")) {
                    SCNCLREASONnew.add("Cancelled Reason :" + '\n' + strReason);
                } else {
                    SCNCLREASONnew.add("");
                }
            }
            // toArray fills these pre-sized arrays, so the previous arrays are replaced only after
            // every row has parsed.
            STIME = new String[STIMEnew.size()];
            SDATE = new String[SDATEnew.size()];
            SCNCL = new Integer[SCNCLnew.size()];
            SCNCLREASON = new String[SCNCLREASONnew.size()];
            STIME = STIMEnew.toArray(STIME);
            SDATE = SDATEnew.toArray(SDATE);
            SCNCL = SCNCLnew.toArray(SCNCL);
            SCNCLREASON = SCNCLREASONnew.toArray(SCNCLREASON);
            appointmentListViewAdapter = new AppointmentListViewAdapter(this, SDATE, STIME, SCNCL, SCNCLREASON);
            listview.setAdapter(appointmentListViewAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJSONDatewise() {
        try {

            // A new task instance is built per call, because an AsyncTask can execute only once.
            class GetJSONDatewise extends AsyncTask<Void, Void, String> {

                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(myAppointmentDetails.this, "Processing", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    JSON_STRING_DATEWISE = s;
                    // The flag is set before Get_Data so that it parses this reply and not the
                    // default one.
                    datewisesearch = true;
                    Get_Data();
                }

                @Override
                protected String doInBackground(Void... params) {
                    RequestHandler rh = new RequestHandler();
                    // DtSrch=1 with both dates requests a range, while the default load sends
                    // DtSrch=0 with FromDate only.
                    String s = rh.sendGetRequestFourParam("https://www.clinicsoft.example/php/apnaclinic/getUserAppointments.php", ("?Patient_Email=" + GeneralDeclarations.glbPatientEmail), ("&DtSrch=1"), ("&FromDate=" + FrmDate), ("&ToDate=" + ToDate));
                    return s;
                }
            }
            GetJSONDatewise gg = new GetJSONDatewise();
            gg.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJSON() {
        try {

            class GetJSON extends AsyncTask<Void, Void, String> {

                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // If showing the dialog fails, loading stays null. The dismiss in
                    // onPostExecute comes after Get_Data, so the list is still shown.
                    try {
                        loading = ProgressDialog.show(myAppointmentDetails.this, "Processing", "Wait...", false, false);
                    } catch (Exception e) {

                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    try {
                        JSON_STRING = s;
                        datewisesearch = false;
                        Get_Data();
                        loading.dismiss();
                    } catch (Exception e) {

                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // The default load starts from the shared current date, converted the same
                        // way as the picker dates.
                        FrmDate = GeneralDeclarations.glbCurrentDate;

                        FrmDate = GeneralDeclarations.ConvertDate(FrmDate);
                        RequestHandler rh = new RequestHandler();
                        String s = rh.sendGetRequestThreeParam("https://www.clinicsoft.example/php/apnaclinic/getUserAppointments.php", ("?Patient_Email=" + GeneralDeclarations.glbPatientEmail), ("&DtSrch=0"), ("&FromDate=" + FrmDate));
                        return s;
                    } catch (Exception e) {
                        // A failed request yields null, which Get_Data cannot parse as an object,
                        // so the list is left empty.
                        return null;
                    }
                }
            }
            GetJSON gg = new GetJSON();
            gg.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 111 is the code that CancelAppointment uses; resultCode is ignored, so the list reloads
        // even when nothing was cancelled, and always in default rather than date-wise mode.
        if (requestCode == 111) {
            getJSON();
        }
    }

    /**
     * Precondition: a row click has just set selCnclDate and selCnclTime to the prefixed labels.
     * The method overwrites both with the stripped values, so "TIME : 10:30" becomes "10:30", and
     * it must run once per click.
     */
    public void CancelAppointment() {

        // strip the "DATE : " / "TIME : " prefixes
        selCnclDate = selCnclDate.substring(7, selCnclDate.length());
        selCnclTime = selCnclTime.substring(7, selCnclTime.length());

        Intent intent = new Intent(myAppointmentDetails.this, CancelPatientAppointment.class);
        intent.putExtra("CancelDate", selCnclDate);
        intent.putExtra("CancelTime", selCnclTime);

        startActivityForResult(intent, 111);

    }

    /**
     * Each row shows the date, time and reason labels, plus a CANCEL button only where SCNCL holds
     * 1.
     */
    protected class AppointmentListViewAdapter extends BaseAdapter {
        public class Holder {
            MyTextView1 vDate;
            MyTextView1 vTime;
            MyTextView1 vCNCLReason;
            TextView vCancelApp;
        }
        private LayoutInflater inflater = null;
        Context context;

        public AppointmentListViewAdapter(Context context, String[] SDATE, String[] STIME, Integer[] SCNCL, String[] SCNCLREASON) {
            this.context = context;
            myAppointmentDetails.this.SDATE = SDATE;
            myAppointmentDetails.this.STIME = STIME;
            myAppointmentDetails.this.SCNCL = SCNCL;
            myAppointmentDetails.this.SCNCLREASON = SCNCLREASON;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        public int getCount() {
            // The row count comes from the activity's SDATE, so it changes as soon as Get_Data
            // replaces the arrays.
            return SDATE.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;

            int intCNCL = -1;
            // A new row is inflated and a fresh Holder filled on every call, so no state carries
            // over from an earlier row.
            rowView = inflater.inflate(R.layout.lyt_appointments, parent, false);

            holder.vDate = (MyTextView1) rowView.findViewById(R.id.txtViewAppDate);
            holder.vDate.setText(SDATE[position]);
            holder.vTime = (MyTextView1) rowView.findViewById(R.id.txtViewAppTime);
            holder.vTime.setText(STIME[position]);
            holder.vCNCLReason = (MyTextView1) rowView.findViewById(R.id.txtViewAppCNCLReason);
            holder.vCNCLReason.setText(SCNCLREASON[position]);
            holder.vCancelApp = (TextView) rowView.findViewById(R.id.cmdCancelApp);

            intCNCL = SCNCL[position].intValue();

            if (intCNCL == 1) {
                holder.vCancelApp.setVisibility(View.VISIBLE);
                holder.vCancelApp.setText("CANCEL");
                holder.vCancelApp.setBackgroundResource(R.drawable.buttoncancelclick);
                holder.vCancelApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener captures the position and reads the arrays when tapped,
                        // giving the prefixed labels that CancelAppointment strips.
                        selCnclDate = SDATE[position];
                        selCnclTime = STIME[position];

                        CancelAppointment();
                    }
                });
            } else {
                holder.vCancelApp.setVisibility(View.GONE);
            }

            return rowView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Apna Homeo Clinic");

        listview = (ListView) findViewById(R.id.lstUpcomingAppointments);
        dtp_StartDate = (MyTextView) findViewById(R.id.dtpStartDate);
        dtp_EndDate = (MyTextView) findViewById(R.id.dtpEndDate);

        cmdView = (TextView) findViewById(R.id.cmdViewData);

        dtp_StartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDeclarations.glbdtpDate = (MyTextView) findViewById(R.id.dtpStartDate);
                showDatePickerDialog(v);

            }
        });

        dtp_EndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDeclarations.glbdtpDate = (MyTextView) findViewById(R.id.dtpEndDate);
                showDatePickerDialog(v);
            }
        });

        cmdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker-filled text is converted with ConvertDate; any exception,
                    // including one from conversion, is swallowed and no request is sent.
                    FrmDate = dtp_StartDate.getText().toString();
                    ToDate = dtp_EndDate.getText().toString();

                    FrmDate = GeneralDeclarations.ConvertDate(FrmDate);
                    ToDate = GeneralDeclarations.ConvertDate(ToDate);


                    // When offline the click does nothing visible and no message is shown.
                    if (isNetworkAvailable()) {
                        getJSONDatewise();
                    }
                } catch (Exception e) {

                }
            }
        });

        // The first load runs only when online; offline, the list stays empty with no notice.
        if (isNetworkAvailable()) {
            getJSON();
        }

    }

}
