package alrilin.apnaclinic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCls extends SQLiteOpenHelper {

    SQLiteDatabase dbs;

    /**
     * SC_Master_Patient is the stored profile as one row: the email and mobile with the first
     * name saved (lowest P_No).
     */
    private static final String SC_MASTER_PATIENT = "CREATE VIEW IF NOT EXISTS SC_Master_Patient AS"
            + " SELECT P.Patient_EMail, P.Patient_Mobile, D.Patient_Name FROM AC_Master_Patient P"
            + " LEFT JOIN AC_Master_Patient_Details D"
            + " ON D.P_No = (SELECT MIN(P_No) FROM AC_Master_Patient_Details)";

    DBCls(Context context) {
        // Database "ACDB" at schema version 6. Raising this number makes existing installs run
        // onUpgrade.
        super(context, "ACDB", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AC_Master_Patient(Patient_EMail TEXT,Patient_Mobile TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AC_Master_Patient_Details(P_No INT,Patient_Name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Temp_Master_Patient_Details(P_No INT,Patient_Name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ISDeviceVerified(ISVerified BIT)");
        db.execSQL(SC_MASTER_PATIENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
        // The upgrade only adds ISDeviceVerified and the SC_Master_Patient view and leaves the
        // tables as they are. IF NOT EXISTS makes repeated runs harmless.
        if (newVer > oldVersion)
        {
            db.execSQL("CREATE TABLE IF NOT EXISTS ISDeviceVerified(ISVerified BIT)");
            db.execSQL(SC_MASTER_PATIENT);
        }
    }

}
