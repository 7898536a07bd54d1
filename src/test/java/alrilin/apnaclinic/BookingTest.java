/*
 * Drives booking from the main menu. openBooking goes through the case-type dialog into
 * BookAppointment, pickDate taps a calendar cell and waits for a session page to reload, and
 * tapSlot taps a slot and reports whether a screen was started. The tests cover a free slot that
 * is booked and then shown as booked, the session pages after the screen is recreated, hiding
 * today's slots that are too near, the online page, slots taken by others, and the confirm
 * screen's checks. Server state is set up with direct posts and read back with a GET on the
 * session URL.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking from the main menu, and the rules it rests on. */
public class BookingTest extends AppTestBase {

    /**
     * caseButton is the dialog button to press, new or old case. Only the morning page is awaited,
     * because it is the page shown on opening.
     */
    static BookAppointment openBooking(Activity main, int caseButton) {
        click(main, R.id.cmdbookmyappointment);
        ShadowDialog.getLatestDialog().findViewById(caseButton).performClick();
        BookAppointment book = next();
        waitUntil("the morning slots", () -> book.morningSession.STIME != null);
        return book;
    }

    /** Taps the calendar's date at the index and waits for the page to reload. */
    static void pickDate(BookAppointment book, MorningSession page, int index) {
        // Cleared first so the wait sees the reload caused by this tap, not the slots already
        // loaded.
        page.STIME = null;
        ((GridView) book.findViewById(R.id.gridViewCalendar)).getChildAt(index).performClick();
        // book.SDATE holds the dates the calendar shows, so the wait's label names the tapped
        // date.
        waitUntil("the slots of " + book.SDATE[index], () -> page.STIME != null);
    }

    /** Taps the slot with that time; returns whether that opened a screen. */
    static boolean tapSlot(MorningSession page, String time) {
        GridView grid = page.getView().findViewById(R.id.gridViewMorning);
        // The time must be one of the page's STIME entries; the grid's cells are taken to follow
        // STIME's order.
        grid.getChildAt(Arrays.asList(page.STIME).indexOf(time)).performClick();
        // Only peeks, so next() can still open the screen; a slot that is booked or unavailable
        // starts nothing.
        return shadowOf(app()).peekNextStartedActivity() != null;
    }

    static String serverDate(BookAppointment book, int index) {
        // Converts a calendar date into the form used for server posts and queries.
        return GeneralDeclarations.ConvertDate(book.SDATE[index]);
    }

