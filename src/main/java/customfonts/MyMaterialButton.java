/*
 * Material button that, in each constructor and outside the layout editor, swaps its typeface for
 * the regular or bold app font. The font is chosen from the style the superclass applied, and a
 * missing typeface leads to the regular font.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyMaterialButton extends MaterialButton {

    public MyMaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyMaterialButton(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {
            Typeface tf;

            int typeconfig;

            // Style bits decide the file. BOLD (1) and BOLD_ITALIC (3) give bold, while NORMAL
            // (0), ITALIC (2) and other values give regular. For example, a button with textStyle
            // bold gets the bold asset.
            if (getTypeface() != null) {
                typeconfig = getTypeface().getStyle();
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
            } else {
                tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_REGULAR);
            }
            // Applied after the superclass constructor, so this face replaces any font from XML or
            // the theme.
            setTypeface(tf);
        }
    }

}
