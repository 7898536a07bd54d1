package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the app's font, fonts/DejaVuSans.ttf from the assets.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.get(context));
    }
}
