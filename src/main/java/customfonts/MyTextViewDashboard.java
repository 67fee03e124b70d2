/*
 * Text view that, in each constructor and outside the layout editor, replaces its typeface with
 * the regular or bold dashboard font according to the current style. It is built exactly like
 * MyTextView3, and the two load the same asset paths.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import static com.startapp.belezaapp.Utils.FONT_DASHBOARD_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_DASHBOARD_PATH_REGULAR;

public class MyTextViewDashboard extends AppCompatTextView {

    public MyTextViewDashboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyTextViewDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyTextViewDashboard(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {
            Typeface tf;

            // The style is read from whatever typeface the superclass applied from XML or theme
            // attributes.
            int typeconfig = getTypeface().getStyle();

            // BOLD and BOLD_ITALIC load the bold dashboard file; NORMAL, ITALIC and unknown values
            // load regular, so italic is dropped.
            switch (typeconfig) {
                case Typeface.NORMAL:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_DASHBOARD_PATH_REGULAR);
                    break;
                case Typeface.BOLD:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_DASHBOARD_PATH_BOLD);
                    break;
                case Typeface.ITALIC:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_DASHBOARD_PATH_REGULAR);
                    break;
                case Typeface.BOLD_ITALIC:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_DASHBOARD_PATH_BOLD);
                    break;
                default:
                    tf = Typeface.createFromAsset(getContext().getAssets(), FONT_DASHBOARD_PATH_REGULAR);
                    break;
            }
            setTypeface(tf);
        }
    }

}
