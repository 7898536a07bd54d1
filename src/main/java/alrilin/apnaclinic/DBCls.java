package alrilin.apnaclinic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCls extends SQLiteOpenHelper {

    SQLiteDatabase dbs;
    DBCls(Context context) {
        // Database "ACDB" at schema version 5. Raising this number makes existing installs run
        // onUpgrade.
        super(context, "ACDB", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AC_Master_Patient(Patient_EMail TEXT,Patient_Mobile TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AC_Master_Patient_Details(P_No INT,Patient_Name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Temp_Master_Patient_Details(P_No INT,Patient_Name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ISDeviceVerified(ISVerified BIT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
        // The upgrade only adds ISDeviceVerified and leaves the other tables as they are. IF NOT
        // EXISTS makes repeated runs harmless.
        if (newVer > oldVersion)
        {
            db.execSQL("CREATE TABLE IF NOT EXISTS ISDeviceVerified(ISVerified BIT)");
        }
    }

}
