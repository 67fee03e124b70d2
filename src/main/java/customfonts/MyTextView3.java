/*
 * Text view that, when built, swaps its typeface for the regular or bold dashboard font, chosen
 * from the style of the typeface the superclass left. It does nothing in the layout editor
 * preview. It uses the same style mapping as the app-font views but reads the dashboard asset
 * paths.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import static com.startapp.belezaapp.Utils.FONT_DASHBOARD_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_DASHBOARD_PATH_REGULAR;

public class MyTextView3 extends AppCompatTextView {

    public MyTextView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyTextView3(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {

            Typeface tf;

            // The style is an int: NORMAL 0, BOLD 1, ITALIC 2, BOLD_ITALIC 3.
            int typeconfig = getTypeface().getStyle();

            // Values 1 and 3 select the bold dashboard asset; 0, 2 and any other value select
            // regular. For example, textStyle bold|italic gives bold.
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
