package customfonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's font from the assets once and shares it between the widgets.
 */
final class Fonts {
    private static Typeface typeface;

    static Typeface get(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }
}
