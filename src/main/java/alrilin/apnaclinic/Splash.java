/*
 * Fills GeneralDeclarations from the stored profile and today's date, then after
 * SPLASH_DISPLAY_LENGTH milliseconds opens SignUP when no mobile is stored, or MainActivity
 * otherwise. Get_Profile must run before the delayed task is posted, because the routing test
 * reads the glbPatientMobile value it sets.
 */
package alrilin.apnaclinic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Splash screen. It loads the stored profile and today's date into GeneralDeclarations, then opens
 * MainActivity after a delay, or SignUP when no profile is stored.
 */
public class Splash extends AppCompatActivity {
    private final int SPLASH_DISPLAY_LENGTH = 1500;
    DBCls dbCls;

    /**
     * Resets email, name and mobile to empty first, so a missing row leaves the mobile empty and
     * the delayed task picks SignUP. From the first row only the email and mobile are read, and
     * the name stays empty.
     */
    private void Get_Profile()
    {
        GeneralDeclarations.glbPatientEmail = "";
        GeneralDeclarations.glbPatientName = "";
        GeneralDeclarations.glbPatientMobile = "";

        Cursor cur = dbCls.getReadableDatabase().rawQuery("Select * from AC_Master_Patient", null);
        if(cur.getCount()>0)
        {
            cur.moveToFirst();
            GeneralDeclarations.glbPatientEmail = cur.getString(cur.getColumnIndex("Patient_EMail"));
            GeneralDeclarations.glbPatientMobile = cur.getString(cur.getColumnIndex("Patient_Mobile"));
        }
        cur.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // An exception anywhere in this block is only logged, and the delayed navigation is then
        // never posted.
        try{
            dbCls = new DBCls(Splash.this);
            Get_Profile();


            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = df.format(c.getTime());
            // The same dd-MMM-yyyy string (two-digit day, short month name, four-digit year)
            // becomes both the current date and the selected date.
            GeneralDeclarations.glbCurrentDate = GeneralDeclarations.glbselectedDate=  formattedDate;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The layout flags are added only on Lollipop and later; earlier versions keep just
            // the fullscreen window flag.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    i = i + 1;
                    Intent intent = new Intent(Splash.this, GeneralDeclarations.glbPatientMobile.equals("") ? SignUP.class : MainActivity.class);
                    Splash.this.startActivity(intent);
                    finish();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    int i = 0;
}
