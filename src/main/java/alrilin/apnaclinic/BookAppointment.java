/*
 * Shows a five-day date strip above a three-page swiper of session fragments. onCreate finds the
 * views, creates the morning, evening and online fragments, draws the page dots and attaches
 * SectionsPagerAdapter. It then fills the calendar, which also sets the shared selected date to
 * today. Tapping a date stores it in GeneralDeclarations.glbselectedDate, moves the highlight and
 * calls onResume on all three session fragments. Swiping a page redraws the dots and calls
 * onResume on that page's fragment only.
 */
package alrilin.apnaclinic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import customfonts.MyTextView1;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookAppointment extends AppCompatActivity {

    private CalendarViewAdapter calendarViewAdapter;
    private TextView[] dots;
    private GridView gridViewCal;
    private LinearLayout dotsLayout;
    private int[] layouts;
    Boolean[] arrDateSelected;
    /**
     * Index of the highlighted date cell. It starts at 0, today's cell, which matches the date
     * that fill_calendar stores in the shared field.
     */
    private int mSelected;
    /**
     * The five date strings in dd-MMM-yyyy form. The calendar adapter's constructor assigns this
     * same field.
     */
    public String[] SDATE;
    private MyViewPagerAdapter myViewPagerAdapter;

    public MorningSession morningSession;
    public EveningSession eveningSession;
    public OnlineSession onlineSession;


    /**
     * Builds five consecutive dates, so SDATE[0] is today and SDATE[4] is four days later. Adding
     * to DAY_OF_YEAR carries into the next month or year, so the strip crosses month ends. The
     * formatter uses the default locale, as does the parser in getView, so the strings round-trip.
     */
    public void fill_calendar(){
        try {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            String sDate = sdf.format(now.getTime());
            // Today becomes the selected date before the grid appears, matching the highlight at
            // index 0.
            GeneralDeclarations.glbselectedDate = sDate ;
            SDATE = new String[5];
            arrDateSelected = new Boolean[5];
            for(int i=0;i<5;i++){
                SDATE[i] = sDate;
                // Each date is stored before the calendar advances, which is why the first entry
                // is today rather than tomorrow.
                now.add(Calendar.DAY_OF_YEAR, 1);
                sDate = sdf.format(now.getTime());

                arrDateSelected[i]=false;
            }


            calendarViewAdapter = new CalendarViewAdapter(getApplicationContext(),SDATE);
            gridViewCal.setAdapter(calendarViewAdapter);
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment);


        // Publishes this activity through a shared static field.
        GeneralDeclarations.glbActToFinish = BookAppointment.this;

        // The views are found before addBottomDots and fill_calendar, which both write into them.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        gridViewCal = (GridView) findViewById(R.id.gridViewCalendar);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        //Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Sample Health Centre");

        // The three session fragments are created here, and the pager's instantiateItem keeps the
        // fields on the pages it shows, so the pager and the calendar tap act on the same instances.
        morningSession = new MorningSession();
        eveningSession = new EveningSession();
        onlineSession = new OnlineSession();
        addBottomDots(0);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        // All three pages stay attached, since a date tap reloads each of them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        fill_calendar();
    }

    /**
     * Adding bottom dots indicating ViewPager Selected Page
     * Dot Position is set equal to position of ViewPager
     *
     */
    private void addBottomDots(int currentPage) {
        // There are always three dots, matching the pager's three pages.
        dots = new TextView[3];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Every dot first gets the inactive colour at index currentPage, then the current dot
            // gets the active colour at the same index. For page 1, dots 0 and 2 take
            // colorsInactive[1] and dot 1 takes colorsActive[1]. Both arrays therefore need at
            // least three entries.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Index of the page i steps from the current one; the result is not clamped to the pager's
     * range.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    /**
     * On Swipping View Pager at that time automatically we have to set
     * Selected Page indicator Dot
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            if(position == 0){
                morningSession.onResume();
            }else if(position == 1){
                eveningSession.onResume();
            }else{
                onlineSession.onResume();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {}
    };



    /**
     * Draws the date cells from SDATE and handles taps. The selection lives in the activity's
     * mSelected, so a redraw after notifyDataSetChanged moves the highlight.
     */
    protected class CalendarViewAdapter extends BaseAdapter
    {
        Context context;
        public class Holder
        {
            MyTextView1 vSelDate;
            MyTextView1 vDate,vDay,vMonth;
            TextView vCalendarBottom;
            LinearLayout vLinearLayout;
        }

        public long getItemId(int pos)
        {
            return pos;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        private LayoutInflater inflater = null;

        public CalendarViewAdapter(Context con,String[] SDate)
        {
            context = con;
            SDATE = SDate;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return SDATE.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final Holder holder = new Holder();
                final View rowView;


                // A new cell is inflated on every call, ignoring convertView, so each drawn cell
                // gets fresh views and a fresh click listener.
                rowView = inflater.inflate(R.layout.calendar_listview, parent, false);

                holder.vSelDate = (MyTextView1) rowView.findViewById(R.id.txtSelDate);
                holder.vSelDate.setText(SDATE[position]);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                // The stored string is parsed back so its parts can be shown separately: day of
                // month (dd), short weekday name (EE) and short month (MMM).
                Date reportDate = dateFormat.parse(SDATE[position]);


                holder.vDate = (MyTextView1) rowView.findViewById(R.id.txtDate);
                SimpleDateFormat dayDate = new SimpleDateFormat("dd");
                holder.vDate.setText(dayDate.format(reportDate));
                holder.vDay = (MyTextView1) rowView.findViewById(R.id.txtDayName);
                SimpleDateFormat dayName = new SimpleDateFormat("EE");
                holder.vDay.setText(dayName.format(reportDate));
                holder.vMonth = (MyTextView1) rowView.findViewById(R.id.txtMonth);
                SimpleDateFormat dayMonth = new SimpleDateFormat("MMM");
                holder.vMonth.setText(dayMonth.format(reportDate));
                holder.vCalendarBottom = (TextView) rowView.findViewById(R.id.textViewCalendarBottom);


                // Only the cell at mSelected gets yellow text and the pressed bottom drawable.
                // Every other cell is reset to white, which matters because the whole grid is
                // redrawn on each selection.
                if (mSelected == position) {
                    holder.vDate.setTextColor(Color.YELLOW);
                    holder.vDay.setTextColor(Color.YELLOW);
                    holder.vMonth.setTextColor(Color.YELLOW);
                    holder.vCalendarBottom.setBackgroundResource(R.drawable.calendarpressed);
                } else {
                    holder.vDate.setTextColor(Color.WHITE);
                    holder.vDay.setTextColor(Color.WHITE);
                    holder.vMonth.setTextColor(Color.WHITE);
                    holder.vCalendarBottom.setBackgroundResource(R.drawable.calendarbottom);
                }
                holder.vLinearLayout = (LinearLayout) rowView.findViewById(R.id.layoutCal);

                holder.vLinearLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // The highlight index and the shared date are updated before any session's
                        // onResume runs.
                        mSelected = position;
                        calendarViewAdapter.notifyDataSetChanged();
                        GeneralDeclarations. glbselectedDate = SDATE[position];

                        // Each session is created if missing and then resumed, so a tap calls
                        // onResume on all three pages, not just the visible one.
                        if(morningSession == null ){
                            morningSession = new MorningSession();
                        }
                        morningSession.onResume();

                        if(eveningSession == null ){
                            eveningSession = new EveningSession();
                        }
                        eveningSession.onResume();

                        if(onlineSession == null ){
                            onlineSession = new OnlineSession();
                        }
                        onlineSession.onResume();

                    }
                });

                return rowView;
            }
            catch(Exception pe)
            {
                pe.printStackTrace();
                return  null;
            }
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position. getItem returns the activity's field, creating it first if it is null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            notifyDataSetChanged();
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            if(position==0){
                if(morningSession == null ){
                    morningSession = new MorningSession();
                }
                return morningSession;
            }else if(position == 1) {
                if(eveningSession == null ){
                    eveningSession = new EveningSession();
                }
                return eveningSession;
            } else {
                if(onlineSession == null ){
                    onlineSession = new OnlineSession();
                }
                return onlineSession;
            }

        }

        /**
         * After a recreation the fragment manager hands back the restored pages without calling
         * getItem, so the fields are pointed at the pages actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                morningSession = (MorningSession) page;
            } else if (position == 1) {
                eveningSession = (EveningSession) page;
            } else {
                onlineSession = (OnlineSession) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // All three pages have empty titles; any other position yields null.
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
            }
            return null;
        }
    }


    /**
     * View Pager Adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        /**
         * Inflates layouts[position] and adds it to the container. The returned view is itself the
         * page key, compared by identity in isViewFromObject and removed in destroyItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater)BookAppointment.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

}
