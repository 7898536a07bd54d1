package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete text field in the app's font, fonts/DejaVuSans.ttf from the assets.
 */
public class MyAutocompleteTextView extends AutoCompleteTextView {

    public MyAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.get(context));
    }
}
