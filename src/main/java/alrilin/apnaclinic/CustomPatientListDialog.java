/*
 * Shows the locally stored patient names in a list and reports the one the user taps. onCreate
 * opens DBCls and fill_sub_data reads all rows of AC_Master_Patient_Details sorted by name into
 * SNAME, which the inner adapter displays. A tap passes the name to the OnPatientDialogResult
 * callback set through setDialogResult, stores it in GeneralDeclarations.glbPatientName and closes
 * the dialog. setDialogResult has to be called before the tap for the selection to be reported.
 */
package alrilin.apnaclinic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import customfonts.MyTextView1;

public class CustomPatientListDialog extends Dialog {

    public Activity mActivity;
    ListView lst_SelPatientNames;
    DBCls dbCls;
    /**
     * One entry per stored row, in name order; shared by the dialog and its adapter.
     */
    public String SNAME[];
    OnPatientDialogResult onPatientDialogResult;
     private void fill_sub_data()
    {
        // Clears any earlier adapter so the list stays empty when the query returns no rows.
        lst_SelPatientNames.setAdapter(null);

        SQLiteDatabase db = dbCls.getReadableDatabase();
        Cursor cur = db.rawQuery("Select * from AC_Master_Patient_Details order by Patient_Name", null);
        int POS = 0;
        SNAME = new String[cur.getCount()];
        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            do {
                String sname = cur.getString(cur.getColumnIndex("Patient_Name"));
                if (sname.length() > 0)
                {
                    SNAME[POS] = sname;
                }
                else
                {
                    // An empty name is shown as the text 0 so each row keeps its place; the array
                    // length still equals the row count.
                    SNAME[POS] = "0";
                }
                POS= POS +1;
            } while (cur.moveToNext());
            ClientListViewAdapter adapter = new ClientListViewAdapter(getContext(), SNAME);
            lst_SelPatientNames.setAdapter(adapter);
        }
        cur.close();
    }

    public CustomPatientListDialog(Activity a) {
        super(a);
        this.mActivity=a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_patientslist_dialog);
        lst_SelPatientNames=findViewById(R.id.lstSelectPatientNames);
        dbCls= new DBCls(getContext());
        fill_sub_data();
    }

    public void setDialogResult(OnPatientDialogResult onPatientDialogResult){
        this.onPatientDialogResult = onPatientDialogResult;
    }

    protected class ClientListViewAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater = null;

        public ClientListViewAdapter(Context context, String[] NAME)
        {
            this.context = context;
            // Reassigns the outer SNAME to the passed array, so getCount and getView read the same
            // array the dialog filled.
            SNAME = NAME;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return SNAME.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a name; the name is taken from SNAME.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ClientListHolder
        {
            MyTextView1 vName;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ClientListHolder holder = new ClientListHolder();
            // A new row is inflated on every call and convertView is not reused, so each visible
            // row is built fresh.
            View rowView = inflater.inflate(R.layout.lyt_patientnamelist, parent, false);

            holder.vName = (MyTextView1) rowView.findViewById(R.id.txtListViewPatientName);
            holder.vName.setText(SNAME[position]);

            holder.vName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a callback the tap only closes the dialog and the global patient
                    // name stays unchanged.
                    if(onPatientDialogResult != null)
                    {
                        onPatientDialogResult.finish(SNAME[position]);
                        // This global is what the cancellation screens show as the patient's name.
                        GeneralDeclarations.glbPatientName=SNAME[position];
                    }
                    dismiss();
                }
            });
            return rowView;
        }
    }

    public interface OnPatientDialogResult{
        void finish(String result);
    }
}
