/*
 * Hosts the evaluation screen: a pager holding one AppraiseFragment, with a back handler
 * registered on the title bar. The click and page change callbacks here have empty bodies, so all
 * content and loading happen inside the fragment.
 */
package com.obbero.pinpin.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.OrderAdapter;
import com.obbero.pinpin.customview.CustomListView;

import java.util.ArrayList;

/**
 * 我的评价
 */
public class AppraiseManagerActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView tv_my_unappraise, tv_my_appraise;
	private ViewPager viewpager;
	private TextView tvRouteApply;

	private int LENGTH;
	private ImageView ivLine;
	private Point outSize;
	/** 未评列表 */
	private CustomListView lv_UnAppraise;
	/** 已评列表 */
	private CustomListView lv_Appraise;
	private OrderAdapter DPconductadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_appraise);
		setTitle("我的评价", true, 1, R.drawable.back, false, 1,
				R.drawable.back);
		init();
		initListener();
	}

	private void initListener() {
		registerBack();
	}

	private void init() {
		// Only one fragment goes into the list handed to the pager adapter.
		ArrayList<Fragment> list = new ArrayList<Fragment>();

		list.add(new AppraiseFragment());

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		View.inflate(this, R.layout.layout_have_appraise, null);
		viewpager.setAdapter(new GroupFragmentAdapter(getSupportFragmentManager(), list));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
	}

}
