package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text in the app's font, fonts/DejaVuSans.ttf from the assets.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.get(context));
    }
}
