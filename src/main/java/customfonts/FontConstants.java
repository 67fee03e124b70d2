/*
 * Holds asset paths for three font files and two helpers that build a Typeface from the regular
 * and bold paths. Each helper call creates a new Typeface from the context's assets, and no helper
 * here loads FONT_MEDIUM.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontConstants {
    public static final String FONT_NORMAL = "fonts/MavenPro-Regular.ttf";
    public static final String FONT_BOLD = "fonts/MavenPro-Bold.ttf";
    public static final String FONT_MEDIUM = "fonts/MavenPro-Medium.ttf";

    public static Typeface getfontNormal(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_NORMAL);
    }

    public static Typeface getfontBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_BOLD);
    }
}
