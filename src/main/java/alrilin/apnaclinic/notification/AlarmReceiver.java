/*
 * On each alarm broadcast, builds a notification on Config.CHANNEL_ID whose tap launches
 * UpcomingAppointment. It is posted under the fixed Config.NOTIFICATION_ID, so a new reminder
 * replaces an earlier one that is still showing.
 */
package alrilin.apnaclinic.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import alrilin.apnaclinic.Config;
import alrilin.apnaclinic.R;
import alrilin.apnaclinic.UpcomingAppointment;

/**
 * Receives the daily alarm and posts the reminder on the app's channel. Tapping it opens today's
 * appointment.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent upcoming = new Intent(context, UpcomingAppointment.class);
        // NEW_TASK is required because the activity is started from a receiver's context rather
        // than from an activity.
        upcoming.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent; FLAG_IMMUTABLE
        // is required when targeting Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, upcoming,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setAutoCancel removes the notification as soon as it is tapped.
        Notification notification = new NotificationCompat.Builder(context, Config.CHANNEL_ID)
                .setSmallIcon(R.drawable.trapsnparentlogo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("See today's appointment")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManagerCompat.from(context).notify(Config.NOTIFICATION_ID, notification);
    }
}
