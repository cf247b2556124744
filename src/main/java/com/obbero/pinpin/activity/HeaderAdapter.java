/*
 * Pages through a fixed list of prebuilt ImageViews, using each view itself as the page key.
 */
package com.obbero.pinpin.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 头部轮播图适配器
 */
public class HeaderAdapter extends PagerAdapter {

	private List<ImageView> mViews;

	public HeaderAdapter(List<ImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViews.get(position);
		// The same view object is added here and removed later, so a position's view must not
		// still be attached elsewhere when it is instantiated.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
