package alrilin.apnaclinic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the app from Splash against the
 * backend stand-in, lets the splash hand over, prints the texts of the screen it lands on and
 * draws that screen to target/screen.png. With -Dsignup="MOBILE,NAME" it then signs up on that
 * screen as a user would and shows the main menu too (target/screen-main.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        show(screen, "target/screen.png");
        String signup = System.getProperty("signup", "");
        if (screen instanceof SignUP && signup.contains(",")) {
            ((TextView) screen.findViewById(R.id.txtPatientMobile)).setText(signup.split(",")[0]);
            ((TextView) screen.findViewById(R.id.txtPatientName)).setText(signup.split(",")[1]);
            click(screen, R.id.cmdSignUP);
            waitUntil("the sign-up", screen::isFinishing);
            show(next(), "target/screen-main.png");
        }
    }

    private static void show(Activity screen, String png) throws Exception {
        // Give the screen's first replies from the server time to arrive.
        long end = System.currentTimeMillis() + 3000;
        waitUntil("the first replies", () -> System.currentTimeMillis() > end);

        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to " + png);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
            if (!text.equals("[null]")) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
