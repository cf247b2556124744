/*
 * Hub for the user's trips: it shows unread counts for matching messages and orders, and opens one
 * list page per row. application.isAccessType() decides which counters are read and which label
 * the apply row shows. The counts are read in onResume, so they are current each time the page
 * appears. Every navigation finishes this page after starting the target page.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.pinpin.R;

/**
 * 我的行程：进入各行程列表（首页标题栏右侧进入，各列表返回时回到这里）
 */
public class TripActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvMatchingCount, tvConductCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_trip);
		setTitle("我的行程", true, 1, R.drawable.back, false, -1, -1);
		registerBack();
		TextView tvApply = (TextView) findViewById(R.id.tv_right);
		// The same flag that picks the counters in onResume also picks this label.
		tvApply.setText(application.isAccessType() ? "已邀请路线" : "已申请路线");
		tvMatchingCount = (TextView) findViewById(R.id.tv_right2);
		tvConductCount = (TextView) findViewById(R.id.tv_right3);
		findViewById(R.id.layout_line0).setOnClickListener(this);
		findViewById(R.id.layout_line1).setOnClickListener(this);
		findViewById(R.id.layout_line2).setOnClickListener(this);
		findViewById(R.id.layout_line3).setOnClickListener(this);
		findViewById(R.id.rl_all).setOnClickListener(this);
		findViewById(R.id.tv_my_group).setOnClickListener(this);
		findViewById(R.id.tv_message).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 推送带来的未读数：匹配消息、订单
		int matching, conduct;
		// The _D counters are used when isAccessType() is true, and the _P counters otherwise.
		if (application.isAccessType()) {
			matching = application.getMatching_D();
			conduct = application.getConduct_D();
		} else {
			matching = application.getMatching_P();
			conduct = application.getConduct_P();
		}
		showCount(tvMatchingCount, matching);
		showCount(tvConductCount, conduct);
	}

	private void showCount(TextView tv, int count) {
		// A count of zero or less hides the badge instead of showing 0.
		if (count > 0) {
			tv.setText("" + count);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_line0:// 已发布路线
			intent = new Intent(this, ReleaseRouteActivity.class);
			// Both route rows open ReleaseRouteActivity and differ only in the tab index extra.
			intent.putExtra(ReleaseRouteActivity.TYPE_TAB_INDEX, ReleaseRouteActivity.TYPE_TAB_INVITE);
			break;
		case R.id.layout_line1:// 已邀请 / 已申请路线
			intent = new Intent(this, ReleaseRouteActivity.class);
			intent.putExtra(ReleaseRouteActivity.TYPE_TAB_INDEX, ReleaseRouteActivity.TYPE_TAB_APPLY);
			break;
		case R.id.layout_line2:// 匹配消息
			intent = new Intent(this, MyNewsActivity.class);
			break;
		case R.id.layout_line3:// 订单
			intent = new Intent(this, OrderActivity.class);
			break;
		case R.id.rl_all:// 我的路线
			intent = new Intent(this, MyRouteActivity.class);
			break;
		case R.id.tv_my_group:// 群组
			intent = new Intent(this, GroupActivity.class);
			break;
		case R.id.tv_message:// 消息
			intent = new Intent(this, MessageFragmentActivity.class);
			break;
		default:
			// Unknown ids return before startActivity, so intent is never used unassigned.
			return;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// 列表页返回时会重新打开本页
		finish();
	}
}
