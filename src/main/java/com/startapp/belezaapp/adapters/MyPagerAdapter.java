/*
 * Feeds a ViewPager from views built in advance, one page per list entry in order. Each page
 * object is the view itself. Pages are attached to the container when instantiated and detached
 * when destroyed, and stay in the list for reuse.
 */
package com.startapp.belezaapp.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages a ViewPager over views inflated beforehand, one page per view in list order.
 */
public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public MyPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the same view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only removes the view from the container. The list keeps it, so the page can be added
		// back later.
		container.removeView((View) object);
	}
}
