/*
 * Autocomplete text field that, outside the layout editor, sets its text colour and background
 * drawable from app resources right after construction, with no font change.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.startapp.belezaapp.R;

public class MiniAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MiniAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MiniAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MiniAutoCompleteTextView(Context context) {
        super(context);
        init();

    }

    private void init() {
        if (!isInEditMode()) {
            // Runs after super(), so these values override any textColor or background set in the
            // layout XML.
            setTextColor(getResources().getColor(R.color.primary_color));
            setBackground(getResources().getDrawable(R.drawable.edittext_test));
        }
    }

}
