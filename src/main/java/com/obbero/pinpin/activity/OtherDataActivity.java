/*
 * Hosts a LazyViewPager on a screen without a title bar, using a GroupFragmentAdapter over
 * fragmentsList and starting on page 0. Each MyOnClickListener is bound to one fixed page index
 * and moves the pager there when clicked.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.obbero.pinpin.R;
import com.obbero.pinpin.lazyviewpager.LazyViewPager;

import java.util.ArrayList;

public class OtherDataActivity extends BaseFragmentActivity {
	private OtherDataFragment OtherDataFragment;
	private ArrayList<Fragment> fragmentsList;
	public LazyViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_otherdata);
		InitTextView();
		InitViewPager();
		registerBack();
	}

	private void InitTextView() {
	}

	private void InitViewPager() {
		mPager = (LazyViewPager) findViewById(R.id.vPager);

		fragmentsList = new ArrayList<Fragment>();

		OtherDataFragment = new OtherDataFragment();

		mPager.setAdapter(new GroupFragmentAdapter(getSupportFragmentManager(),
				fragmentsList));
		mPager.setCurrentItem(0);
	}

	/**
	 * Each instance is bound to one page index, fixed at construction, and jumps the pager
	 * straight to it.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

}
