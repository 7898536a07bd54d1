/*
 * Displays a cancelled appointment's date, time and reason taken straight from the launching
 * intent's extras, and closes when the close label is tapped. A missing extra gives null, which
 * the text view shows as empty.
 */
package alrilin.apnaclinic;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import customfonts.MyTextView;

/**
 * Shown after the server cancelled an appointment: the date, time and reason passed as the
 * extras "CnclDate", "CnclTime" and "REASON".
 */
public class AppointmentCancelled extends AppCompatActivity {

    /**
     * cmdClose is a text view that acts as the close button.
     */
    MyTextView txtCnclDate, txtCnclTime, txtCnclReason, cmdClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_cancelled);
        getSupportActionBar().setTitle("Apna Homeo Clinic");

        txtCnclDate = (MyTextView) findViewById(R.id.txtCnclDate);
        txtCnclTime = (MyTextView) findViewById(R.id.txtCnclTime);
        txtCnclReason = (MyTextView) findViewById(R.id.txtCnclReason);
        cmdClose = (MyTextView) findViewById(R.id.cmdCloseCancelled);

        txtCnclDate.setText(getIntent().getStringExtra("CnclDate"));
        txtCnclTime.setText(getIntent().getStringExtra("CnclTime"));
        txtCnclReason.setText(getIntent().getStringExtra("REASON"));

        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whatever screen is beneath this one in the back stack.
                finish();
            }
        });
    }
}
