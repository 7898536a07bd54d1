/*
 * Shows the developer profile screen and doubles as a test trigger for reminders: tapping the
 * about6 text schedules a repeating RTC notification through NotificationHelper. The Calendar
 * passed in is taken once in onCreate, so every tap schedules with the time the screen was opened,
 * not the time of the tap.
 */
package alrilin.apnaclinic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import alrilin.apnaclinic.notification.NotificationHelper;

public class DeveloperProfile extends AppCompatActivity {

    TextView txtTest;
    //For RunTime Notification Testing
    Calendar cal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_profile);
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Apna Homeo Clinic");

        txtTest = (TextView) findViewById(R.id.about6);

        //For RunTime Notification Testing
        cal = Calendar.getInstance();
        txtTest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String SDate = GeneralDeclarations.ConvertTimeStr(new SimpleDateFormat("hh:mm aa").format(new Date()));
                String SHR = SDate.substring(0,2);
                String SMM= SDate.substring(3, 5);
                int Hr = Integer.parseInt(SHR);
                Hr=Hr-1;
                int Min = Integer.parseInt(SMM);
                String SHRs = Hr + ":";
                if (Min == 0) SHRs = SHRs + "00";
                else SHRs = SHRs + Min;
                // Each tap calls the scheduler again with the same Calendar; whether that replaces
                // or adds an alarm is up to NotificationHelper.
                NotificationHelper.scheduleRepeatingRTCNotification(DeveloperProfile.this, cal);
            }
        });
    }

}
