/*
 * Checkbox that, at the end of each constructor and outside the layout editor, replaces its
 * typeface with the regular or bold app font matching the current style. Only the font face
 * changes; the label's size and colour are left alone.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyCheckBox2 extends AppCompatCheckBox {

    public MyCheckBox2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyCheckBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MyCheckBox2(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {
            Typeface tf;

            // A null typeface (none set yet) gets the regular asset.
            int typeconfig = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;

            // Style bits pick the file. BOLD (1) and BOLD_ITALIC (3) give bold, while NORMAL (0),
            // ITALIC (2) and any other value give regular. A checkbox styled bold|italic therefore
            // gets the bold asset, and italic is not carried over.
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
            // Runs after super(), so the asset face overrides any typeface or fontFamily given in
            // XML.
            setTypeface(tf);
        }
    }

}
