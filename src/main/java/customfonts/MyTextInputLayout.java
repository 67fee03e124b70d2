/*
 * Text input layout that, at the end of each constructor and outside the layout editor, replaces
 * its typeface with the regular or bold app font. The font is chosen from the style of the current
 * typeface, and a null typeface counts as NORMAL.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyTextInputLayout extends TextInputLayout {

    public MyTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyTextInputLayout(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {

            Typeface tf;

            // A null typeface (none set yet) gets the regular asset.
            int typeconfig = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;

            // Style bits pick the file. BOLD (1) and BOLD_ITALIC (3) give bold, while NORMAL (0),
            // ITALIC (2) and other values give regular, so a bold italic style yields the bold
            // asset.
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

            // Goes through TextInputLayout's setter, which applies the face to the hint and label
            // text the layout draws.
            setTypeface(tf);
        }
    }

}
