/*
 * Dialog that offers a new case or an old case. Either button stores the choice in
 * GeneralDeclarations.glbNewCase, opens BookAppointment and dismisses the dialog, so the flag is
 * already set when BookAppointment starts.
 */
package alrilin.apnaclinic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import customfonts.MyTextView;

public class caseType_dialog   extends Dialog implements
        View.OnClickListener {

    /**
     * Used as the source context of each Intent; the dialog's own context starts the activity.
     */
    public Activity mActivity;

    public caseType_dialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    MyTextView cmdNewCase;
    MyTextView cmdOldCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.casetype_layout);
        cmdNewCase=(MyTextView) findViewById(R.id.cmdNewCase);
        cmdOldCase=(MyTextView) findViewById(R.id.cmdOLDCase);

        cmdNewCase.setOnClickListener(this);
        cmdOldCase.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A click from any other view id does nothing and leaves the dialog open.
        int id = v.getId();
        if (id == R.id.cmdNewCase) {
            GeneralDeclarations.glbNewCase=true;
            Intent i_ch1 = new Intent(mActivity, BookAppointment.class);
            getContext().startActivity(i_ch1);

            dismiss();
        } else if (id == R.id.cmdOLDCase) {
            GeneralDeclarations.glbNewCase=false;

            Intent i_ch2 = new Intent(mActivity, BookAppointment.class);
            getContext().startActivity(i_ch2);

            dismiss();
        }
    }
}
