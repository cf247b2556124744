/*
 * Serves a fixed list of prebuilt views to a ViewPager. A page's view is added when the pager
 * needs it and removed when the pager drops it.
 */
package com.obbero.pinpin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器：每页是列表里的一个 View。
 */
public class Pageradapter extends PagerAdapter {

	private List<View> pages;

	public Pageradapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		// Returning the view itself as the page key lets isViewFromObject compare by identity.
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets it be added again later, since a view can have only one parent.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
