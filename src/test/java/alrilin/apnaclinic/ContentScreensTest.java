/*
 * Checks the screens filled from the server: about the doctor, the gallery, notes, contact and
 * blogs. Before each test, openMainMenu stores a profile and launches the main menu. Content
 * arrives after the screen opens, so each test waits for a text or an image before asserting. Taps
 * on images lead into the full-screen pager, whose page count and current page are then checked.
 * The last test builds the contact screen directly while offline.
 */
package alrilin.apnaclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** About the doctor, gallery, notes, contact and blogs, filled from the server. */
public class ContentScreensTest extends AppTestBase {

    Activity main;

    @Before
    public void openMainMenu() {
        // With a profile stored, launch opens the main menu instead of sign-up.
        storeProfile("", "9866600001", "Uma");
        main = launch();
    }

    /**
     * Casts the result to ViewPager through findViewById's generic return type.
     */
    static ViewPager pager(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void aboutDrShowsTheTextAndThePhotoOpensFullScreen() {
        click(main, R.id.cmdAboutDr);
        Activity about = next();
        // Only the opening words of the doctor's text are fixed, so startsWith is used.
        waitUntil("the doctor's text", () -> text(about, R.id.txtAboutDr).startsWith("Dr. A. Sample has practised"));
        ImageView photo = about.findViewById(R.id.imgAboutDr);
        waitUntil("the doctor's photo", () -> photo.getDrawable() != null);

        click(about, R.id.imgAboutDr);
        Activity full = next();
        assertTrue(full instanceof FullScreenViewActivity);
        // The doctor's photo alone gives a one-page pager.
        assertEquals(1, pager(full, R.id.pager).getAdapter().getCount());
    }

    /** Native graphics, as on a device: a path that is no file decodes to nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryShowsFiftyImagesAndOpensThePagerAtTheTappedOne() {
        click(main, R.id.cmdGallery);
        Activity gallery = next();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // The adapter reports all 50 images before any of them has loaded.
        assertEquals(50, grid.getAdapter().getCount());
        // Grid children exist only after layout, hence the child count check before getChildAt(0).
        waitUntil("the first image", () -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);

        // Position 7 and id 7 make the pager open on image 7.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        Activity full = next();
        assertEquals(50, pager(full, R.id.pager).getAdapter().getCount());
        assertEquals(7, pager(full, R.id.pager).getCurrentItem());

        // The second form of the pager shows the images too.
        Activity second = Robolectric.buildActivity(FullScreenView.class, new Intent().putExtra("id", 7)).setup().get();
        // This form of the pager is opened with an "id" extra of 7 rather than through the grid.
        ImageView shown = second.findViewById(R.id.imgDisplay);
        waitUntil("the pager's image", () -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
    }

    @Test
    public void notesListEveryNotice() {
        // The notes screen uses the main menu's SNOTICE, so it must be loaded before notes are
        // opened.
        waitUntil("the bulletin", () -> ((MainActivity) main).SNOTICE != null);
        click(main, R.id.cmdNotes);
        Activity notes = next();
        ListView list = notes.findViewById(R.id.lstNotes);
        assertEquals(3, list.getAdapter().getCount());
        // Item 2 is the third and last notice.
        assertEquals("Online consultations now open from 2 PM to 4 PM.", list.getAdapter().getItem(2));
    }

    @Test
    public void contactShowsTheClinicsDetailsAndMap() {
        click(main, R.id.cmdContact);
        Activity contact = next();
        // The doctor's name appearing marks the contact details as loaded.
        waitUntil("the contact details", () -> text(contact, R.id.txtDrName).equals("Dr. A. Sample"));
        assertEquals("Sample Health Centre", text(contact, R.id.txtClinicName));
        assertEquals("9800000002", text(contact, R.id.txtDrWhatsapp));
        assertNotNull(contact.findViewById(R.id.mapContact));
    }

    @Test
    public void blogsShowTheEntriesImagesAndVideos() {
        click(main, R.id.cmdBlogs);
        Activity blogs = next();
        waitUntil("the blog", () -> shows(blogs, "Healthy Winter") && shows(blogs, "Daily Walk"));
        ImageView second = blogs.findViewById(R.id.imgBlog2);
        waitUntil("the blog's images", () -> second.getDrawable() != null);
        ListView videos = blogs.findViewById(R.id.lstVideoList);
        // The adapter stays null until the video list has arrived.
        waitUntil("the videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);

        // The second blog image opens the pager on page 1 of the blog's three images.
        second.performClick();
        Activity full = next();
        assertEquals(3, pager(full, R.id.pager).getAdapter().getCount());
        assertEquals(1, pager(full, R.id.pager).getCurrentItem());
    }

    @Test
    public void aScreenOpenedOfflineShowsTheConnectionMessage() {
        offline();
        // Built directly because, offline, the menu buttons only warn and do not open screens.
        Activity contact = Robolectric.buildActivity(contactdr.class).setup().get();
        assertTrue(shows(contact, "Please Check Internet Connection"));
        // Nothing was loaded, so the name stays empty.
        assertEquals("", text(contact, R.id.txtDrName));
    }
}
