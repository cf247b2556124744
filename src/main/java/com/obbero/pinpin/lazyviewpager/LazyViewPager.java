/*
 * Extends the support ViewPager so callers can register a page-change listener of this class's own
 * interface type. setOnPageChangeListener wraps that listener in a ViewPager.OnPageChangeListener
 * whose three callbacks pass their arguments through unchanged.
 */
package com.obbero.pinpin.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换控件。建立在 support-v4 的 ViewPager 之上，页面由适配器按需创建；
 * 页面切换监听用本类自己的 OnPageChangeListener 接口。
 */
public class LazyViewPager extends ViewPager {

	/**
	 * 页面切换监听
	 */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置页面切换监听，把 ViewPager 的回调转给本类的接口。
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		// Registers through the superclass setter, so this wrapper replaces any listener set
		// earlier; listener must not be null, because each callback calls it without a check.
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
