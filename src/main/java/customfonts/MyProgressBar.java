/*
 * Progress bar that adds nothing to the framework class and only forwards each of the four
 * standard view constructors.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        super(context);

    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * styleRes supplies default attributes only when defStyleAttr is 0 or is not found in the
     * theme.
     */
    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        super(context, attrs, defStyleAttr, styleRes);
    }
}
