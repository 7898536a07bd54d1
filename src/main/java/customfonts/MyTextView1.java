package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for list rows and the calendar in the app's font, fonts/DejaVuSans.ttf from the assets.
 */
public class MyTextView1 extends TextView {

    public MyTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.get(context));
    }
}
