/*
 * Holds a TabStrip inside a horizontal scroll view. setViewPager rebuilds one TextView per adapter
 * page in the strip and registers a PageListener on the pager. As the pager scrolls, the listener
 * passes the page index and offset to the strip, which redraws its line between the current and
 * next tab, and scrolls the row so the current tab's left edge follows. The setters that shape the
 * tabs only take effect on the next setViewPager call.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs bound to a ViewPager: one tab per page, titled by the adapter's getPageTitle, with
 * a line under the selected one that follows the paging. A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip mTabStrip;
    private final PageListener mPageListener = new PageListener();
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;
    private int mTextSize = 12;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets evenly weighted tabs stretch across the full width when they
        // fit.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Colours of the selection line; with several, tab i uses colors[i % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.indicatorColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * When true the tabs share the width equally; set it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Tab title size in sp; set it before setViewPager.
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so it stops moving this strip's line.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        // Clearing first means a second call rebuilds the tabs instead of adding to them; passing
        // null leaves no tabs.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter there are no tabs, so the pager's adapter must be set before this call.
        if (adapter == null) {
            return;
        }
        // For example, at density 2.0 the padding is 24 px on every side.
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");

            // When distributing evenly, each tab has width 0 and weight 1, so each of n tabs gets
            // 1/n of the row; otherwise each tab is as wide as its text.
            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, lp);
        }
        // Places the line under the pager's current page right away, before any scroll event
        // arrives.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // For example, a tab at left 200 that is 100 wide, with offset 0.5, scrolls the row to
            // x 250.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private int dp(int value) {
        // The result is truncated toward zero: 3 dp at density 1.5 gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset to 0 so that a jump to a page, such as one from a tab tap, lands
            // the line and the scroll exactly on that tab.
            mTabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs' row; draws the selection line under the selected tab, sliding towards the next
     * one by the paging offset.
     */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mThickness = dp(3);
        /**
         * Empty until setSelectedIndicatorColors is called; onDraw draws no line while it is
         * empty.
         */
        int[] indicatorColors = new int[0];
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the line would never be
            // drawn.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mPosition);
            if (tab == null || indicatorColors.length == 0) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (mOffset > 0f && next != null) {
                // For example, with the current tab spanning 0 to 100, the next spanning 100 to
                // 220, and offset 0.25, left becomes 25 and right becomes 130.
                left = (int) (left + mOffset * (next.getLeft() - left));
                right = (int) (right + mOffset * (next.getRight() - right));
            }
            mPaint.setColor(indicatorColors[mPosition % indicatorColors.length]);
            // Draws a band mThickness pixels high along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
        }
    }
}
