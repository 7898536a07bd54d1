/*
 * Checks what launch opens: sign-up when no profile is stored, otherwise the main menu with the
 * server's notice, its developer item and its End button. Offline, a menu button warns and opens
 * nothing, but booking still shows the case-type dialog.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start and the main menu. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartOpensSignUp() {
        Activity first = launch();
        assertTrue(first instanceof SignUP);
    }

    @Test
    public void storedProfileOpensMainMenuWithTheServersNotice() {
        storeProfile("meera@example.com", "9876500001", "Meera");
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // Launching loads the stored mobile into the global field.
        assertEquals("9876500001", GeneralDeclarations.glbPatientMobile);
        assertEquals("BOOK APPOINTMENT", text(main, R.id.cmdbookmyappointment));
        waitUntil("the bulletin notice", () -> text(main, R.id.txtNoticeBoard).equals("Clinic closed on Sunday, 20 December."));

        shadowOf(main).clickMenuItem(R.id.mnuabtdeveloper);
        assertTrue(next() instanceof DeveloperProfile);

        click(main, R.id.cmdEnd);
        // End closes the main menu.
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineButtonsWarnButBookingStillOpens() {
        storeProfile("", "9876500002", "Kiran");
        Activity main = launch();
        offline();
        click(main, R.id.cmdGallery);
        // Offline, the gallery is not opened and a warning is shown.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(shows(main, "Please Check Internet Connection"));

        click(main, R.id.cmdbookmyappointment);
        // Booking shows its dialog even offline.
        assertTrue(ShadowDialog.getLatestDialog() instanceof caseType_dialog);
    }
}
