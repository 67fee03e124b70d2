/*
 * Edit text that, when built, swaps in the regular or bold app font based on its current style,
 * then sets its text colour to the light primary app colour. Neither step runs in the layout
 * editor. The chosen face is kept in a field.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.startapp.belezaapp.R;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyEditTextLink extends AppCompatEditText {

    /**
     * Holds the face picked by init(). Setting another typeface on the view later leaves this
     * field unchanged.
     */
    private Typeface tf;

    public MyEditTextLink(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyEditTextLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyEditTextLink(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {

            int typeconfig;

            // A null typeface falls back to regular. BOLD and BOLD_ITALIC take bold and the rest
            // take regular, so italic is not kept.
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
            setTypeface(tf);
            // Runs after super() has applied the XML attributes, so this colour replaces any
            // textColor from the layout.
            setTextColor(getResources().getColor(R.color.primary_color_light));
        }
    }

}
