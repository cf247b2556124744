/*
 * Lets the user pick where a post is published and hands that choice back to the screen that
 * opened it. Each of the three range labels is wired to onClick. onClick puts the matching label
 * string into a result Intent under RANGE, sets RESULT_OK and closes, so the caller reads the
 * choice in its activity result.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.pinpin.R;

public class PublishRangeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the chosen label is returned; the caller must read the same key.
	 */
	public static final String RANGE = "range";

	public static final String ALL = "全部";
	public static final String NEARBY = "附近的人";
	public static final String GROUP = "我的群组";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_range);
		setTitle("发布到", true, 1, R.drawable.back, false,
				-1, -1);
		init();
	}
	
	private void init(){
		registerBack();
		TextView tvRangeAll = (TextView) findViewById(R.id.tv_publish_range_all);
		TextView tvRangeGroup = (TextView) findViewById(R.id.tv_publish_range_group);
		TextView tvRangeNearby = (TextView) findViewById(R.id.tv_publish_range_nearby);
		tvRangeAll.setOnClickListener(this);
		tvRangeGroup.setOnClickListener(this);
		tvRangeNearby.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The result is still sent with RESULT_OK even if no case below matches, in which case the
		// extra is this empty string.
		String range = "";
		switch (v.getId()) {
		case R.id.tv_publish_range_group:
			range = GROUP;
			break;
		case R.id.tv_publish_range_nearby:
			range = NEARBY;
			break;
		case R.id.tv_publish_range_all:
			range = ALL;
			break;
		}
		Intent data = new Intent();
		data.putExtra(RANGE,range);
		setResult(RESULT_OK,data);
		finish();
	}

}
