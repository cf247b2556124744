/*
 * Lets the user pick a number of insurance units at a fixed 4.0 each, agree to the terms, pay
 * through the WeChat SDK, and then report the purchase to the server. onCreate builds the views
 * and listeners and fetches how many months of cover remain. The add and reduce buttons change
 * currentCount, and the buy button, once the terms box is ticked, starts payment for currentCount
 * * safePrice. The payment result arrives in onResp, and its success case sends the purchase
 * request. Both server requests return through callbackData, which turns the request tag and
 * result code into a message for mHandler; the handler closes the wait dialog and either parses
 * the reply or shows a failure toast.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.wxpay.WXPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class SafeActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
	private ImageView ivAdd, ivReduce;
	private TextView tvSafeName, tvSafeDate, tvMonthCount, tvCurrentCount, tvTiaoKuan;
	/**
	 * Never drops below 1: the reduce button decrements only while the count is above 1, and the
	 * add button has no upper bound.
	 */
	private int currentCount = 1; // 保险个数
	private double safePrice = 4.0; // 单个保险价格
	private CheckBox ivTiaokuan;
	private Button btnSureBuy;
	private LinearLayout llSafe;
	/**
	 * Starts false, so the buy button refuses until the checkbox is ticked; the checkbox listener
	 * keeps this equal to the checked state.
	 */
	private boolean isAgree; // 是否同意保险条约
	/**
	 * These four codes are the msg.what values passed from callbackData to mHandler; they only
	 * need to differ from one another.
	 */
	private final int insuranceSurplusSUCCESS = 10001; // 请求当前剩余保险成功
	private final int insuranceSurplusFAILURE = 10002; // 请求当前剩余保险失败
	private final int buyInsuranceSUCCESS = 10003; // 购买保险成功
	private final int buyInsuranceFAILURE = 10004; // 购买保险失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		setTitle("保险", true, 1, R.drawable.back, false, -1, Color.WHITE);
		initView();
		initListener();

		// 请求当前剩余保险
		insuranceSurplus("https://api.ridehub.example:8080/v1/index.php?r=default/person/insuranceDate",
				application.getUid(), application.getToken());
	}

	/** 初始化UI **/
	private void initView() {
		tvSafeDate = (TextView) findViewById(R.id.tv_safe_date);
		tvSafeName = (TextView) findViewById(R.id.tv_safe_name);
		tvMonthCount = (TextView) findViewById(R.id.tv_month_count);
		tvCurrentCount = (TextView) findViewById(R.id.tv_safe_currentcount);
		tvCurrentCount.setText(currentCount + "");
		ivAdd = (ImageView) findViewById(R.id.iv_safe_add);
		ivReduce = (ImageView) findViewById(R.id.iv_safe_reduce);
		tvTiaoKuan = (TextView) findViewById(R.id.tv_baoxian_tiaokuan);
		ivTiaokuan = (CheckBox) findViewById(R.id.iv_chechbox);
		llSafe = (LinearLayout) findViewById(R.id.linear_safe);
		btnSureBuy = (Button) findViewById(R.id.button1);
	}

	/** 初始监听 **/
	private void initListener() {
		registerBack();
		ivAdd.setOnClickListener(this);
		ivReduce.setOnClickListener(this);
		ivTiaokuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isAgree = true;
				} else {
					isAgree = false;
				}
			}
		});
		llSafe.setOnClickListener(this);
		btnSureBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_safe_add:
			currentCount++;
			tvCurrentCount.setText(currentCount + "");
			break;
		case R.id.iv_safe_reduce:
			if (currentCount > 1) {
				currentCount--;
				tvCurrentCount.setText(currentCount + "");
			}
			break;
		case R.id.linear_safe:
			Intent intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("action_key_title", "保险协议");
			intent.putExtra("action_key_url", "https://api.ridehub.example:8080/v1/index.php?r=default/person/insurance");
			startActivity(intent);
			break;
		case R.id.button1:
			if (!isAgree) {
				ToastUtil.makeLongText(this, "请勾选协议");
			} else {
				// With 3 units at 4.0 each this gives 12.0, passed on as the string "12.0".
				String price = String.valueOf(currentCount * safePrice);
				new WXPayActivity().startPay(this, price);
			}
		}
	}

	/**
	 * method carries the tag given to the request (10052 for the remaining-cover query, 10053 for
	 * the purchase report) and encoding carries the result code. 10000 becomes a success message
	 * with the reply text as obj, 40001 becomes a failure message, and any other code posts
	 * nothing. A new Message is built on each call because a sent Message may not be reused.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object additional) {
			Message msg = new Message();
			switch (method) {

			case 10052:
				switch (encoding) {
				case 10000:
					msg.what = insuranceSurplusSUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = insuranceSurplusFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;

			case 10053:
				switch (encoding) {
				case 10000:
					msg.what = buyInsuranceSUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = buyInsuranceFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};

	/**
	 * Created as a field, so it binds to the Looper of the thread that constructs the activity,
	 * and handleMessage runs there, where it can update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissWaitDialog();
			switch (msg.what) {
			case insuranceSurplusSUCCESS:
				insuranceSurplusAnalysis(msg.obj.toString());
				break;
			case insuranceSurplusFAILURE:
				ToastUtil.makeShortText(SafeActivity.this, getResources().getString(R.string.http_request_failed));
				break;
			// The purchase reply goes through the same parser as the remaining-cover query, so a
			// state "1" reply refreshes the months shown from its insurance field.
			case buyInsuranceSUCCESS:
				insuranceSurplusAnalysis(msg.obj.toString());
				break;
			case buyInsuranceFAILURE:
				ToastUtil.makeShortText(SafeActivity.this, getResources().getString(R.string.http_request_failed));
				break;
			}
		};
	};

	/** 请求当前剩余保险 **/
	private void insuranceSurplus(String requestString, String uid, String token) {
		// mHandler closes this wait dialog when a success or failure message arrives.
		showWaitDialog();
		StringBuilder sb = new StringBuilder();
		// requestString must already contain a query string, since parameters are joined with "&";
		// uid and token are appended as given, without encoding.
		sb.append(requestString);
		sb.append("&");
		sb.append("uid=");
		sb.append(uid);
		sb.append("&");
		sb.append("token=");
		sb.append(token);
		String url = sb.toString();
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData,
				GlobalVariables.getRequestQueue(this), 10052, null);
	}

	/** 请求购买保险 **/
	private void buyInsuranceInterface(String requestString, String uid, String token, String month, String ordernum) {
		showWaitDialog();
		StringBuilder sb = new StringBuilder();
		sb.append(requestString);
		sb.append("&");
		sb.append("uid=");
		sb.append(uid);
		sb.append("&");
		sb.append("token=");
		sb.append(token);
		// month is the count text shown on screen, and indent_number is sent as the order number.
		sb.append("&month=");
		sb.append(month);
		sb.append("&indent_number=");
		sb.append(ordernum);
		String url = sb.toString();
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData,
				GlobalVariables.getRequestQueue(this), 10053, null);
	}

	/** 解析云端返回的可用保险 **/
	private void insuranceSurplusAnalysis(String json) {
		try {
			// State "1" shows the insurance value as months, so "6" becomes "6个月"; state "0" shows
			// the server's message in a toast; any other state changes nothing. A missing key or
			// malformed JSON throws and is caught below, leaving the screen unchanged.
			JSONObject jsonobject = new JSONObject(json);
			String state = jsonobject.getString("state");
			if (state.equals("1")) {
				String insurance = jsonobject.getString("insurance");
				tvSafeDate.setText(insurance + "个月");
			} else if (state.equals("0")) {
				String message = jsonobject.getString("message");
				ToastUtil.makeShortText(this, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			// Only a successful payment reports the purchase. Cancel, send failure and auth denial
			// each show a toast, and any other error code is ignored.
			case BaseResp.ErrCode.ERR_OK:
				// 购买保险
				buyInsuranceInterface("https://api.ridehub.example:8080/v1/index.php?r=default/person/insuranceSucceed",
						application.getUid(), application.getToken(), tvCurrentCount.getText().toString(), "0001");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.makeShortText(this, "用户取消");
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				ToastUtil.makeShortText(this, "发送失败");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtil.makeShortText(this, "认证被否决");
				break;
			}
		}
	}
}
