/*
 * Number picker that gives the regular app font to each EditText child as it is attached through
 * any of the three overridden addView forms. Other children are left as they are, and the
 * constructors add no styling of their own.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyNumberPicker extends NumberPicker {


    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        // The child is attached before styling, so init() works on a view that is already in this
        // picker.
        super.addView(child);

        init(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        init(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        init(child);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context) {
        super(context);
    }

    private void init(View child) {
        // A new Typeface is loaded from assets on each call, even when the child is not an
        // EditText.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_REGULAR);

        if (child instanceof EditText) {
            ((EditText) child).setTypeface(typeface);
        }
    }

}
