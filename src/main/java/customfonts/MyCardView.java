/*
 * Card view that forces a square shape by measuring with the width constraint in both dimensions.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class MyCardView extends CardView {

    /**
     * Only the XML constructor is defined, so code cannot create this card with a Context alone.
     */
    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make card height same as width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
