/*
 * Shows whether the driver's licence and the vehicle licence are verified, and opens a screen for
 * each. Each time the screen resumes, getAccountBalance sends the user's uid and token to the
 * server. The response comes back through callBack, which hands it to handler as a Message.
 * handler parses it into the isDriving and isSteer fields, and refreshView turns those fields into
 * the two status labels. Clicking either row opens JiaShiActivity or XingShiActivity.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;

import org.json.JSONException;

/**
 * 身份认证
 */
public class IdentityAutherActivity extends BaseActivity implements
		View.OnClickListener {
	/* 驾驶证 */
	RelativeLayout rlJiaShi;
	/* 行驶证 */
	RelativeLayout rlXingShi;
	/* 驾驶证文本 */
	TextView tvJiaShi;
	/* 行驶证文本 */
	TextView tvXingShi;
	/* 是否认证驾驶证 1 是 0 否 */
	int isDriving;
	/* 是否认证行驶证 1 是 0 否 */
	int isSteer;

	protected static final int REQUESTSUCCESS = 10001;// 异步加载成功
	protected static final int REQUESTFAILURE = 10002;// 异步加载失败

	/**
	 * Closes the wait dialog on every callback. It acts only on request code 10029, the tag set in
	 * getAccountBalance, and passes the raw response to handler as a REQUESTSUCCESS or
	 * REQUESTFAILURE message. Any other encoding value is dropped.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int encodingMethod, int requestCode,
				Object orthor) {

			dismissWaitDialog();
			switch (requestCode) {
			case 10029:
				Message msg = new Message();

				switch (encodingMethod) {

				case 10000:
					msg.what = REQUESTSUCCESS;
					msg.obj = data;
					handler.sendMessage(msg);

					break;
				case 40001:
					msg.what = REQUESTFAILURE;
					msg.obj = data;
					handler.sendMessage(msg);

					break;

				default:
					break;
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only REQUESTSUCCESS is processed. A REQUESTFAILURE message falls to the default branch, so
	 * the labels keep their previous text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			/* 加载成功 */
			case REQUESTSUCCESS:

				try {
					Bundle bundle = ParserUtil.parserAccountBalance((String) msg.obj);
					if (bundle != null) {
						// Flags are applied only when state is 1. For example, state 1, driving 1
						// and steer 0 set the labels to 已认证 and 未提交. A JSONException is printed
						// and leaves the views unchanged.
						switch (bundle.getInt("state")) {
						case 1:
							isDriving = bundle.getInt("driving");
							isSteer = bundle.getInt("steer");
							refreshView();
							break;
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_auther);
		setTitle("身份认证", true, 1, R.drawable.back, false, -1, -1);
		initView();
		initListener();

	}

	@Override
	protected void onResume() {
		// Fetching on every resume means the labels show any status change made in JiaShiActivity
		// or XingShiActivity once the user returns here.
		super.onResume();
		getAccountBalance();
	}

	private void getAccountBalance() {
		showWaitDialog();

		// %1$s takes the uid and %2$s takes the token from the application object.
		String url = "https://api.rideshare.example:8080/v1/index.php?r=default/person/authentication&uid=%1$s&token=%2$s";

		String urlUser = String.format(url, application.getUid(),
				application.getToken());
		AnsynHttpRequest.requestGetOrPost(2, this, urlUser, map,
				callBack, GlobalVariables.getRequestQueue(this),
				10029, null);

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		rlJiaShi = (RelativeLayout) findViewById(R.id.layout_identity_jiashi);
		rlXingShi = (RelativeLayout) findViewById(R.id.layout_identity_xingshi);
		tvJiaShi = (TextView) findViewById(R.id.tv_identity_jiashi);
		tvXingShi = (TextView) findViewById(R.id.tv_identity_xingshi);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		registerBack();
		rlJiaShi.setOnClickListener(this);
		rlXingShi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_identity_jiashi:
			Intent itJiaShi = new Intent(this, JiaShiActivity.class);
			startActivity(itJiaShi);
			break;
		case R.id.layout_identity_xingshi:
			Intent itXingShi = new Intent(this, XingShiActivity.class);
			startActivity(itXingShi);
			break;
		default:
			break;
		}
	}

	/**
	 * Any value other than 1, including the default 0 before the first response arrives, shows
	 * 未提交.
	 */
	private void refreshView() {
		if (isDriving == 1) {
			tvJiaShi.setText("已认证");
		} else {
			tvJiaShi.setText("未提交");
		}
		if (isSteer == 1) {
			tvXingShi.setText("已认证");
		} else {
			tvXingShi.setText("未提交");
		}

	}
}
