/*
 * Shows a date picker opened on today's date and writes the chosen date, formatted as dd-MMM-yyyy,
 * into the text view held in GeneralDeclarations.glbdtpDate.
 */
package alrilin.apnaclinic;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public String textDtpDate;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this,y, m, d);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        try
        {
            Date date;
            String converted;
            SimpleDateFormat sdf =new SimpleDateFormat("dd-MM-yyyy");
            // DatePicker months start at 0, hence the +1; for example day 5 in month index 0
            // becomes 5-1- plus the year, which displays as 05-Jan- plus the year in an English
            // locale.
            String str = day + "-" + (month+1) + "-" + year;
            date = sdf.parse(str);
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.format(date);
            converted =  new SimpleDateFormat("dd-MMM-yyyy").format((date.getTime()));
            // glbdtpDate must point to a view before the dialog is shown; any failure is swallowed
            // and leaves the text unchanged.
            GeneralDeclarations.glbdtpDate.setText(converted);
        }
        catch (final Exception e) {
        }
    }


}
