/*
 * Shows one session's appointment slots for the selected date in a grid and hands a chosen free
 * slot to booking. onResume, when online, calls getJSON, whose AsyncTask requests the slots for
 * SESSION and the date and then passes the response on the UI thread to Get_Data through
 * JSON_STRING. Get_Data builds four parallel arrays (STIME, SBOOKED, SUNAVAILABLE, SNAMAZ), drops
 * slots that are too close or past when the date is today, and installs a SessionListViewAdapter
 * that styles each cell by those flags. A tap on a free cell records mSelected and
 * GeneralDeclarations.glbselectedTime, and BookAppointment then picks the next screen.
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

/**
 * Lists morning slots for GeneralDeclarations.glbselectedDate in a grid (OnlineSession: online
 * slots). Tapping a free slot stores its time and moves on to booking.
 */
public class MorningSession extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Last slot response, written in onPostExecute right before Get_Data parses it.
     */
    private String JSON_STRING;

    /**
     * Set by Get_Data. todaySession means the selected date equals the current date;
     * todaySessionFinished means that day has no slot left at or after the cutoff time.
     */
    Boolean todaySession, todaySessionFinished;
    TextView txtSessionFinished;

    private GridView gridView;
    /**
     * Parallel arrays with one entry per grid cell: the time label and the Booked, Unavailable and
     * Namaz flags as strings, where "0" and "1" are the values the adapter tests.
     */
    public String[] STIME;
    public String[] SBOOKED;
    public String[] SUNAVAILABLE;
    public String[] SNAMAZ;
    SessionListViewAdapter sessionListViewAdapter;
    /**
     * Per-cell flag showing that a tap was already handled; recreated at the row count and cleared
     * to false on each load that has rows.
     */
    Boolean[] arrSelected;
    /**
     * Grid position drawn as pressed; -1 after each load means no cell is pressed.
     */
    private int mSelected;

    DBCls dbCls;

    /**
     * Session asked of getSessionTime, quotes included. OnlineSession sets 'online'.
     */
    String SESSION = "'morning'";

    public MorningSession() {
        // Required empty public constructor
    }

    /**
     * True only with a non-null connectivity service and an active network that is connected,
     * connected-or-connecting and available; any missing piece yields false.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean isConnected=false;
        ConnectivityManager connectivityManager=(ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            if(networkInfo !=null && networkInfo.isConnected()){
                if(networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable()){
                    isConnected=true;
                }
            }
        }
        return isConnected;
    }

    /**
     * An empty glbPatientMobile sends the user to clientProfile first. That request is started on
     * the host activity with code 111, so its result reaches the activity's onActivityResult, not
     * this fragment's. Otherwise the chosen slot goes straight to AppointmentDisplay.
     */
    private void BookAppointment(){
        if (GeneralDeclarations.glbPatientMobile.equals(""))
        {
            Intent intent = new Intent((getActivity().getApplicationContext()), clientProfile.class);
            getActivity().startActivityForResult(intent, 111);
        }
        else{
            Intent intent = new Intent((getActivity().getApplicationContext()), AppointmentDisplay.class);
            getActivity().startActivity(intent);
        }
    }
    /**
     * Expects an object whose "result" array holds objects with Time, Booked, Unavailable and
     * Namaz strings. The adapter is removed first, so any exception below leaves the grid empty
     * rather than showing the previous slots; the catch only prints the trace.
     */
    public void Get_Data() {
        gridView.setAdapter(null);
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            ArrayList<String> arrTime=new ArrayList<String>();
            ArrayList<String> arrBooked=new ArrayList<String>();
            ArrayList<String> arrUnavailable=new ArrayList<String>();
            ArrayList<String> arrNamaz=new ArrayList<String>();

            // Reset before the new adapter exists, so no cell from the previous load is drawn
            // pressed.
            mSelected = -1;
            int iRow = 0;

            //CheckSessionTimeFinished
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

            // Both dates must be in dd-MMM-yyyy form; any other form throws ParseException and
            // ends the load in the catch.
            Date dCurrent=simpleDateFormat.parse(GeneralDeclarations.glbCurrentDate);
            Date dBook=simpleDateFormat.parse(GeneralDeclarations.glbselectedDate);

            // Times are formatted and reparsed as HH:mm, so they all fall on the same base day and
            // compare by clock time alone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar c = Calendar.getInstance();

            sdf = new SimpleDateFormat("HH:mm");
            String sCurrentTime = sdf.format(c.getTime());
            Date dCurrentTime = sdf.parse(sCurrentTime);
            Date morningLastApp = sdf.parse("23:30");

            Calendar cTime = Calendar.getInstance();
            // Up to and including 23:30, the cutoff is now plus 20 minutes; after that, it is the
            // current minute. Example: at 10:05 the cutoff is 10:25, so a 10:20 slot is dropped
            // and a 10:30 slot is kept.
            if ((morningLastApp.after(dCurrentTime) == true) || (morningLastApp.equals(dCurrentTime) == true)) {
                //Add 20 minutes
                cTime.add(Calendar.MINUTE,20);
            }

            sdf = new SimpleDateFormat("HH:mm");
            sCurrentTime = sdf.format(cTime.getTime());
            dCurrentTime = sdf.parse(sCurrentTime);

            todaySession=false;
            // Slots are filtered only for today; todaySessionFinished starts true, and any slot at
            // or after the cutoff clears it.
            if (dCurrent.equals(dBook)) {
                todaySession = true;
                todaySessionFinished=true;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jo = result.getJSONObject(i);
                    String sApTime=jo.getString("Time");
                    String sBook=jo.getString("Booked");
                    String sUnavailable=jo.getString("Unavailable");
                    String sNamaz=jo.getString("Namaz");
                    // The slot's Time, passed through GeneralDeclarations.ConvertTimeStr, must
                    // parse as HH:mm, or the whole load stops in the catch.
                    Date Tim = sdf.parse(GeneralDeclarations.ConvertTimeStr(sApTime));
                    if ((dCurrentTime.before(Tim) == true) || (dCurrentTime.equals(Tim) == true)) {
                        todaySessionFinished=false;
                        arrTime.add(jo.getString("Time"));
                        arrBooked.add(sBook);
                        arrUnavailable.add(sUnavailable);
                        arrNamaz.add(sNamaz);
                        iRow++;
                    }
                }
            }
            else {
                // Any other date, earlier or later, keeps every slot unfiltered.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jo = result.getJSONObject(i);
                    String sApTime=jo.getString("Time");
                    String sBook=jo.getString("Booked");
                    String sUnavailable=jo.getString("Unavailable");
                    String sNamaz=jo.getString("Namaz");

                    arrTime.add(sApTime);
                    arrBooked.add(sBook);
                    arrUnavailable.add(sUnavailable);
                    arrNamaz.add(sNamaz);
                    iRow++;
                }
            }

            // toArray fills the presized arrays in list order, which keeps the four arrays aligned
            // by index; the adapter constructor then assigns the same arrays back to these fields.
            STIME = new String[arrTime.size()];
            SBOOKED = new String[arrBooked.size()];
            SUNAVAILABLE = new String[arrUnavailable.size()];
            SNAMAZ = new String[arrNamaz.size()];
            STIME = arrTime.toArray(STIME);
            SBOOKED = arrBooked.toArray(SBOOKED);
            SUNAVAILABLE = arrUnavailable.toArray(SUNAVAILABLE);
            SNAMAZ = arrNamaz.toArray(SNAMAZ);
            sessionListViewAdapter = new SessionListViewAdapter(getActivity().getApplicationContext(), STIME, SBOOKED, SUNAVAILABLE, SNAMAZ);
            gridView.setAdapter(sessionListViewAdapter);
            // With no rows, arrSelected keeps its old value. The grid is then empty, so no click
            // reads it.
            if (iRow > 0) {
                arrSelected = new Boolean[iRow];
                for (int i = 0; i < iRow; i++) {
                    arrSelected[i] = false;
                }
            }
            // The grid is hidden and the finished message shown only for today with no slots left;
            // an empty result for another date still shows the grid, just empty. todaySession is
            // tested first, so todaySessionFinished, which is null until a same-day load sets it,
            // is only unboxed when it has been set.
            if (todaySession && todaySessionFinished) {
                gridView.setVisibility(View.GONE);
                txtSessionFinished.setVisibility(View.VISIBLE);
            } else
            {
                gridView.setVisibility(View.VISIBLE);
                txtSessionFinished.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the selected date to "yyyy-MM-dd" for AppDate, then loads the session's slots off
     * the main thread.
     */
    public void getJSON() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date theDate = simpleDateFormat.parse(GeneralDeclarations.ConvertDate(GeneralDeclarations.glbselectedDate));
            // Parsing and then formatting gives the converted date in exact yyyy-MM-dd form for
            // the AppDate parameter; a date that does not parse ends in the outer catch, and no
            // request starts.
            final String Bkdt = simpleDateFormat.format(theDate);

            class GetJSON extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // If showing the dialog throws, loading stays null and the load still goes
                        // ahead.
                        loading = ProgressDialog.show(getContext(), "Processing", "Wait...",
                                false, false);
                    } catch (Exception e) {
                    }
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        JSON_STRING = s;
                        // Get_Data runs before dismiss, so a null dialog only makes dismiss throw
                        // into the empty catch after the grid is already rebuilt.
                        Get_Data();
                        loading.dismiss();
                    } catch (Exception e) {
                    }
                }
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // SESSION already carries its single quotes, so the Session value is sent
                        // quoted; both pieces are passed with their leading ? and &.
                        String Sess = SESSION;
                        String AppDat = "&AppDate=" + Bkdt;
                        RequestHandler rh = new RequestHandler();
                        String s = rh.sendGetRequestTwoParam(Config.URL_GET_SESSION, "?Session=" + Sess, AppDat);
                        return s;
                    } catch (Exception e) {
                        // A failed request returns null; Get_Data then throws while parsing and
                        // leaves the grid without an adapter.
                        return null;
                    }
                }
            }
            GetJSON ui = new GetJSON();
            ui.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MorningSession.
     */
    public static MorningSession newInstance(String param1, String param2) {
        MorningSession fragment = new MorningSession();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // Slots reload on every resume, so coming back from the booking screens refreshes booked
        // states; when offline, the grid keeps what it last showed.
        boolean bVal = isNetworkAvailable(getActivity().getApplicationContext());
        if (bVal) {
            getJSON();
        }
        super.onResume();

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
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_morning_session, container, false);
        gridView=(GridView)v.findViewById(R.id.gridViewMorning);
        // Visibility is reset here; Get_Data later swaps the grid for the finished message when
        // today's session is over.
        gridView.setVisibility(View.VISIBLE);

        txtSessionFinished=(TextView)v.findViewById(R.id.txtMorningSessionFinished);
        txtSessionFinished.setVisibility(View.GONE);

        dbCls = new DBCls(getActivity().getApplicationContext());
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Renders the slot arrays as grid cells. It reads the fragment's STIME, SBOOKED, SUNAVAILABLE
     * and SNAMAZ fields directly, so the count and the cells follow whatever arrays those fields
     * hold.
     */
    protected class SessionListViewAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater = null;
        public SessionListViewAdapter(Context context, String[] sTime, String[] sBooked,
                                   String[] sUnavailable,String[] sNamaz) {
            this.context = context;
            STIME = sTime;
            SBOOKED = sBooked;
            SUNAVAILABLE = sUnavailable;
            SNAMAZ = sNamaz;

            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // The cell count is the time array's length; the other three arrays must be at least
            // as long, which holds because Get_Data builds all four together.
            return STIME.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not slot data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            LinearLayout linearLayout ;
            TextView vTime;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call without using convertView, so no style or click
            // listener carries over from another position.
            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.session_listview, parent, false);
            holder.vTime = (TextView) rowView.findViewById(R.id.txtSessionTime);
            holder.vTime.setText(STIME[position]);
            holder.linearLayout = (LinearLayout) rowView.findViewById(R.id.lytSession);
            // Booked "0" marks a free slot. The selected one is drawn pressed with no listener;
            // the others get the normal style and a click handler, so only free, unselected cells
            // are clickable.
            if (SBOOKED[position].equals("0")) {
                if (mSelected == position) {
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                    holder.vTime.setTextColor(Color.WHITE);
                } else {

                    holder.vTime.setBackgroundResource(R.drawable.btnsessionnormal);
                    // The eight hex digits are read as alpha followed by red, green and blue.
                    holder.vTime.setTextColor(Color.parseColor("#fd015c13"));
                    holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A tap sets mSelected and the cell's flag, then redraws the grid so
                            // any previously pressed cell goes back to normal. It then publishes
                            // the slot time, styles this cell at once and starts booking.
                            if (!arrSelected[position]) {
                                mSelected = position;
                                arrSelected[position] = true;
                                sessionListViewAdapter.notifyDataSetChanged();

                                GeneralDeclarations.glbselectedTime = STIME[position];
                                holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                                holder.vTime.setTextColor(Color.WHITE);
                                BookAppointment();
                            }
                        }
                    });
                }
            } else {
                // For cells that are not free: with neither Unavailable nor Namaz at "1", only
                // Booked "1" gets the disabled style, and any other Booked value keeps the plain
                // row. Namaz "1" takes precedence over Unavailable and replaces the time label.
                // The remaining case, Unavailable "1", gets the unavailable style. None of these
                // cells gets a click listener.
                if ((!SUNAVAILABLE[position].equals("1")) && (!SNAMAZ[position].equals("1"))) {
                    if  (SBOOKED[position].equals("1")) {
                        holder.vTime.setBackground(null);
                        holder.vTime.setBackgroundResource(R.drawable.btnsessiondisable);
                        holder.vTime.setTextColor(Color.BLACK);
                    }
                } else if (SNAMAZ[position].equals("1")){
                    holder.vTime.setBackground(null);
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionnamaz);
                    holder.vTime.setTextColor(Color.WHITE);
                    holder.vTime.setText("   Namaz  ");
                    } else {
                    holder.vTime.setBackground(null);
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionunavailable);
                    holder.vTime.setTextColor(Color.WHITE);
                }
            }
            return rowView;
        }
    }
}
