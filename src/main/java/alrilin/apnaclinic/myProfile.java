/*
 * Menu screen that leads to the patient's profile and appointment screens. Each of the two
 * navigation buttons starts its screen for a result with code 111. onActivityResult only passes
 * results on to the superclass, so returning from either screen changes nothing here. The close
 * button ends this activity.
 */
package alrilin.apnaclinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import customfonts.MyTextView;

public class myProfile extends AppCompatActivity {

    MyTextView cmdMy_Profile;
    MyTextView cmdMy_Appointments;
    MyTextView cmdCloseMy_Profile;

    /**
     * Results from both child screens arrive with request code 111 and are not acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        cmdMy_Profile = (MyTextView) findViewById(R.id.cmdMyProfileDetails);
        cmdMy_Appointments = (MyTextView) findViewById(R.id.cmdMyAppoitmentDetails);
        cmdCloseMy_Profile = (MyTextView) findViewById(R.id.cmdCloseMyProfile);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Apna Homeo Clinic");

        cmdMy_Profile.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent intent = new Intent(myProfile.this, clientProfile.class);
                                                // Both targets share request code 111, so handling
                                                // their results separately would need distinct
                                                // codes.
                                                startActivityForResult(intent, 111);

                                            }
                                        }
        );

        cmdMy_Appointments.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // myAppointmentDetails reloads its own list on
                                                // return from cancellation, so nothing has to be
                                                // refreshed here.
                                                Intent intent = new Intent(myProfile.this, myAppointmentDetails.class);
                                                startActivityForResult(intent, 111);
                                            }
                                        }
        );

        cmdCloseMy_Profile.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // finish returns to whichever screen started this
                                                // menu.
                                                finish();
                                            }
                                        }
        );
    }
}
