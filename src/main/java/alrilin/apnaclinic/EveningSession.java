/*
 * Loads the evening appointment slots for the globally selected date and shows them as a grid of
 * tappable times. onResume starts a background GET when a network is up; the reply lands in
 * JSON_STRING, and Get_Data parses it into four parallel arrays (time, booked, unavailable and
 * namaz flags) that the fragment and SessionListViewAdapter share. When the selected date is
 * today, slots earlier than the current time plus 20 minutes are dropped, and if none remain a
 * "session finished" text replaces the grid. Tapping a free slot stores its time in
 * GeneralDeclarations.glbselectedTime and opens either the profile screen or the appointment
 * screen. onCreateView must have bound the grid and the text view before a reply arrives, because
 * Get_Data writes to both.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EveningSession extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw reply of the background request, assigned in onPostExecute just before Get_Data parses
     * it; it is null when the request threw.
     */
    private String JSON_STRING;
    /**
     * Index of the slot tapped last, reset to -1 on every load; getView draws the free slot at
     * this index as pressed.
     */
    private int mSelected;
    private GridView gridView;
    /**
     * One flag per shown slot, rebuilt as all false by each load that keeps at least one slot.
     */
    Boolean[] arrSelected;
    private String mParam1;
    private String mParam2;
    SessionListViewAdapter sessionListViewAdapter;
    /**
     * Get_Data tests todaySession first, so todaySessionFinished, which only the today branch
     * assigns, is read only after that branch has set it.
     */
    private Boolean todaySession;
    private Boolean todaySessionFinished;
    TextView txtSessionFinished;
    DBCls dbCls;
    /**
     * Parallel arrays: index i of each describes the same slot. The adapter constructor assigns
     * these same fields, so the fragment and the adapter always read one set of arrays.
     */
    public String[] STIME;
    public String[] SBOOKED;
    public String[] SNAMAZ;
    public String[] SUNAVAILABLE;
    private OnFragmentInteractionListener mListener;

    /**
     * The booking screen is started on the hosting activity, so request code 111 comes back to the
     * activity's result handler. glbPatientMobile must be non-null here, because equals is called
     * on it.
     */
    private void BookAppointment() {
        if (GeneralDeclarations.glbPatientMobile.equals("")) {
            Intent i = new Intent(getActivity().getApplicationContext(), clientProfile.class);
            getActivity().startActivityForResult(i, 111);
        }else {
            Intent intframe = new Intent(getActivity().getApplicationContext(), AppointmentDisplay.class);
            getActivity().startActivity(intframe);
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports connected,
            // connecting-or-connected and available; a missing ConnectivityManager gives false.
            return networkInfo != null && networkInfo.isConnected() && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Expects an object whose "result" array holds objects with string keys Time, Booked,
     * Unavailable and Namaz. A null or malformed reply, a bad date string or a detached fragment
     * throws inside the try; the grid is then left with no adapter, since it was cleared first.
     */
    public void Get_Data(){
        gridView.setAdapter(null);
        JSONObject jsonObject = null;
        JSONArray result;
        try{
            jsonObject = new JSONObject(JSON_STRING);
            result = jsonObject.getJSONArray("result");

            ArrayList<String> stime = new ArrayList<String>();
            ArrayList<String> sbooked = new ArrayList<String>();
            ArrayList<String> sunavailable = new ArrayList<String>();
            ArrayList<String> snamaz = new ArrayList<String>();

            JSONObject jo;
            // No slot is drawn as pressed after a reload.
            mSelected = -1;

            int cnt = 0;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            // Both globals must be in dd-MMM-yyyy form; parsed to midnight, they are equal only on
            // the same calendar day.
            Date DCurrentDate = simpleDateFormat.parse(GeneralDeclarations.glbCurrentDate);
            Date DSelectedDate = simpleDateFormat.parse(GeneralDeclarations.glbselectedDate);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            // Formatting and parsing back with HH:mm keeps only hour and minute, so Now lands on
            // the same base day as the slot times parsed the same way and the two compare by clock
            // time alone.
            Date Now = df.parse(df.format(calendar.getTime()));

            // Slots starting within the next 20 minutes are hidden, except late at night
            Date Dt = df.parse("23:30");
            // At 18:50 the shifted time is 19:10, so a 19:00 slot is dropped and a 19:10 slot
            // kept. Without the 23:30 cutoff, 23:50 plus 20 minutes would parse as 00:10 and every
            // evening slot would pass.
            calendar = Calendar.getInstance();
            if (Dt.after(Now) || Dt.equals(Now))
               calendar.add(Calendar.MINUTE, 20);

            df = new SimpleDateFormat("HH:mm");
            Now = df.parse(df.format(calendar.getTime()));
            todaySession = false;

            // For today, the Time values must be in "hh:mm AM/PM" form, which ConvertTimeStr turns
            // into HH:mm, so "07:00 PM" compares as 19:00.
            if (DCurrentDate.equals(DSelectedDate)){
                todaySession = true;
                todaySessionFinished = true;
                for(int i = 0; i<result.length(); i++){
                    jo = result.getJSONObject(i);
                    String Time = jo.getString("Time");
                    String Booked = jo.getString("Booked");
                    String Unavailable = jo.getString("Unavailable");
                    String Namaz = jo.getString("Namaz");

                    Dt = df.parse(GeneralDeclarations.ConvertTimeStr(Time));
                    // A slot exactly at the shifted time is kept; the finished flag stays true
                    // only if no slot passes.
                    if (Now.before(Dt) || Now.equals(Dt)){
                        todaySessionFinished = false;
                        stime.add(jo.getString("Time"));
                        sbooked.add(Booked);
                        sunavailable.add(Unavailable);
                        snamaz.add(Namaz);
                        cnt=cnt + 1;
                    }
                }
            } else{
                // For any other date every slot is kept, in the order the server sent them.
                for(int i = 0; i<result.length(); i++) {
                    jo = result.getJSONObject(i);
                    String Time = jo.getString("Time");
                    String Booked = jo.getString("Booked");
                    String Unavailable = jo.getString("Unavailable");
                    String Namaz = jo.getString("Namaz");
                    stime.add(Time);
                    sbooked.add(Booked);
                    sunavailable.add(Unavailable);
                    snamaz.add(Namaz);
                    cnt = cnt + 1;
                }
            }

            // The presized arrays are filled in place by toArray, so each ends with exactly the
            // kept slots.
            STIME = new String[stime.size()];
            SBOOKED = new String[sbooked.size()];
            SUNAVAILABLE = new String[sunavailable.size()];
            SNAMAZ = new String[snamaz.size()];
            STIME = stime.toArray(STIME);
            SBOOKED = sbooked.toArray(SBOOKED);
            SUNAVAILABLE = sunavailable.toArray(SUNAVAILABLE);
            SNAMAZ = snamaz.toArray(SNAMAZ);

            // The adapter is rebuilt on each load rather than updated, so the grid always reflects
            // the latest arrays.
            sessionListViewAdapter = new SessionListViewAdapter(getActivity().getApplicationContext(), STIME, SBOOKED, SUNAVAILABLE, SNAMAZ);
            gridView.setAdapter(sessionListViewAdapter);

            // cnt always equals the number of slots kept. With none, arrSelected is left as it was,
            // and no rows exist to index it.
            if (cnt > 0) {
                arrSelected = new Boolean[cnt];
                for (int j = 0; j < cnt; j++)
                    arrSelected[j] = false;
            }

            // The finished text appears only for today with nothing left; on other dates an empty
            // result still shows an empty grid.
            if (todaySession && todaySessionFinished) {
                gridView.setVisibility(View.GONE);
                txtSessionFinished.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                txtSessionFinished.setVisibility(View.GONE);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The selected date goes from dd-MMM-yyyy to yyyy-MM-dd, and the parse-format round trip
     * normalises it; a parse failure is logged and no request is sent.
     */
    public void getJSON() {


        try {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dt.parse(GeneralDeclarations.ConvertDate(GeneralDeclarations.glbselectedDate));
            final String Bkdt = dt.format(date);

            class GetJSON extends AsyncTask<Void,Void, String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // If the fragment has no context the dialog cannot be shown; the exception
                        // is swallowed and loading stays null.
                        loading = ProgressDialog.show(getContext(), "Processing","Wait...",false,false);
                    }catch(Exception e)
                    {}
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // onPostExecute runs on the UI thread, so Get_Data may touch views. It
                        // runs before dismiss, so the data still shows even when loading is null
                        // and dismiss throws.
                        JSON_STRING = s;
                        Get_Data();
                        loading.dismiss();
                    }catch(Exception e)
                    {}
                }
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        RequestHandler rh = new RequestHandler();
                        // The session value is sent with its single quotes as part of the text.
                        String st = "?Session='evening'";
                        String st2 = "&AppDate="+Bkdt;
                        String s = rh.sendGetRequestTwoParam("https://www.clinic-host.example/php/apnaclinic/getSessionTime.php", st, st2);
                        return s;
                    }catch(Exception e)
                    {return null;}
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        }catch(Exception e)
        {  e.printStackTrace(); }
    }

    /**
     * The two values travel in the arguments bundle, so onCreate can read them back after the
     * fragment is recreated.
     */
    public static EveningSession newInstance(String param1, String param2) {
        EveningSession fragment = new EveningSession();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_evening_session, container, false);

        // Get_Data writes to these views, so a reply must not be processed before onCreateView has
        // run.
        gridView = (GridView) vi.findViewById(R.id.gridViewEvening);
        gridView.setVisibility(View.VISIBLE);

        txtSessionFinished = vi.findViewById(R.id.txtEveningSessionFinished);
        txtSessionFinished.setVisibility(View.GONE);

        dbCls = new DBCls(getActivity().getApplicationContext());

        return vi;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        // Each resume reloads the slots; with no network the request is skipped and the grid keeps
        // what it last showed.
        if (isNetworkAvailable(getActivity().getApplicationContext())) {
            getJSON();
        }
        super.onResume();
    }

    /**
     * Reads the fragment's slot arrays directly, so the four arrays must stay the same length.
     */
    protected class SessionListViewAdapter extends BaseAdapter {
        public class Holder
        {
            TextView vTime;
            LinearLayout linearLayout;
        }
        private LayoutInflater inflater = null;
        Context context;

        public SessionListViewAdapter(Context ctx, String[] st, String[] sb, String[] su, String[] sn)  {
            context = ctx;
            STIME = st;
            SBOOKED = sb;
            SUNAVAILABLE = su;
            SNAMAZ = sn;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return STIME.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, boxed; callers read slot data from the arrays.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row and builds a new holder.
            final Holder holder=new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.session_listview, parent, false);

            holder.vTime = (TextView) rowView.findViewById(R.id.txtSessionTime);
            holder.vTime.setText(STIME[position]);
            holder.linearLayout = (LinearLayout) rowView.findViewById(R.id.lytSession);

            // Booked "0" marks a free slot, the only kind given a click listener. Otherwise Namaz
            // "1" wins and its label replaces the time, then Unavailable "1", then Booked "1"
            // greyed out; any other value keeps the default look.
            if (SBOOKED[position].equals("0")){
                // The pressed row gets no listener, so tapping it again does nothing.
                if (mSelected == position){
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                    holder.vTime.setTextColor(Color.WHITE);
                } else {
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionnormal);
                    holder.vTime.setTextColor(Color.parseColor("#fd015c13"));
                    holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // arrSelected lets each slot start booking once per load, even on
                            // repeated taps.
                            if (arrSelected[position] == false) {
                                mSelected = position;
                                arrSelected[position] = true;

                                // The redraw puts any earlier pressed slot back to normal and
                                // draws this one through mSelected; the lines after it colour the
                                // current row at once.
                                sessionListViewAdapter.notifyDataSetChanged();

                                // The chosen time goes into the shared global before
                                // BookAppointment opens the next screen.
                                GeneralDeclarations.glbselectedTime = STIME[position];

                                holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                                holder.vTime.setTextColor(Color.WHITE);

                                BookAppointment();
                            }
                        }
                    });
                }
            } else {
                if (SUNAVAILABLE[position].equals("1") || SNAMAZ[position].equals("1")) {
                    if (SNAMAZ[position].equals("1")) {
                        holder.vTime.setBackground(null);
                        holder.vTime.setBackgroundResource(R.drawable.btnsessionnamaz);
                        holder.vTime.setTextColor(Color.WHITE);
                        holder.vTime.setText("   Namaz  ");
                    }else {
                        holder.vTime.setBackground(null);
                        holder.vTime.setBackgroundResource(R.drawable.btnsessionunavailable);
                        holder.vTime.setTextColor(Color.WHITE);
                    }
                } else {
                    if (SBOOKED[position].equals("1")) {
                        holder.vTime.setBackground(null);
                        holder.vTime.setBackgroundResource(R.drawable.btnsessiondisable);
                        holder.vTime.setTextColor(Color.BLACK);
                    }
                }
            }
            return rowView;
        }
    }
}
