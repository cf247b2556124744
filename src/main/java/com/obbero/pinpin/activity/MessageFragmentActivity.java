/*
 * Hosts three fragments in a LazyViewPager, with three tab labels and a sliding underline beneath
 * them. Clicking a label sets the pager page. The page-change listener recolors the labels, slides
 * the underline from the old tab to the new one, and records the page in current_position. The
 * right title button is hidden on page 0; it clears the conversation list on page 1 and calls
 * MessageFragment.deleteAll on page 2. InitWidth runs first because it computes the underline
 * positions the listener uses.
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

public class MessageFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout llLeft, llRight;
	public LazyViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private ActivityFragment activityFragment;
	private TextView activity_tv, conversation_tv, message_tv;
	private ConversationFragment conversationFragment;
	private MessageFragment messageFragment;
	private LinearLayout.LayoutParams params;
	private Resources resources;
	private ImageView ivBottomLine;
	private int bottomLineWidth;
	/**
	 * Page shown before the current selection; the listener uses it to pick the start of the
	 * underline animation.
	 */
	private int currIndex = 0;
	private int offset = 0;
	private int position_one, position_two;
	/**
	 * Page currently selected, used by the right title button to pick what to clear.
	 */
	private int current_position=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_message);
		setTitle("消息", true, 0, "首页",true,0,"清空");
		resources = getResources();
		InitWidth();
		InitTextView();
		InitViewPager();
		registerBack();
	}

	/**
	 * 初始化标题
	 */
	private void InitTextView() {
		llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
		llRight = (LinearLayout) findViewById(R.id.ll_title_right);
		// Hidden at the start because the pager opens on page 0 and its listener is attached after
		// setCurrentItem(0), so onPageSelected does not run for that first page.
		llRight.setVisibility(View.INVISIBLE);
		activity_tv = (TextView) findViewById(R.id.activity_tv);
		conversation_tv = (TextView) findViewById(R.id.conversation_tv);
		message_tv = (TextView) findViewById(R.id.message_tv);

		activity_tv.setOnClickListener(new MyOnClickListener(0));
		conversation_tv.setOnClickListener(new MyOnClickListener(1));
		message_tv.setOnClickListener(new MyOnClickListener(2));
		llRight.setOnClickListener(this);
		llLeft.setOnClickListener(this);
	}

	private void InitViewPager() {
		mPager = (LazyViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		activityFragment = new ActivityFragment();
		conversationFragment = new ConversationFragment();
		messageFragment = new MessageFragment();
		fragmentsList.add(activityFragment);
		fragmentsList.add(conversationFragment);
		fragmentsList.add(messageFragment);
		mPager.setAdapter(new GroupFragmentAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化宽高
	 */
	private void InitWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The underline is one third of the screen wide and 2 pixels high.
		params = new LinearLayout.LayoutParams(screenW / 3, 2);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		ivBottomLine.setLayoutParams(params);
		// 获取图片宽度
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		// Because the underline width equals a third of the screen, offset works out to 0. For
		// example, with screenW 1080 the width is 360, offset is (360 - 360) / 2 = 0, position_one
		// is 360 and position_two is 720.
		offset = (int) ((screenW / 3.0 - bottomLineWidth) / 2);
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page; the label colors and the underline are updated by
			// MyOnPageChangeListener.
			mPager.setCurrentItem(index);
		}

	}

	public class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			current_position = position;
			Animation animation = null;
			// Each branch translates the underline from the old tab's x position to the new one
			// and resets the old label to black. Moves away from page 0 start at offset, and moves
			// to page 0 end at 0.
			switch (position) {
			case 0:
				llRight.setVisibility(View.INVISIBLE);
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					conversation_tv
							.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					message_tv.setTextColor(resources.getColor(R.color.black));
				}
				activity_tv.setTextColor(resources.getColor(R.color.green));
				break;
			case 1:
				llRight.setVisibility(View.VISIBLE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					activity_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					message_tv.setTextColor(resources.getColor(R.color.black));
				}
				conversation_tv.setTextColor(resources.getColor(R.color.green));
				break;
			case 2:
				llRight.setVisibility(View.VISIBLE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_two, 0,
							0);
					activity_tv.setTextColor(resources.getColor(R.color.black));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					conversation_tv
							.setTextColor(resources.getColor(R.color.black));
				}
				message_tv.setTextColor(resources.getColor(R.color.green));
				break;
			}
			// Updated only after the branches, because they read the previous page from currIndex.
			currIndex = position;
			// fillAfter keeps the underline at the end position after the 300 ms animation.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			// Page 0 has no clear action, which matches the right button being hidden there.
			switch (current_position) {
			case 1:
				conversationFragment.clear();
				break;
			case 2:
				messageFragment.deleteAll();
				break;
			}
			break;
		case R.id.ll_title_left:
			Intent intent = new Intent(this, HomeActivity.class);
			// REORDER_TO_FRONT brings an existing HomeActivity in the task to the front instead of
			// creating another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}

}
