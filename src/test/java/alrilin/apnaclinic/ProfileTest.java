/*
 * Tests the profile details screen reached through the main menu and My Profile. It covers adding
 * and deleting patient names, refusing a duplicate name or a bad email, saving the profile, and
 * verifying the phone with an SMS code. openProfileDetails launches the app again on each call, so
 * a second call shows what the first visit stored.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My Profile, its names and email, and phone verification. */
public class ProfileTest extends AppTestBase {

    /**
     * Walks main menu, My Profile, then the details screen, and returns that last screen.
     */
    static Activity openProfileDetails() {
        Activity main = launch();
        click(main, R.id.cmdMyProfile);
        Activity myProfile = next();
        click(myProfile, R.id.cmdMyProfileDetails);
        return next();
    }

    static void addName(Activity profile, String name) {
        ((TextView) profile.findViewById(R.id.txtPatientName)).setText(name);
        click(profile, R.id.cmdAddName);
    }

    @Test
    public void namesAreAddedDeletedAndDuplicatesRefusedThenSaved() {
        storeProfile("", "9822200001", "Ravi");
        Activity profile = openProfileDetails();
        ListView names = profile.findViewById(R.id.lstPatientNames);
        // The stored profile starts with its one name.
        assertEquals(1, names.getAdapter().getCount());

        addName(profile, "Sita");
        assertEquals(2, names.getAdapter().getCount());
        // A repeated name is refused with a toast, and no row is added.
        addName(profile, "Sita");
        assertEquals("This Patient Name Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, names.getAdapter().getCount());
        addName(profile, "Gopal");
        // Rows are in name order: Gopal, Ravi, Sita.
        names.getAdapter().getView(0, null, names).findViewById(R.id.cmdDeletePatientName).performClick();
        // Row 0 was Gopal, so deleting it leaves Ravi and Sita.
        assertEquals(2, names.getAdapter().getCount());

        ((TextView) profile.findViewById(R.id.txtPatientEmail)).setText("ravi@");
        click(profile, R.id.cmdSaveProfileDetails);
        // "ravi@" has no domain, so the save is refused with an error on the field.
        assertEquals("Please Specify Valid EMail Address", ((TextView) profile.findViewById(R.id.txtPatientEmail)).getError().toString());
        // A refused save keeps the stored profile.
        assertEquals(1, new DBCls(app()).getReadableDatabase().rawQuery("Select * from AC_Master_Patient", null).getCount());

        ((TextView) profile.findViewById(R.id.txtPatientEmail)).setText("ravi@example.com");
        click(profile, R.id.cmdSaveProfileDetails);
        // The save finishes only when the server's reply toast appears.
        waitUntil("the server's reply", () -> "Profile Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ravi@example.com", GeneralDeclarations.glbPatientEmail);
        // Adding other names leaves the stored name Ravi as the profile's name.
        assertEquals("Ravi", GeneralDeclarations.glbPatientName);

        // The saved profile is what the screen shows next time.
        Activity again = openProfileDetails();
        assertEquals("ravi@example.com", text(again, R.id.txtPatientEmail));
        // Both remaining names were stored and are listed again.
        assertEquals(2, ((ListView) again.findViewById(R.id.lstPatientNames)).getAdapter().getCount());
    }

    @Test
    public void phoneIsVerifiedWithTheSmsCode() {
        storeProfile("", "9822200002", "Ravi");
        Activity profile = openProfileDetails();
        View verify = profile.findViewById(R.id.cmdVerifyMobile);
        // An unverified phone shows the verify button and hides the verified label.
        assertEquals(View.VISIBLE, verify.getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.lblVerified).getVisibility());

        // A code entered before the SMS has been sent is refused.
        verify.performClick();
        ((TextView) profile.findViewById(R.id.txtOTP)).setText("123456");
        // The code is entered straight after tapping verify, before any SMS has come, and is
        // refused on the field.
        profile.findViewById(R.id.cmdVerifyOTP).performClick();
        assertEquals("Enter valid code", ((TextView) profile.findViewById(R.id.txtOTP)).getError().toString());
        // Verification then completes without further input.
        waitUntil("the verification", () -> profile.findViewById(R.id.lblVerified).getVisibility() == View.VISIBLE);
        // The received six-digit code ends up in the code field.
        assertTrue(text(profile, R.id.txtOTP).matches("\\d{6}"));
        // Once verified, the mobile number can no longer be edited.
        assertFalse(profile.findViewById(R.id.txtPatientMobile).isEnabled());
        assertTrue(shows(profile, "Phone Successfully Verified"));

        // A wrong code for the same request does not sign in.
        ((TextView) profile.findViewById(R.id.txtOTP)).setText("000000".equals(text(profile, R.id.txtOTP)) ? "111111" : "000000");
        // The code set above is whichever of "000000" and "111111" differs from the real one, so
        // it is wrong for certain.
        click(profile, R.id.cmdVerifyOTP);
        waitUntil("the refusal", () -> shows(profile, "Something is wrong, we will fix it soon..."));

        // The device stays verified on the next visit.
        Activity again = openProfileDetails();
        // Verification was stored, so a new visit shows the phone as already verified.
        assertEquals(View.VISIBLE, again.findViewById(R.id.lblVerified).getVisibility());
    }
}