    static void pickPatient(Activity display, int row) {
        // Tapping the name field opens a dialog of the profile's names; the row index picks one.
        click(display, R.id.txtViewPatientName);
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.lstSelectPatientNames);
        names.getAdapter().getView(row, null, names).performClick();
    }

    @Test
    public void freeMorningSlotIsBookedAndThenShowsAsBooked() {
        storeProfile("nisha@example.com", "9833300001", "Nisha", "Dev");
        Activity main = launch();
        BookAppointment book = openBooking(main, R.id.cmdNewCase);
        pickDate(book, book.morningSession, 4);
        // SBOOKED is "0" for a free slot and "1" for a taken one.
        assertEquals("0", book.morningSession.SBOOKED[0]);
        assertTrue(tapSlot(book.morningSession, "09:00 AM"));

        Activity display = next();
        assertTrue(display instanceof AppointmentDisplay);
        assertEquals(book.SDATE[4], text(display, R.id.txtConfirmAppDate));
        assertEquals("09:00 AM", text(display, R.id.txtConfirmAppTime));
        assertEquals("NEW CASE", text(display, R.id.txtConfirmCaseType));
        assertEquals("9833300001", text(display, R.id.txtViewPatientMobile));
        pickPatient(display, 1);   // names in order: Dev, Nisha
        assertEquals("Nisha", text(display, R.id.txtViewPatientName));

        click(display, R.id.cmdConfirmAppointment);
        waitUntil("the booking", () -> display.isFinishing());
        // The token is 1 because no earlier booking was posted for that date and slot.
        assertEquals("Appointment Booked, Your Token Number Is 1", ShadowToast.getTextOfLatestToast());
        // Confirming also closes the booking screen underneath.
        assertTrue(book.isFinishing());

        // Reopened as an old case, the same slot now reads as booked and tapping it opens nothing.
        BookAppointment again = openBooking(main, R.id.cmdOLDCase);
        pickDate(again, again.morningSession, 4);
        assertEquals("1", again.morningSession.SBOOKED[0]);
        assertFalse(tapSlot(again.morningSession, "09:00 AM"));
    }

    @Test
    public void aDateTapAfterTheScreenIsRecreatedReloadsItsPages() {
        storeProfile("", "9833300004", "Om");
        click(launch(), R.id.cmdbookmyappointment);
        ShadowDialog.getLatestDialog().findViewById(R.id.cmdNewCase).performClick();
        // recreate() rebuilds the activity, so its session fragments are new instances when the
        // date is tapped.
        BookAppointment book = Robolectric.buildActivity(BookAppointment.class, shadowOf(app()).getNextStartedActivity())
                .setup().recreate().get();
        pickDate(book, book.morningSession, 2);
        assertTrue(book.eveningSession.isAdded() && book.onlineSession.isAdded());
    }

    @Test
    public void todaysPastSlotsAreHiddenAndOnlineIsTheThirdPage() throws Exception {
        storeProfile("", "9833300002", "Om");
        Activity main = launch();
        // before and after surround the moment the screen loads, because the screen computes its
        // own cutoff somewhere in between. For slots at 10:30, 10:45 and 11:00, a before of
        // "10:44" counts 2 and an after of "10:46" counts 1, so the screen may show 1 or 2.
        String before = cutoff();
        BookAppointment book = openBooking(main, R.id.cmdNewCase);
        String after = cutoff();
        // Fetches the full morning list for cell 0, today, straight from the server.
        JSONArray all = new JSONObject(new RequestHandler().sendGetRequest(Config.URL_GET_SESSION
                + "?Session='morning'&AppDate=" + serverDate(book, 0))).getJSONArray("result");
        int shown = book.morningSession.STIME.length;
        assertTrue(shown <= upcoming(all, before) && shown >= upcoming(all, after));
        for (String time : book.morningSession.STIME) {
            // The times are compared as strings, which orders zero-padded 24-hour times correctly.
            assertTrue(time + " is past", GeneralDeclarations.ConvertTimeStr(time).compareTo(before) >= 0);
        }
        // The "session finished" text is shown exactly when no slot is left.
        assertEquals(shown == 0, book.morningSession.txtSessionFinished.getVisibility() == android.view.View.VISIBLE);

        // Another day shows every slot, and the third page is the online session.
        pickDate(book, book.morningSession, 1);
        // Cell 1 is not today, so no cutoff applies and every slot is shown.
        assertEquals(all.length(), book.morningSession.STIME.length);
        book.onlineSession.STIME = null;
        ((androidx.viewpager.widget.ViewPager) book.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitUntil("the online slots", () -> book.onlineSession.STIME != null);
        assertEquals("02:00 PM", book.onlineSession.STIME[0]);
        // The slot at index 4 is flagged both unavailable and booked, so the tap on 03:00 PM below
        // opens nothing while 03:15 PM does.
        assertEquals("1", book.onlineSession.SUNAVAILABLE[4]);
        assertEquals("1", book.onlineSession.SBOOKED[4]);
        assertFalse(tapSlot(book.onlineSession, "03:00 PM"));
        assertTrue(tapSlot(book.onlineSession, "03:15 PM"));
    }

    /** Now plus the 20 minutes' notice a slot needs (none after 23:30), as "HH:mm". */
    private static String cutoff() {
        Calendar c = Calendar.getInstance();
        // 23 * 60 + 30 = 1410 minutes. At 10:50 the result is "11:10". From 23:31 on, nothing is
        // added, because 20 minutes more would pass midnight and give a time like "00:05" that
        // sorts before every slot; at 23:45 the result stays "23:45".
        if (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) <= 23 * 60 + 30) {
            c.add(Calendar.MINUTE, 20);
        }
        return new SimpleDateFormat("HH:mm").format(c.getTime());
    }

    private static int upcoming(JSONArray slots, String cutoff) throws Exception {
        // Counts the slots whose time is at or after the cutoff.
        int n = 0;
        for (int i = 0; i < slots.length(); i++) {
            if (GeneralDeclarations.ConvertTimeStr(slots.getJSONObject(i).getString("Time")).compareTo(cutoff) >= 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void takenSlotsAndTheConfirmScreensChecks() {
        storeProfile("om@example.com", "9833300003", "Om");
        Activity main = launch();
        BookAppointment book = openBooking(main, R.id.cmdOLDCase);
        String date = serverDate(book, 3);
        // A booking under another email takes 09:15 before the date is loaded, so its tap opens
        // nothing.
        post(Config.URL_BOOK_APPOINTMENT, "AppDate", date, "AppTime", "09:15:00", "Patient_EMail", "x@example.com");
        pickDate(book, book.morningSession, 3);
        assertFalse(tapSlot(book.morningSession, "09:15 AM"));

        assertTrue(tapSlot(book.morningSession, "09:30 AM"));
        Activity display = next();
        assertEquals("OLD CASE", text(display, R.id.txtConfirmCaseType));
        click(display, R.id.cmdConfirmAppointment);
        // With no patient name chosen, confirming only marks the name field, and no request or
        // toast follows.
        assertEquals("Please Select Patient Name", ((android.widget.TextView) display.findViewById(R.id.txtViewPatientName)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Someone else takes the slot while the screen is open: the server refuses it.
        post(Config.URL_BOOK_APPOINTMENT, "AppDate", date, "AppTime", "09:30:00", "Patient_EMail", "y@example.com");
        // Row 0 is the profile's only name.
        pickPatient(display, 0);
        click(display, R.id.cmdConfirmAppointment);
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This Time Is Already Booked, Please Select Another", ShadowToast.getTextOfLatestToast());
        // After a refusal the confirm screen stays open so another slot can be tried.
        assertFalse(display.isFinishing());

        // Offline, the connection check shows its message before any request is made.
        offline();
        click(display, R.id.cmdConfirmAppointment);
        assertTrue(shows(display, "Please Check Internet Connection"));
    }
}
