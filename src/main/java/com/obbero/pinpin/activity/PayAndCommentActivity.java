/*
 * Shows a confirmation after payment: the other user's name, the amount and fixed minute figures,
 * with each number enlarged by a span. The data arrives as intent extras from PayActivity, and
 * application.isAccessType picks which views are visible and which texts are built. From here the
 * user can open CommentUserActivity for the order or toggle a share popup anchored to the bottom
 * of the screen.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;

public class PayAndCommentActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_and_comment);
		setTitle("支付与评价", true, 1, R.drawable.back, false,
				-1, -1);
		init();
	}

	private void init() {
		registerBack();

		ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(getIntent().getStringExtra("user_name"));
		ImageView ivSex = (ImageView) findViewById(R.id.iv_sex);
		TextView tvLevel = (TextView) findViewById(R.id.tv_level);
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		TextView tvUsedCount = (TextView) findViewById(R.id.tv_used_count);
		TextView tvMoney = (TextView) findViewById(R.id.tv_pay_and_comment_money);
		TextView tvTime = (TextView) findViewById(R.id.tv_pay_and_comment_time);
		TextView tvShareTips = (TextView) findViewById(R.id.tv_pay_and_comment_money_share_tips);
		Button btnShare = (Button) findViewById(R.id.btn_share_to_friend);
		Button btnComment = (Button) findViewById(R.id.btn_go_comment);
		btnShare.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		
		ImageView ivBaoxian = (ImageView) findViewById(R.id.iv_baoxian);
		TextView tvResponseTime = (TextView) findViewById(R.id.tv_response_time);
		ImageView ivCarLogo = (ImageView) findViewById(R.id.iv_car_logo);
		ImageView ivCarColor = (ImageView) findViewById(R.id.iv_car_color);
		LinearLayout llResponseTime = (LinearLayout) findViewById(R.id.layout_response_time);
		// In access mode the insurance icon, response-time row, car logo and car colour are
		// hidden. setData fills tvResponseTime only in the other mode, matching this visibility.
		if(application.isAccessType()){
			ivBaoxian.setVisibility(View.GONE);
			llResponseTime.setVisibility(View.GONE);
			ivCarLogo.setVisibility(View.GONE);
			ivCarColor.setVisibility(View.GONE);
		}else{
			ivBaoxian.setVisibility(View.VISIBLE);
			llResponseTime.setVisibility(View.VISIBLE);
			ivCarLogo.setVisibility(View.VISIBLE);
			ivCarColor.setVisibility(View.VISIBLE);
		}
		

		setData(tvMoney, tvResponseTime, tvTime, tvShareTips);

	}

	/**
	 * Each text is formatted first, then a RelativeSizeSpan enlarges only its number, so the span
	 * offsets must follow the template text exactly.
	 */
	private void setData(TextView tvMoney,TextView tvResponseTime, TextView tvTime,
			TextView tvShareTips) {
		
		if (application.isAccessType()) {
			String totalMoney = "成功收到成本分摊\n%1$s元";
			String cost = getIntent().getStringExtra("money");
			String timeString = "%1$d分钟接到同行人";
			String shareTips = "哇! %1$d分钟接到响应,快分享";
			
			// The minute figures here are fixed constants, not values read from the intent.
			int time = 2;
			
			SpannableString moneyTips = new SpannableString(String.format(totalMoney, cost));
			// The span starts after the fixed 8-character prefix and its newline, at index 9, and
			// runs for the length of the amount. For cost 25 it covers characters 9 to 11. If cost
			// is null, format and String.valueOf both produce null, so the lengths still agree.
			moneyTips.setSpan(new RelativeSizeSpan(1.5f), "成功收到成本分摊".length()+1, "成功收到成本分摊".length()+1+String.valueOf(cost).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMoney.setText(moneyTips);
			
			SpannableString timeTips = new SpannableString(String.format(timeString, time));
			// Offsets 0 to the digit count of time cover the leading number; for time 2 the span
			// is 0 to 1.
			timeTips.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(time).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTime.setText(timeTips);
			
			
			SpannableString shareTipsString = new SpannableString(String.format(shareTips, time));
			// The end offset 2 is fixed and covers the two characters before the first space, not
			// the minute number.
			shareTipsString.setSpan(new RelativeSizeSpan(2f), 0, 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvShareTips.setText(shareTipsString);
			
			
		}else {
			String totalMoney = "成功收到成本分摊\n%1$s元";
			String cost = getIntent().getStringExtra("money");
			String responseTimeStr = "%1$d分钟车主响应";
			// The response time is also a fixed constant.
			int responseTime = 1;
			String timeString = "%1$d分钟上车";
			String shareTips = "哇! %1$d分钟车主响应,%2$d分钟上车快分享";
			
			int time = 3;
			
			SpannableString moneyTips = new SpannableString(String.format(totalMoney, cost));
			moneyTips.setSpan(new RelativeSizeSpan(1.5f), "成功收到成本分摊".length()+1, "成功收到成本分摊".length()+1+String.valueOf(cost).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMoney.setText(moneyTips);
			
			SpannableString responseTimeTips = new SpannableString(String.format(responseTimeStr, responseTime));
			responseTimeTips.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(responseTime).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvResponseTime.setText(responseTimeTips);
			
			SpannableString timeTips = new SpannableString(String.format(timeString, time));
			timeTips.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(time).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTime.setText(timeTips);
			
			
			// responseTime fills %1$d and time fills %2$d, so the argument order must match the
			// template.
			SpannableString shareTipsString = new SpannableString(String.format(shareTips, responseTime,time));
			shareTipsString.setSpan(new RelativeSizeSpan(2f), 0, 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvShareTips.setText(shareTipsString);
			
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_comment:
			Intent intent=new Intent(this, CommentUserActivity.class);
			intent.putExtra("info_id", getIntent().getStringExtra("info_id"));
			// The order id is passed on under the key record_id.
			intent.putExtra("record_id", getIntent().getStringExtra("order_id"));
			startActivity(intent);
			break;
		case R.id.btn_share_to_friend:
			showShareDialog();
			break;

		default:
			break;
		}
	}

	private PopupWindow shareDialog;

	/**
	 * Toggles the popup: tapping again while it is showing dismisses it; otherwise a fresh popup
	 * is inflated and wired up each time.
	 */
	private void showShareDialog() {

		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		} else {
			View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_apply_share, null);

			shareDialog = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			RelativeLayout tencent = (RelativeLayout) v
					.findViewById(R.id.relative_tencentwebo);
			RelativeLayout wechat = (RelativeLayout) v
					.findViewById(R.id.relative_wechat);
			RelativeLayout sinaweibo = (RelativeLayout) v
					.findViewById(R.id.relative_sinawebo);
			RelativeLayout qq = (RelativeLayout) v.findViewById(R.id.relative_qq);
			RelativeLayout wemoment = (RelativeLayout) v
					.findViewById(R.id.relative_wemoment);
			RelativeLayout shortmessage = (RelativeLayout) v
					.findViewById(R.id.relative_shortmessage);

			Button cancle = (Button) v.findViewById(R.id.cancel);

			tencent.setOnClickListener(this);
			wechat.setOnClickListener(this);
			sinaweibo.setOnClickListener(this);
			qq.setOnClickListener(this);
			wemoment.setOnClickListener(this);
			shortmessage.setOnClickListener(this);
			// The cancel button gets its own listener that only dismisses the popup.
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			// A non-null background, together with outside-touchable and focusable, lets an
			// outside touch or the Back key dismiss the popup.
			shareDialog.setBackgroundDrawable(new BitmapDrawable());
			shareDialog.setOutsideTouchable(true);
			shareDialog.setFocusable(true);
			// ACTION_OUTSIDE touches dismiss the popup and are consumed; every other touch returns
			// false and reaches the popup's views normally.
			shareDialog.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						shareDialog.dismiss();

						return true;
					}
					return false;
				}
			});
			shareDialog.setBackgroundDrawable(new BitmapDrawable());

			// Anchored to the decor view, so the popup appears at the bottom of the window at the
			// full width set above.
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		}

	}
}
