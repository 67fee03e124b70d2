/*
 * Autocomplete text field that, when built, replaces its typeface with an app font chosen from the
 * style of its current typeface, and that changes how Back behaves while the suggestion popup is
 * open. Each constructor calls init() after the superclass has applied the XML attributes, so the
 * style read there reflects the layout's textStyle.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_BOLD;
import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Escunde o soft keyboard quando a lista é exibida
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only Back pressed while the popup is visible is intercepted. When
        // hideSoftInputFromWindow reports that the keyboard was actually hidden, the event is
        // consumed and the popup stays open. Otherwise the key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
            InputMethodManager mgr = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr.hideSoftInputFromWindow(this.findFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS))
                return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    private void init() {
        // Skipped in the layout editor preview, so the designer renders with the default typeface.
        if (!isInEditMode()) {

            Typeface tf;

            // Only the weight carries over. BOLD and BOLD_ITALIC pick the bold asset, while
            // NORMAL, ITALIC, any other value and a null typeface pick the regular one. For
            // example, textStyle bold|italic gives the bold asset with no italic.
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
        }
    }

}
