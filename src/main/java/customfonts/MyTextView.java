package customfonts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app-font text view of the older layouts: the same as MyTextView2.
 */
public class MyTextView extends MyTextView2 {

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context) {
        super(context);
    }

}
