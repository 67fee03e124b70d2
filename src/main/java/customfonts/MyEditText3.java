/*
 * Material text input field that, when built, swaps its typeface for the regular or bold app font
 * according to the style the superclass applied. This is skipped in the layout editor preview. The
 * face used is also stored in a field.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyEditText3 extends TextInputEditText {

    private Typeface tf;

    public MyEditText3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyEditText3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyEditText3(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {

            int typeconfig;

            // Reads the style bits directly from the current typeface: NORMAL 0, BOLD 1, ITALIC 2,
            // BOLD_ITALIC 3.
            typeconfig = getTypeface().getStyle();

            // Values 1 and 3 choose bold; 0, 2 and anything else choose regular. For example, 3
            // for bold italic gives the bold asset.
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
