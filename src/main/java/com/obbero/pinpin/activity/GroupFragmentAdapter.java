/*
 * Feeds a caller-built list of tab fragments to a ViewPager by position. The list is held by
 * reference, not copied, and getItem throws for positions outside it.
 */
package com.obbero.pinpin.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页签 Fragment 适配器
 */
public class GroupFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public GroupFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
