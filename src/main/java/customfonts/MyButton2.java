/*
 * Material button whose constructors each end by swapping the typeface for the regular or bold app
 * font. The font is picked from the style of the typeface the superclass left in place. Nothing
 * runs in the layout editor preview.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyButton2 extends MaterialButton {

    public MyButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyButton2(Context context) {
        super(context);
        init();

    }

    private void init() {
        // In preview rendering the button keeps the theme's typeface.
        if (!isInEditMode()) {
            Typeface tf;

            // Style is an int bit set: NORMAL is 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3.
            int typeconfig = getTypeface().getStyle();

            // BOLD and BOLD_ITALIC choose the bold asset and every other style the regular one.
            // For example, textStyle italic yields the regular asset, so italic is lost.
            switch (typeconfig) {
                case Typeface.NORMAL:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_REGULAR);
                    break;
                case Typeface.BOLD:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_BOLD);
                    break;
                case Typeface.ITALIC:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_REGULAR);
                    break;
                case Typeface.BOLD_ITALIC:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_BOLD);
                    break;
                default:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_REGULAR);
                    break;
            }
            setTypeface(tf);
        }
    }

}
