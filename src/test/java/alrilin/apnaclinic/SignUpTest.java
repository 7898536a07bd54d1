/*
 * Tests sign-up on a first start. signUp fills in the mobile and name and taps the button. The
 * tests check the stored profile and the main menu on success, staying on sign-up when the server
 * cannot be reached, and the field errors for a short mobile or a missing name.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing up on the first start. */
public class SignUpTest extends AppTestBase {

    /**
     * With no profile stored, launch opens the sign-up screen.
     */
    static Activity signUp(String mobile, String name) {
        Activity signUp = launch();
        ((TextView) signUp.findViewById(R.id.txtPatientMobile)).setText(mobile);
        ((TextView) signUp.findViewById(R.id.txtPatientName)).setText(name);
        click(signUp, R.id.cmdSignUP);
        return signUp;
    }

    @Test
    public void signUpIsStoredPostedAndOpensTheMainMenu() {
        Activity signUp = signUp("9811100001", "Asha");
        // The screen closes only after the server has replied.
        waitUntil("the server's reply", signUp::isFinishing);
        assertTrue(next() instanceof MainActivity);
        // The profile is read back from the local database.
        Cursor profile = new DBCls(app()).getReadableDatabase().rawQuery("Select * from SC_Master_Patient", null);
        profile.moveToFirst();
        assertEquals("9811100001", profile.getString(profile.getColumnIndex("Patient_Mobile")));
        assertEquals("Asha", profile.getString(profile.getColumnIndex("Patient_Name")));

        // The server already keeps the profile posted at sign-up, so saving it again updates it.
        Activity details = ProfileTest.openProfileDetails();
        // Saving unchanged details right after sign-up gets the server's "updated" reply.
        click(details, R.id.cmdSaveProfileDetails);
        waitUntil("the server's reply", () -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpStaysWhenTheServerIsNotReached() {
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection is routed through a proxy at local port 1, so the sign-up request
        // fails.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            Activity signUp = signUp("9811100003", "Asha");
            waitUntil("the failure", () -> "Something Wend Wrong, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(signUp.isFinishing());
        } finally {
            ProxySelector.setDefault(direct);
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A failed sign-up stores no profile.
        assertEquals(0, new DBCls(app()).getReadableDatabase().rawQuery("Select * from AC_Master_Patient", null).getCount());
    }

    @Test
    public void shortMobileOrMissingNameIsRefused() {
        // Five digits are too short for a mobile number.
        Activity signUp = signUp("98111", "Asha");
        assertEquals("Enter a valid mobile", ((TextView) signUp.findViewById(R.id.txtPatientMobile)).getError().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((TextView) signUp.findViewById(R.id.txtPatientMobile)).setText("9811100002");
        ((TextView) signUp.findViewById(R.id.txtPatientName)).setText("");
        click(signUp, R.id.cmdSignUP);
        // With a valid mobile but an empty name, the name field is marked instead.
        assertEquals("Please Specify Your Name", ((TextView) signUp.findViewById(R.id.txtPatientName)).getError().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, new DBCls(app()).getReadableDatabase().rawQuery("Select * from AC_Master_Patient", null).getCount());
    }
}
