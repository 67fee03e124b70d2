// Stand-in for MaterialChipsInput's ChipView: a rounded label; no avatar or delete icon is ever drawn.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChipView extends RelativeLayout {

    private final TextView label;
    private final GradientDrawable background = new GradientDrawable();

    public ChipView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(16 * density);
        setBackground(background);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        label.setPadding(padding, 0, padding, 0);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (32 * density)));
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setLabelColor(int color) {
        label.setTextColor(color);
    }

    public void setChipBackgroundColor(int color) {
        background.setColor(color);
    }

    /**
     * No delete icon is drawn, so this changes nothing.
     */
    public void setDeletable(boolean deletable) {
    }

    /**
     * No avatar is drawn, so this changes nothing.
     */
    public void setHasAvatarIcon(boolean hasAvatar) {
    }

    public void setOnChipClicked(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }
}
