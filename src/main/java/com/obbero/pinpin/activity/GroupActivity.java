/*
 * Hosts four group tabs (near, create, recommend, mine) in a LazyViewPager, with a thin line image
 * that slides under the selected tab title. Tapping a title switches the pager page. Each page
 * change recolours the old title black and the new one with a colour chosen by
 * application.isAccessType(), then stores the page in currIndex. onCreate must run InitWidth
 * before the page listener can animate, because that listener moves between offsets computed
 * there. InitTextView must also run before InitViewPager, which colours near_tv. The title bar's
 * right button opens the group search screen.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.lazyviewpager.LazyViewPager;

import java.util.ArrayList;

/**
 * Fragment入口
 */
public class GroupActivity extends BaseFragmentActivity implements
		android.view.View.OnClickListener {

	private Resources resources;
	private TextView near_tv, create_tv, recommend_tv, mine_tv;
	// 移动横线
	private ImageView ivBottomLine;
	private LinearLayout.LayoutParams params;
	// 移动横线的宽度
	private int bottomLineWidth;

	/**
	 * Static, so other classes can reach the pager; it holds whichever GroupActivity most recently
	 * ran InitViewPager.
	 */
	public static LazyViewPager mPager;

	private ArrayList<Fragment> fragmentsList;
	// 初始最初页位置0
	private int currIndex = 0;
	/**
	 * Half the gap between a quarter of the screen and the line width; since the line is set to
	 * exactly a quarter, this comes out as 0.
	 */
	private int offset = 0;

	// 第1页和第2页的偏移量
	private int position_one;
	// 第1页和第3页的偏移量
	private int position_two;
	// 第1页和第4页的偏移量
	private int position_three;

	private LinearLayout llRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group);
		setTitle("群组", true, 0, "首页", true, 1,
				R.drawable.icon_search_white_small);
		resources = getResources();
		// Widths first, then the title views, then the pager, because InitViewPager colours
		// near_tv and installs the listener that reads the offsets.
		InitWidth();
		InitTextView();
		InitViewPager();
		registerBack();
	}

	/**
	 * 顶部Tab文字内容
	 */
	private void InitTextView() {
		llRight = (LinearLayout) findViewById(R.id.ll_title_right);
		near_tv = (TextView) findViewById(R.id.near_tv);
		create_tv = (TextView) findViewById(R.id.create_tv);
		recommend_tv = (TextView) findViewById(R.id.recommend_tv);
		mine_tv = (TextView) findViewById(R.id.mine_tv);

		near_tv.setOnClickListener(new MyOnClickListener(0));
		create_tv.setOnClickListener(new MyOnClickListener(1));
		recommend_tv.setOnClickListener(new MyOnClickListener(2));
		mine_tv.setOnClickListener(new MyOnClickListener(3));
		llRight.setOnClickListener(this);
	}

	private void InitViewPager() {
		mPager = (LazyViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		NearFragment nearFragment = new NearFragment();
		CreateGroupFragment createFragment = new CreateGroupFragment();
		RecommendFragment recommentFragment = new RecommendFragment();
		MineGroupFragment mineGroupFragment = new MineGroupFragment();

		fragmentsList.add(nearFragment);
		fragmentsList.add(createFragment);
		fragmentsList.add(recommentFragment);
		fragmentsList.add(mineGroupFragment);

		// The order of fragmentsList fixes page indexes 0 to 3, which MyOnClickListener and
		// onPageSelected both assume.
		mPager.setAdapter(new GroupFragmentAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);

		// Page 0 is highlighted here because currIndex starts at 0 and the first tab is coloured
		// directly rather than by a page change.
		if (application.isAccessType()) {
			near_tv.setTextColor(resources.getColor(R.color.title_bg));
		} else {
			near_tv.setTextColor(resources.getColor(R.color.title_bg_customer));
		}
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 横线宽度及各页偏移量
	 */
	private void InitWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// One quarter of the screen wide and 2 pixels high; for example, a 1080 px screen gives a
		// 270 by 2 line.
		params = new LinearLayout.LayoutParams(screenW / 4, 2);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		ivBottomLine.setLayoutParams(params);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		// With 1080 px, (270.0 - 270) / 2 gives 0.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);

		// One tab width per step; 1080 px gives 270, 540 and 810 for pages 1, 2 and 3.
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			Intent intent = new Intent(GroupActivity.this,
					SearchGroupActivity.class);
			// REORDER_TO_FRONT brings an existing SearchGroupActivity in this task forward instead
			// of starting another.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Each title gets its own listener with a fixed page index, 0 for near through 3 for mine.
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
	};

	public class MyOnPageChangeListener implements
			LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Each case animates from the previous tab's x (offset for tab 0) to the new tab's x. For
		 * example, going from page 3 to page 1 on 1080 px moves the line from 810 to 270.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					create_tv
							.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					recommend_tv.setTextColor(resources
							.getColor(R.color.black));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
					mine_tv.setTextColor(resources.getColor(R.color.black));
				}
				// The selected colour follows the same access-type rule as the initial colouring
				// in InitViewPager.
				if (application.isAccessType()) {
					near_tv.setTextColor(resources.getColor(R.color.title_bg));
				} else {
					near_tv.setTextColor(resources
							.getColor(R.color.title_bg_customer));
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					near_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					recommend_tv.setTextColor(resources
							.getColor(R.color.black));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_one, 0, 0);
					mine_tv.setTextColor(resources.getColor(R.color.black));
				}
				if (application.isAccessType()) {
					create_tv.setTextColor(resources.getColor(R.color.title_bg));
				} else {
					create_tv.setTextColor(resources
							.getColor(R.color.title_bg_customer));
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_two, 0,
							0);
					near_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					create_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);
					mine_tv.setTextColor(resources.getColor(R.color.black));
				}
				if (application.isAccessType()) {
					recommend_tv
							.setTextColor(resources.getColor(R.color.title_bg));
				} else {
					recommend_tv.setTextColor(resources
							.getColor(R.color.title_bg_customer));
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_three,
							0, 0);
					near_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_three, 0, 0);
					create_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					recommend_tv.setTextColor(resources
							.getColor(R.color.black));
				}
				if (application.isAccessType()) {
					mine_tv.setTextColor(resources.getColor(R.color.title_bg));
				} else {
					mine_tv.setTextColor(resources
							.getColor(R.color.title_bg_customer));
				}
				break;
			default:
				break;
			}
			// Updated only after the switch, because every branch above reads the previous page.
			currIndex = position;
			// Fill-after keeps the line drawn at the end point after 300 ms. The view itself never
			// moves, so each later animation gives absolute tab positions rather than relative
			// ones.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

	}

}
