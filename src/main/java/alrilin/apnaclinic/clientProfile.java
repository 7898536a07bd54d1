/*
 * Keeps a patient's mobile, email and list of names on the device, edits them in a staging table,
 * and sends the profile to a web service. onCreate empties Temp_Master_Patient_Details and refills
 * it from AC_Master_Patient_Details. While the screen is open, adding and deleting names changes
 * only that staging table. Saving checks the input, copies the staging rows into
 * AC_Master_Patient_Details and the contact row into AC_Master_Patient, then posts the profile in
 * the background. The mobile number can also be checked through Firebase phone sign-in, which
 * records success in ISDeviceVerified and locks the mobile field.
 */
package alrilin.apnaclinic;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import customfonts.MyAutocompleteTextView;
import customfonts.MyEditText;
import customfonts.MyTextView;
import customfonts.MyTextView1;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class clientProfile extends AppCompatActivity {

    MyTextView cmdGLogin,cmdSave,cmdAddName,lblVerified;
    private int RC_SIGN_IN = 100;
    private String JSON_STRING;
    MyAutocompleteTextView txtPEmail;
    /**
     * Names shown in the list, one entry per staging row; fill_sub_data rebuilds it and the
     * adapter reads it, so both always work on the same array.
     */
    public String[] SNAME;
    MyEditText txtPName,txtPMobile;
    ListView lst_PatientNames;
    int srnum=0;
    MyTextView cmdVerifyMobile;
    MyEditText txtOTP;
    MyTextView cmdVerifyOTP;
    LinearLayout lytVerifyOTP;
    /**
     * Set from the ISDeviceVerified table in initTempList and set to true after a successful phone
     * sign-in.
     */
    Boolean isDeviceVerified = Boolean.FALSE;
    DBCls dbCls;
    /**
     * Next P_No to give a new staging row; GetMaxNo writes it and AddPatient reads it straight
     * after.
     */
    private int HighNo;
    //It is the verification id that will be sent to the user
    private String mVerificationId;
    private FirebaseAuth mAuth;

    /**
     * Mobile loaded from the saved profile, or the first mobile entered if none was saved; it is
     * posted as Patient_OldMobile next to the current mobile.
     */
    private String oldMobile;

    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Rebuilds SNAME from the staging table sorted by name and attaches a new adapter; the adapter
     * is cleared first, so an empty table leaves the list with no adapter and a count of zero.
     */
    private void fill_sub_data(){
        lst_PatientNames.setAdapter(null);
        SQLiteDatabase db=dbCls.getReadableDatabase();
        Cursor crs=db.rawQuery("Select * from Temp_Master_Patient_Details order by Patient_Name",null);

        int max=crs.getCount();
        SNAME=new String[max];
        // With no rows, SNAME stays a zero-length array and no adapter is set, which is what makes
        // Validation reject the save.
        if(max>0){
            crs.moveToFirst();
            int i=0;
            do{
                String PatientName=crs.getString(crs.getColumnIndex("Patient_Name"));
                // An empty stored name is shown as "0", so the row still has text; deleting that
                // row then matches on "0", not on the empty name.
                if(PatientName.length()>0){
                    SNAME[i]=PatientName;
                }else{
                    SNAME[i]="0";
                }
                i=i+1;
            }while(crs.moveToNext());
            ClientListViewAdapter adapter=new ClientListViewAdapter(this,SNAME);
            lst_PatientNames.setAdapter(adapter);
        }
        crs.close();
    }
    /**
     * Loads the single saved profile row into the mobile and email fields, sets oldMobile from it,
     * and then redraws the name list.
     */
    private void fill_data(){
        oldMobile="";
        SQLiteDatabase db=dbCls.getReadableDatabase();
        Cursor crs=db.rawQuery("Select * from AC_Master_Patient",null);
        if(crs.getCount()>0){
            crs.moveToFirst();
            String strMSISDN=crs.getString(crs.getColumnIndex("Patient_Mobile"));
            String strEMail=crs.getString(crs.getColumnIndex("Patient_EMail"));
            // A null column blanks the field and leaves oldMobile as "", so Validation later takes
            // the typed mobile as the old one.
            if(strMSISDN!=null){
                oldMobile=strMSISDN;
                txtPMobile.setText(strMSISDN);
            }else{
                txtPMobile.setText("");
            }
            if(strEMail!=null){
                txtPEmail.setText(strEMail);
            }else{
                txtPEmail.setText("");
            }
            fill_sub_data();

        }else{
            // With no saved profile, all three input fields are cleared.
            txtPEmail.setText("");
            txtPMobile.setText("");
            txtPName.setText("");
        }
        crs.close();
        fill_sub_data();
    }
    /**
     * List adapter over the activity's SNAME array; each row shows a name and a delete control
     * that removes that name from the staging table.
     */
    protected class ClientListViewAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater=null;
        public ClientListViewAdapter(Context mainActivity, String[] list) {
            // Assigns the outer SNAME field rather than a field of its own, so the adapter and the
            // activity share one array.
            SNAME=list;
            this.context=mainActivity;
            inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return SNAME.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the name; callers must index SNAME themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView;
            final ClientHolder holder=new ClientHolder();
            // A new row is inflated on every call, and convertView is not reused.
            rowView = inflater.inflate(R.layout.lyt_patientnames, parent, false);
            holder.vName=(MyTextView1) rowView.findViewById(R.id.txtListViewPatientName);
            holder.vName.setText(SNAME[position]);
            holder.vDeletePatientName=(TextView)rowView.findViewById(R.id.cmdDeletePatientName);

            holder.vDeletePatientName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by name, which matches one row because AddPatient refuses duplicate
                    // names; the list is then rebuilt from the table, not edited in place.
                    SQLiteDatabase db=dbCls.getWritableDatabase();
                    String sql="Delete from Temp_Master_Patient_Details where Patient_Name=?";
                    db.execSQL(sql, new Object[]{SNAME[position]});
                    fill_sub_data();
                }
            });
            return rowView;
        }
        public class ClientHolder {
            MyTextView1 vName;
            TextView vDeletePatientName;
        }
    }

    /**
     * Checks the form in order: at least one name, a mobile of at least 10 characters, and a
     * well-formed email if one is given, then network access; the first failure sets an error or
     * shows a message and returns false.
     */
    private  Boolean Validation(){
        // Counts list rows, not the name field, so a typed but unadded name does not pass this
        // check.
        if (lst_PatientNames.getCount()==0) {
            txtPName.setError("Please Specify At Least One Name");
            return false;
        } else {
            txtPName.setError(null);
        }
        if (txtPMobile.getText().toString().length()==0) {
            txtPMobile.requestFocus();
            txtPMobile.setError("Please Specify Mobile Number");
            return false;
        } else if (txtPMobile.getText().length() < 10) {
            txtPMobile.setError("Enter a valid mobile");
            txtPMobile.requestFocus();
            return false;
        } else {
            txtPMobile.setError(null);
        }
        // Email is optional; an empty field skips the pattern check.
        if(txtPEmail.getText().toString().length()!=0){
            if (!EMAIL_PATTERN.matcher(txtPEmail.getText()).matches()) {
                txtPEmail.requestFocus();
                txtPEmail.setError("Please Specify Valid EMail Address");
                return false;
            }else{
                txtPEmail.setError(null);
            }
        }
        // The first save on a device with no stored mobile sends the same number as both old and
        // new mobile.
        if(oldMobile.equals("")){
            oldMobile=txtPMobile.getText().toString();
        }
        // Done last, after oldMobile may have been set, so a failed network check still keeps that
        // value.
        if(!isNetworkAvailable()){
            Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_SHORT);
            snackbar.show();
            return false;
        }
        return true;
    }

    /**
     * True only when there is an active network that reports itself connected; a null active
     * network means offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private ProgressDialog mProgressDialog;
    /**
     * Makes the dialog once and reuses it on later calls.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide() keeps the dialog object, so showProgressDialog can show the same one again.
            mProgressDialog.hide();
        }
    }

    /**
     * Starts the upload and returns true as soon as the task has been started; the server's reply
     * is only shown later as a toast, so true does not mean the upload succeeded.
     */
    private Boolean SaveOnline(){
        try{
            // The name comes from the global that Save_Local_Data sets to the lowest-P_No name, so
            // Save_Local_Data must run first.
            String SPName=GeneralDeclarations.glbPatientName;
            String SPEmail=txtPEmail.getText().toString();
            String SPMobile=txtPMobile.getText().toString();


            class SaveProfile extends AsyncTask<Void,Void,String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(clientProfile.this, "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try{
                        loading.dismiss();
                        // Shows the server's response text as is; any error in dismissing or
                        // showing is caught and ignored.
                        Toast.makeText(clientProfile.this, s, Toast.LENGTH_LONG).show();
                    }catch (Exception ex){

                    }
                }

                @Override
                protected String doInBackground(Void... v) {
                    // Posts the old mobile, new mobile, email and one name as form fields and
                    // returns the response body to onPostExecute.
                    HashMap<String,String> params = new HashMap<>();
                    params.put("Patient_OldMobile",oldMobile);
                    params.put("Patient_EMail",SPEmail);
                    params.put("Patient_Name",SPName);
                    params.put("Patient_Mobile",SPMobile);

                    RequestHandler rh = new RequestHandler();
                    String res = rh.sendPostRequest("https://api.clinicprofile.example/php/apnaclinic/SaveClientProfile.php",params);
                    return res;
                }
            }

            SaveProfile sp = new SaveProfile();
            sp.execute();
            return true;
        }catch(Exception ex){
            return false;
        }
    }
    /**
     * Sets HighNo to one more than column 0 of the staging row with the largest P_No, e.g. rows
     * with P_No 1, 2 and 5 give 6, and an empty table gives 1.
     */
    private void GetMaxNo(){
        // Opens and closes its own helper instead of using the activity's dbCls.
        DBCls dbCls=new DBCls(this);
        SQLiteDatabase db=dbCls.getReadableDatabase();
        String sql="Select * from Temp_Master_Patient_Details order by P_No desc";
        Cursor crs=db.rawQuery(sql,null);
        if(crs.getCount()>0){
            crs.moveToFirst();
            String Str=crs.getString(0);
            HighNo=Integer.parseInt(Str);
            HighNo=HighNo+1;
        }else{
            HighNo=1;
        }
        crs.close();
        dbCls.close();
    }
    /**
     * Adds the typed name to the staging table under a new P_No and redraws the list; empty or
     * already listed names are refused with a toast.
     */
    private void AddPatient(){
        String PName=txtPName.getText().toString();
        if(PName.length()==0){
            Toast.makeText(this,"Please Enter Patient Name",Toast.LENGTH_LONG).show();
            return;
        }
        SQLiteDatabase db=dbCls.getReadableDatabase();
        // Exact, case-sensitive match on the name; "Ram" and "ram" count as different names.
        Cursor crs=db.rawQuery("Select * from Temp_Master_Patient_Details where Patient_Name=?",new String[]{PName});
        if(crs.getCount()>0){
            crs.close();
            Toast.makeText(this,"This Patient Name Already Exists",Toast.LENGTH_LONG).show();
            return;
        }
        crs.close();
        // HighNo must be worked out after the duplicate check and before the insert that uses it.
        GetMaxNo();

        ContentValues cv=new ContentValues();
        cv.put("P_No",HighNo);
        cv.put("Patient_Name",PName);
        db=dbCls.getWritableDatabase();
        db.insert("Temp_Master_Patient_Details",null,cv);
        fill_sub_data();

    }
    /**
     * Replaces the saved profile with the form's values and the staged names, and updates the
     * globals the rest of the app reads; the only return is true at the end.
     */
    protected Boolean Save_Local_Data(){
        //Saving Patient Details.
        SQLiteDatabase db=dbCls.getWritableDatabase();
        // Keeps AC_Master_Patient to one row: the old row is removed before the new email and
        // mobile are inserted.
        String sql="Delete from AC_Master_Patient";
        db.execSQL(sql);
        ContentValues cv=new ContentValues();
        cv.put("Patient_EMail",txtPEmail.getText().toString());
        cv.put("Patient_Mobile",txtPMobile.getText().toString());
        db=dbCls.getWritableDatabase();
        db.insert("AC_Master_Patient",null,cv);
        GeneralDeclarations.glbPatientEmail=txtPEmail.getText().toString();
        GeneralDeclarations.glbPatientMobile=txtPMobile.getText().toString();
        //Saving Patient Names.

        sql="Delete from AC_Master_Patient_Details";
        // The saved name table is emptied and then refilled from the staging table in P_No order,
        // so names deleted on this screen are gone from it too.
        db.execSQL(sql);
        db=dbCls.getReadableDatabase();
        sql="Select * from Temp_Master_Patient_Details order by P_No";
        Cursor crs=db.rawQuery(sql,null);
        if(crs.getCount()>0){
            crs.moveToFirst();
            do{
                int P_No=crs.getInt(crs.getColumnIndex("P_No"));
                String PName=crs.getString(crs.getColumnIndex("Patient_Name"));
                cv=new ContentValues();
                cv.put("P_No",P_No);
                // Both branches store the same text; an empty name stays empty.
                if(PName.length()>0){
                    cv.put("Patient_Name",PName);
                }else{
                    cv.put("Patient_Name","");
                }
                db=dbCls.getWritableDatabase();
                db.insert("AC_Master_Patient_Details",null,cv);
            }while(crs.moveToNext());
        }
        crs.close();
        db=dbCls.getReadableDatabase();
        sql="Select * from AC_Master_Patient_Details order by P_No";
        crs=db.rawQuery(sql,null);
        if(crs.getCount()>0){
            crs.moveToFirst();
            // The first name by P_No becomes glbPatientName, the name SaveOnline sends, e.g. names
            // added in the order Asha then Ravi give Asha.
            GeneralDeclarations.glbPatientName=crs.getString(crs.getColumnIndex("Patient_Name"));
        }
        crs.close();
        return true;
    }
    /**
     * Copies the saved names into the staging table, which onCreate has just emptied, and sets the
     * verified state and mobile controls.
     */
    private void initTempList(){
        SQLiteDatabase db=dbCls.getReadableDatabase();
        String sql="Select * from AC_Master_Patient_Details order by Patient_Name";
        Cursor crs=db.rawQuery(sql,null);
        if(crs.getCount()>0){

            crs.moveToFirst();
            do{
                int P_No=crs.getInt(crs.getColumnIndex("P_No"));
                String PName=crs.getString(crs.getColumnIndex("Patient_Name"));
                ContentValues cv=new ContentValues();
                cv.put("P_No",P_No);
                if(PName.length()>0){
                    cv.put("Patient_Name",PName);
                }else{
                    cv.put("Patient_Name","");
                }
                db=dbCls.getWritableDatabase();
                db.insert("Temp_Master_Patient_Details",null,cv);
            }while(crs.moveToNext());
            crs.close();
            //This Code is to check if device is verified or not.
            db=dbCls.getReadableDatabase();
            // The device counts as verified when ISDeviceVerified holds any row; the stored value
            // is not read.
            sql="Select * from ISDeviceVerified";
            crs=db.rawQuery(sql,null);
            isDeviceVerified = Boolean.FALSE;
            // A verified device shows the label and locks the mobile; otherwise the mobile stays
            // editable and the verify button is shown.
            if(crs.getCount()>0){
                isDeviceVerified = Boolean.TRUE;
                crs.moveToFirst();
                lblVerified.setVisibility(View.VISIBLE);
                txtPMobile.setEnabled(Boolean.FALSE);
            }else{
                lblVerified.setVisibility(View.GONE);
                txtPMobile.setEnabled(Boolean.TRUE);
                cmdVerifyMobile.setVisibility(View.VISIBLE);
            }
        }else{
            // With no saved names, the verify button stays hidden whatever ISDeviceVerified holds.
            lblVerified.setVisibility(View.GONE);
            txtPMobile.setEnabled(Boolean.TRUE);
            cmdVerifyMobile.setVisibility(View.GONE);
        }
        crs.close();
    }
    /**
     * Order matters: the staging table is emptied and refilled by initTempList before fill_data,
     * which ends by drawing the list from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_profile);
        dbCls=new DBCls(this);
        txtPName=(MyEditText)findViewById(R.id.txtPatientName) ;
        txtPMobile=(MyEditText)findViewById(R.id.txtPatientMobile);
        txtPEmail=(MyAutocompleteTextView)findViewById(R.id.txtPatientEmail) ;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        lst_PatientNames=(ListView)findViewById(R.id.lstPatientNames);
        cmdSave=(MyTextView)findViewById(R.id.cmdSaveProfileDetails);
        cmdAddName=(MyTextView)findViewById(R.id.cmdAddName);

        cmdVerifyMobile=(MyTextView)findViewById(R.id.cmdVerifyMobile);

        txtOTP=(MyEditText)findViewById(R.id.txtOTP);
        cmdVerifyOTP=(MyTextView)findViewById(R.id.cmdVerifyOTP);
        lytVerifyOTP=(LinearLayout)findViewById(R.id.lytOTP);

        lblVerified=(MyTextView)findViewById(R.id.lblVerified);
        cmdVerifyMobile.setVisibility(View.GONE);
        lytVerifyOTP.setVisibility(View.GONE);

        // Removes staging rows left over from an earlier visit, so the list starts from the saved
        // names only.
        SQLiteDatabase db=dbCls.getWritableDatabase();
        String sql="Delete from Temp_Master_Patient_Details";
        db.execSQL(sql);

        initTempList();
        fill_data();

        cmdAddName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPatient();
                // The name field is cleared after every attempt, also when AddPatient refused the
                // name.
                txtPName.setText("");
            }
        });
        cmdSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the first validation failure, before anything is deleted or written.
                if(!Validation()){
                    return;
                }
                SQLiteDatabase db=dbCls.getWritableDatabase();
                String sql="Delete from AC_Master_Patient";
                db.execSQL(sql);
                // The local save runs before the upload because SaveOnline reads the name that
                // Save_Local_Data puts in the global.
                if(!Save_Local_Data()){
                    Toast.makeText(getApplicationContext(),"Something Wend Wrong, Please Try Again",Toast.LENGTH_LONG).show();
                    return;
                }
                // Only a failure to start the upload shows this toast; the server's reply arrives
                // later.
                if(!SaveOnline()){
                    Toast.makeText(getApplicationContext(),"Something Wend Wrong, Please Try Again",Toast.LENGTH_LONG).show();
                }
            }
        });
        cmdVerifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least 10 characters after trimming; the trimmed number is also put into
                // the global mobile before the code is requested.
                String MSISDN=txtPMobile.getText().toString().trim();
                if(MSISDN.isEmpty() || MSISDN.length()<10){
                    txtPMobile.setError("Enter a valid mobile");
                    txtPMobile.requestFocus();
                    return;
                }
                // The code entry row appears as soon as a code is requested, before any reply
                // comes back.
                lytVerifyOTP.setVisibility(View.VISIBLE);
                GeneralDeclarations.glbPatientMobile=MSISDN;
                sendVerificationCode(GeneralDeclarations.glbPatientMobile);
            }
        });
        cmdVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String OTP=txtOTP.getText().toString().trim();
                // Sign-in is not tried until onCodeSent has given a verification id and at least 6
                // characters have been entered.
                if(OTP.isEmpty() || OTP.length()<6 || mVerificationId == null){
                    txtOTP.setError("Enter valid code");
                    txtOTP.requestFocus();
                    return;
                }
                verifyVerificationCode(OTP);
            }
        });
        // mAuth is set last, but it is only used in sign-in callbacks that run after onCreate has
        // finished.
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Firebase callbacks for phone verification, run on the main thread as set in
     * sendVerificationCode.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            //Getting the code sent by SMS
            String code = credential.getSmsCode();

            //sometime the code is not detected automatically
            //in this case the code will be null
            //so user has to manually enter the code
            if (code != null) {
                // When the SMS code is detected on the device, it is shown in the field and signed
                // in with at once, without the verify button.
                txtOTP.setText(code);
                //verifying the code
                verifyVerificationCode(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Shows Firebase's own error message; the code entry row stays visible.
            Toast.makeText(clientProfile.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            // The id stored here is what verifyVerificationCode pairs with the code the user
            // types.
            super.onCodeSent(s, forceResendingToken);
            //storing the verification id that is sent to the user
            mVerificationId = s;
        }
    };

    /**
     * Asks Firebase to send a code to the number, with the fixed +91 prefix added in front of the
     * digits typed; results come back through mCallbacks.
     */
    private void sendVerificationCode(String mobile) {

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + mobile,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                TaskExecutors.MAIN_THREAD,               // Executor for the callbacks
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }


    /**
     * Builds a credential from the stored verification id and the given code, then signs in with
     * it.
     */
    private void verifyVerificationCode(String otp) {
        //creating the credential
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otp);

        //signing the user
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Signs in with the credential; on success it records the device as verified, locks the mobile
     * field and hides the verify controls, otherwise it shows a snackbar.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // ISDeviceVerified is emptied before the insert, so it keeps one row
                            // however many times the number is verified.
                            SQLiteDatabase db=dbCls.getWritableDatabase();
                            String sql="Delete from ISDeviceVerified";
                            db.execSQL(sql);
                            ContentValues cv=new ContentValues();
                            cv.put("ISVerified",Boolean.TRUE);
                            db=dbCls.getWritableDatabase();
                            db.insert("ISDeviceVerified",null,cv);

                            Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content),"Phone Successfully Verified",Snackbar.LENGTH_SHORT);
                            snackbar.show();

                            cmdVerifyMobile.setVisibility(View.GONE);
                            lytVerifyOTP.setVisibility(View.GONE);
                            lblVerified.setVisibility(View.VISIBLE);
                            txtPMobile.setEnabled(Boolean.FALSE);
                            isDeviceVerified = Boolean.TRUE;
                        } else {
                            //verification unsuccessful.. display an error message
                            Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content),"Something is wrong, we will fix it soon...",Snackbar.LENGTH_SHORT);
                            // The code entry row stays open, so the user can type the code again.
                            snackbar.show();
                        }
                    }
                });
    }

}
