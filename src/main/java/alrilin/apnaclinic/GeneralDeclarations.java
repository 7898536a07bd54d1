/*
 * Static globals that carry state between screens, such as the current and selected dates, the
 * chosen time and the patient's details, plus helpers that convert month names and reformat date
 * and time strings. The date helpers work on fixed character positions rather than parsers, so
 * input must match their formats exactly. The globals are plain static fields with no guarding,
 * and other code sets and reads them.
 */
package alrilin.apnaclinic;

import android.app.Activity;

import customfonts.MyTextView;

import java.util.ArrayList;

public class GeneralDeclarations {
    public static Activity glbActToFinish;
    /**
     * Both date globals are expected in dd-MMM-yyyy form, the form EveningSession parses and
     * ConvertDate takes apart.
     */
    public static String glbCurrentDate;
    public static String glbselectedDate;
    public static String glbselectedTime;
    /**
     * An empty value is read by EveningSession as meaning no mobile number is stored yet.
     */
    public static String glbPatientMobile;
    public static Boolean glbNewCase;
    public static String glbPatientName;
    public static String glbPatientEmail;
    public static MyTextView glbdtpDate;

    /**
     * Matching is exact and case-sensitive on three-letter English names.
     */
    public static int GetMonthVal(String monthName) {
        int monthval = 0;
        ArrayList<String> months = new ArrayList<String>();
        months.add(0, "Jan");
        months.add(1, "Feb");
        months.add(2, "Mar");
        months.add(3, "Apr");
        months.add(4, "May");
        months.add(5, "Jun");
        months.add(6, "Jul");
        months.add(7, "Aug");
        months.add(8, "Sep");
        months.add(9, "Oct");
        months.add(10, "Nov");
        months.add(11, "Dec");

        // indexOf gives 0 to 11, so "Mar" yields 2 and the method returns 3; an unknown name gives
        // -1 and so returns 0.
        monthval = months.indexOf(monthName);

        return (monthval + 1);
    }

    /**
     * m must be 1 to 12; any other value makes get throw IndexOutOfBoundsException.
     */
    public static String GetMonthStr(int m){
        String mStr = "";
        ArrayList<String> months = new ArrayList<String>();
        months.add(0, "Jan");
        months.add(1, "Feb");
        months.add(2, "Mar");
        months.add(3, "Apr");
        months.add(4, "May");
        months.add(5, "Jun");
        months.add(6, "Jul");
        months.add(7, "Aug");
        months.add(8, "Sep");
        months.add(9, "Oct");
        months.add(10, "Nov");
        months.add(11, "Dec");

        // m = 11 reads index 10 and returns "Nov".
        mStr = months.get(m - 1);
        return mStr;
    }

    // Converts "hh:mm AM/PM" to 24-hour "HH:mm"
    public static String ConvertTimeStr(String tm){
        // Relies on fixed positions: a two-digit hour, minutes at 3-4 and the marker at 6-7, so
        // shorter input throws. "05:30 PM" becomes "17:30" and "12:15 AM" becomes "00:15", while
        // "09:15 AM" and "12:00 PM" keep their hour.
        String s = tm.substring(0,2);
        String t = tm.substring(3,5);
        // The hour is raised by 12 for every value except 12, whatever the marker, but only the PM
        // branch uses the raised value; in the AM case the original two digits are kept as they
        // are.
        int i12 = Integer.parseInt(s);
        if (i12 != 12)
            i12 = i12 + 12;
        // Characters 6 to 7 must be exactly "AM" or "PM"; any other text leaves the hour
        // untouched.
        String p = tm.substring(6, 8);
        if (p.equals("PM"))
            if (i12 > 12)
                s = String.valueOf(i12);
        if (p.equals("AM") && i12 == 12)
            s = "00";

        s = s + ":" + t;

        return s;
    }

    // Converts "yyyy-MM-dd" to "dd-MMM-yyyy"
    public static String ConvertDateStr(String sDt){
        // Year sits at 0-3, month at 5-6 and day at 8-9, so month "11" becomes "Nov"; month "00"
        // or "13" makes GetMonthStr throw.
        String dd = sDt.substring(8,10);
        String mm = sDt.substring(5,7);
        int i12 = Integer.parseInt(mm);
        String sMonth = GetMonthStr(i12);
        String yy = sDt.substring(0, 4);

        sDt = dd + "-" + sMonth + "-" + yy;
        return sDt;
    }

    // Converts "dd-MMM-yyyy" to "yyyy-MM-dd"
    public static String ConvertDate(String sDt){
        // Day sits at 0-1, month name at 3-5 and year at 7-10, so a one-digit day without a
        // leading zero shifts every field.
        String dd = sDt.substring(0,2);

        String mm = sDt.substring(3,6);
        String yy = sDt.substring(7, 11);
        int mm11 = GetMonthVal(mm);
        String mm1 = null;
        // Months below 10 are zero-padded, so "Mar" gives "03" while "Dec" stays "12"; an unknown
        // name gives 0 and becomes "00".
        if (mm11 < 10)
            mm1 = "0" + mm11;
        else
            mm1 = String.valueOf(mm11);

        sDt = yy + "-" + mm1 + "-" + dd;
        return sDt;
    }
}
