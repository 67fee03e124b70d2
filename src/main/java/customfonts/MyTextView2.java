/*
 * Text view that, when built, replaces its typeface with the regular or bold app font. The font is
 * chosen from the style of the typeface the superclass set from XML and the theme. The layout
 * editor preview is left untouched, and each of the three constructors ends in init().
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyTextView2 extends AppCompatTextView {

    public MyTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView2(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {
            Typeface tf;

            // A null typeface goes to regular. Otherwise BOLD and BOLD_ITALIC give bold, and
            // NORMAL, ITALIC or any other value give regular.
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
            // Only the face used when the view is built is chosen here, and later setTypeface
            // calls from code override it. For example, textStyle italic in XML ends up as the
            // regular asset.
            setTypeface(tf);
        }
    }

}
