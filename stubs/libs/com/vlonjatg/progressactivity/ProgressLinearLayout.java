// Stand-in for the progress-activity library's ProgressLinearLayout: swaps its children for a loading, empty or error view.
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProgressLinearLayout extends LinearLayout {

    private static final int CONTENT = 0;
    private static final int LOADING = 1;
    private static final int EMPTY = 2;
    private static final int ERROR = 3;

    private final List<View> contentViews = new ArrayList<>();
    // The loading, empty or error view on show, or null while the content is shown.
    private View stateView;
    private int state = CONTENT;

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    /**
     * The library's own loading, empty and error style attributes are not read here, so the state
     * views always use plain widget defaults; the library reads them to size and colour those
     * views.
     */
    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != stateView) {
            contentViews.add(child);
        }
    }

    /**
     * Shows every content child again.
     */
    public void showContent() {
        showState(null, CONTENT);
    }

    public void showLoading() {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(new ProgressBar(getContext()),
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState(frame, LOADING);
    }

    public void showEmpty(Drawable icon, String title, String description) {
        showState(messageView(icon, title, description), EMPTY);
    }

    public void showError(Drawable icon, String title, String description, String buttonText,
                          View.OnClickListener buttonClickListener) {
        LinearLayout message = messageView(icon, title, description);
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(buttonClickListener);
        message.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showState(message, ERROR);
    }

    public boolean isContent() {
        return state == CONTENT;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    public boolean isEmpty() {
        return state == EMPTY;
    }

    private LinearLayout messageView(Drawable icon, String title, String description) {
        LinearLayout message = new LinearLayout(getContext());
        message.setOrientation(VERTICAL);
        message.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(icon);
        message.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        message.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        descriptionView.setGravity(Gravity.CENTER);
        message.addView(descriptionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return message;
    }

    /**
     * Replaces the current state view with view (null for none) and hides the content children
     * while a state view is shown.
     */
    private void showState(View view, int newState) {
        if (stateView != null) {
            removeView(stateView);
        }
        stateView = view;
        state = newState;
        for (View child : contentViews) {
            child.setVisibility(view == null ? VISIBLE : GONE);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
