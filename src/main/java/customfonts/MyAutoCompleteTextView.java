/*
 * Autocomplete text field that, when built and outside the layout editor, replaces its typeface
 * with the regular or bold app font according to the current style, then swaps in an app
 * background drawable. Every constructor ends with init(), so the style read there is whatever the
 * superclass set from XML.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.startapp.belezaapp.R;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyAutoCompleteTextView(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {

            Typeface tf;

            // BOLD and BOLD_ITALIC map to the bold asset. NORMAL, ITALIC, unknown styles and a
            // null typeface map to regular, so italic is dropped.
            if (getTypeface() != null) {
                int typeconfig = getTypeface().getStyle();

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

            // Set last and after super(), so this background overrides any android:background from
            // the layout.
            setBackground(getResources().getDrawable(R.drawable.edittext_test));

        }
    }

}
