/*
 * Exercises the appointments list reached from My Profile. Two bookings are posted straight to the
 * server, then read back through the list screen's public arrays SDATE, STIME, SCNCL and
 * SCNCLREASON. The list is narrowed to a date range through the date picker fragment, and one
 * entry is cancelled through the cancel and confirmation screens. Before each reload SDATE is set
 * to null, and the test waits for it to be filled again, so the array also serves as a "loaded"
 * signal. Dates come from today's calendar, so the expected strings follow the day the test runs.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;

/** My Appointments, a date range, and cancelling. */
public class AppointmentsTest extends AppTestBase {

    /** Today plus the days, as the screens show dates (dd-MMM-yyyy). */
    static String day(int days) {
        // Uses the default time zone, so "today" is the device's local day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        // Gives a two-digit day, the month's short name in the default locale and a four-digit
        // year, the same text the date fields display.
        return new java.text.SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
    }

    /** Picks the day in the date picker that the field opens. */
    static void pickDay(myAppointmentDetails list, int field, int days) {
        // The click must come first: the fragment is looked up by the tag "DatePicker" only after
        // the field has been tapped.
        click(list, field);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is also what onDateSet expects, so it is passed
        // unchanged; the picker view argument is null.
        c.add(Calendar.DAY_OF_YEAR, days);
        ((DatePickerFragment) list.getFragmentManager().findFragmentByTag("DatePicker"))
                .onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void appointmentsAreListedSearchedByRangeAndCancelled() {
        storeProfile("lata@example.com", "9844400001", "Lata");
        Activity main = launch();
        // ConvertDate turns the screen's date text into the server's form; times go as 24-hour
        // values with seconds.
        post(Config.URL_BOOK_APPOINTMENT, "AppDate", GeneralDeclarations.ConvertDate(day(1)), "AppTime", "17:00:00", "Patient_EMail", "lata@example.com");
        post(Config.URL_BOOK_APPOINTMENT, "AppDate", GeneralDeclarations.ConvertDate(day(2)), "AppTime", "17:15:00", "Patient_EMail", "lata@example.com");

        click(main, R.id.cmdMyProfile);
        Activity myProfile = next();
        click(myProfile, R.id.cmdMyAppoitmentDetails);
        myAppointmentDetails list = next();
        waitUntil("the appointments", () -> list.SDATE != null);
        assertEquals(2, list.SDATE.length);
        assertEquals("DATE : " + day(1), list.SDATE[0]);
        // The screen shows "17:00:00" on a 12-hour clock.
        assertEquals("TIME : 05:00 PM", list.STIME[0]);
        // A SCNCL of 1 marks an appointment that can still be cancelled; later a 0 marks the
        // cancelled one.
        assertEquals(Integer.valueOf(1), list.SCNCL[0]);

        // Both ends are set to two days ahead, so the range holds one day and only the second
        // booking matches.
        pickDay(list, R.id.dtpStartDate, 2);
        pickDay(list, R.id.dtpEndDate, 2);
        assertEquals(day(2), text(list, R.id.dtpStartDate));
        // Cleared so the wait below sees the search result rather than the list loaded on opening.
        list.SDATE = null;
        click(list, R.id.cmdViewData);
        waitUntil("the range search", () -> list.SDATE != null);
        assertEquals(1, list.SDATE.length);
        assertEquals("DATE : " + day(2), list.SDATE[0]);

        ListView rows = list.findViewById(R.id.lstUpcomingAppointments);
        // getView builds a fresh row for position 0, the only match in the range, and tapping its
        // cancel button starts the cancel screen.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cmdCancelApp).performClick();
        // Peeking leaves the intent queued for next() and keeps it so it can be handed back as the
        // result later.
        Intent cancelIntent = shadowOf(app()).peekNextStartedActivity();
        Activity cancel = next();
        assertEquals(day(2), text(cancel, R.id.txtCancelAppDate));
        assertEquals("05:15 PM", text(cancel, R.id.txtCancelAppTime));
        ((TextView) cancel.findViewById(R.id.txtCancelAppointmentReason)).setText("Travelling");
        click(cancel, R.id.cmdCancelPatientAppointment);
        waitUntil("the cancellation", cancel::isFinishing);

        Activity cancelled = next();
        assertTrue(cancelled instanceof AppointmentCancelled);
        assertEquals(day(2), text(cancelled, R.id.txtCnclDate));
        assertEquals("05:15 PM", text(cancelled, R.id.txtCnclTime));
        assertEquals("Travelling", text(cancelled, R.id.txtCnclReason));
        click(cancelled, R.id.cmdCloseCancelled);
        assertTrue(cancelled.isFinishing());

        // Back on the list, it reloads: the cancelled one shows its reason and can't be cancelled.
        list.SDATE = null;
        // Delivering the cancel screen's result makes the list reload; index 1 is the day(2)
        // booking.
        shadowOf(list).receiveResult(cancelIntent, Activity.RESULT_CANCELED, null);
        waitUntil("the reloaded list", () -> list.SDATE != null);
        assertEquals(Integer.valueOf(1), list.SCNCL[0]);
        assertEquals(Integer.valueOf(0), list.SCNCL[1]);
        assertEquals("Cancelled Reason :\nTravelling", list.SCNCLREASON[1]);
        // A cancelled row's cancel button is hidden.
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.cmdCancelApp).getVisibility());
    }

    @Test
    public void pastAppointmentsCannotBeCancelled() {
        storeProfile("lata2@example.com", "9844400002", "Lata");
        Activity main = launch();
        // The booking is for yesterday, so it can never be cancelled.
        post(Config.URL_BOOK_APPOINTMENT, "AppDate", GeneralDeclarations.ConvertDate(day(-1)), "AppTime", "17:30:00", "Patient_EMail", "lata2@example.com");
        click(main, R.id.cmdMyProfile);
        Activity myProfile = next();
        click(myProfile, R.id.cmdMyAppoitmentDetails);
        myAppointmentDetails list = next();
        pickDay(list, R.id.dtpStartDate, -1);
        // The range runs from yesterday to today.
        pickDay(list, R.id.dtpEndDate, 0);
        waitUntil("the default list", () -> list.SDATE != null);
        // The list loaded on opening does not include yesterday's booking; only the explicit range
        // search below finds it.
        assertEquals(0, list.SDATE.length);
        list.SDATE = null;
        click(list, R.id.cmdViewData);
        waitUntil("the range search", () -> list.SDATE != null);
        assertEquals(1, list.SDATE.length);
        // A SCNCL of 0 means the past appointment offers no cancel button.
        assertEquals(Integer.valueOf(0), list.SCNCL[0]);
    }
}
