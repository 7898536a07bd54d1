package alrilin.apnaclinic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/ClinicServer.java), which is
 * started once per JVM. Each test starts from Splash, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("clinic.server") != null) {
            return;
        }
        String keystore = new File(System.getProperty("stub.dir", "target/stub"), "server.p12").getPath();
        final Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "stubs/ClinicServer.java", keystore)
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        StringBuilder log = new StringBuilder();
        for (String line; (line = out.readLine()) != null; ) {
            if (line.equals("ready")) {
                System.setProperty("clinic.server", "started");
                new Thread(() -> out.lines().forEach(System.out::println)).start();
                return;
            }
            log.append(line).append('\n');
        }
        fail("backend stand-in did not start:\n" + log);
    }

    /** The host's part that Robolectric leaves out: it creates no manifest providers. */
    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets time pass until the condition holds, while replies come in on other threads. The clock
     * moves too, so delayed messages (Picasso's batches) are delivered.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts Splash and lets it hand over after its delay. */
    static Activity launch() {
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next();
    }

    /** Creates the activity that the app last started, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A profile as the profile screen stores it. */
    static void storeProfile(String email, String mobile, String... names) {
        DBCls db = new DBCls(app());
        ContentValues patient = new ContentValues();
        patient.put("Patient_EMail", email);
        patient.put("Patient_Mobile", mobile);
        db.getWritableDatabase().insert("AC_Master_Patient", null, patient);
        for (int i = 0; i < names.length; i++) {
            ContentValues name = new ContentValues();
            name.put("P_No", i + 1);
            name.put("Patient_Name", names[i]);
            db.getWritableDatabase().insert("AC_Master_Patient_Details", null, name);
        }
    }

    /** Posts to the server as the app's screens do, for a test's setup. */
    static String post(String url, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RequestHandler().sendPostRequest(url, params);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether any view of the activity's window, a snackbar's included, shows the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
