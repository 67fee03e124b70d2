/*
 * Edit text that, when built, replaces its typeface with the regular or bold app font, chosen from
 * the style of the typeface the superclass set. This is skipped in the layout editor. The chosen
 * face is kept in a field as well as applied to the view.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyEditText2 extends AppCompatEditText {

    /**
     * Written only by init(). It holds the asset face picked when the view was built, not any
     * typeface set later.
     */
    private Typeface tf;

    public MyEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyEditText2(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {

            int typeconfig;

            // A null typeface goes straight to regular. Otherwise BOLD and BOLD_ITALIC give bold,
            // and NORMAL, ITALIC or other values give regular.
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
            // All three constructors reach this line, so outside preview the view starts with an
            // asset face.
            setTypeface(tf);
        }
    }

}
