package customfonts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app-font button of the older layouts: the same as MyButton2.
 */
public class MyButton extends MyButton2 {

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context) {
        super(context);
    }

}
