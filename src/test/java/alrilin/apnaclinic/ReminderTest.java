/*
 * Tests the daily reminder. A menu path through the developer screen schedules a repeating alarm,
 * and firing that alarm posts a notification whose tap opens today's appointment screen. bookToday
 * posts a booking for glbCurrentDate straight to the server and returns the server's reply. The
 * second test also cancels the booking through the server, then builds the screen directly to read
 * the reason.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily reminder and today's appointment. */
public class ReminderTest extends AppTestBase {

    static String bookToday(String time, String email) {
        // glbCurrentDate is converted into the server's date form.
        return post(Config.URL_BOOK_APPOINTMENT, "AppDate", GeneralDeclarations.ConvertDate(GeneralDeclarations.glbCurrentDate),
                "AppTime", time, "Patient_EMail", email);
    }

    @Test
    public void aboutSixSchedulesTheReminderThatOpensTodaysAppointment() throws Exception {
        storeProfile("tara@example.com", "9855500001", "Tara");
        Activity main = launch();
        String booked = bookToday("14:15:00", "tara@example.com");
        // The developer item opens the developer screen, where about6 schedules the reminder.
        shadowOf(main).clickMenuItem(R.id.mnuabtdeveloper);
        Activity developer = next();
        click(developer, R.id.about6);

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm uses wall-clock time and repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent fires it by hand instead of waiting for the scheduled
        // time.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the reminder", () -> shadowOf(notifications).getNotification(Config.NOTIFICATION_ID) != null);
        Notification reminder = shadowOf(notifications).getNotification(Config.NOTIFICATION_ID);
        // The notification is posted on the app's own channel.
        assertEquals(Config.CHANNEL_ID, reminder.getChannelId());

        // The intent saved in the notification's content intent is what opens today's appointment.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        Activity today = Robolectric.buildActivity(UpcomingAppointment.class, open).setup().get();
        assertEquals("Tara", text(today, R.id.txtUpcomingAppViewPatientName));
        assertEquals("tara@example.com", text(today, R.id.txtUpcomingViewPatientEMail));
        // The label turns to "TOKEN NUMBER" once today's booking has loaded.
        waitUntil("today's appointment", () -> text(today, R.id.txtUpcomingViewConfirmLabel).equals("TOKEN NUMBER"));
        // 14:15:00 appears as 02:15 PM.
        assertEquals("02:15 PM", text(today, R.id.txtUpcomingAppConfirmTime));
        // The booking reply ends with the token after a space, so a reply ending "Is 1" matches a
        // shown token of "1".
        assertTrue(booked.endsWith(" " + text(today, R.id.txtUpcomingAppViewTokenNumber)));
    }

    @Test
    public void todaysCancelledAppointmentShowsTheReason() {
        storeProfile("tara2@example.com", "9855500002", "Tara");
        launch();
        bookToday("14:30:00", "tara2@example.com");
        // The cancellation is posted with its reason for the same date and time.
        post(Config.URL_CANCEL_APPOINTMENT, "AppDate", GeneralDeclarations.ConvertDate(GeneralDeclarations.glbCurrentDate),
                "AppTime", "14:30:00", "Patient_EMail", "tara2@example.com", "CnclReason", "Doctor on leave");

        // Built without an intent, the screen still loads today's appointment.
        Activity today = Robolectric.buildActivity(UpcomingAppointment.class).setup().get();
        waitUntil("today's appointment", () -> text(today, R.id.txtUpcomingViewConfirmLabel).equals("Appointment Cancelled"));
        assertEquals("02:30 PM", text(today, R.id.txtUpcomingAppConfirmTime));
        // For a cancelled appointment, the token field shows the reason.
        assertEquals("Doctor on leave", text(today, R.id.txtUpcomingAppViewTokenNumber));
    }
}
