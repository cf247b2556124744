/*
 * Lets the user pick exactly one cancellation reason and submits it, with the order id, to the
 * driver or passenger cancel endpoint chosen by the current role. Both requests share one
 * callback, and on success it returns to the ongoing tab of MyRouteActivity.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 取消订单：选择原因后提交（订单详情页进入，extra id = act_id）
 */
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox[] reasons;
	private String actId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cancel_order);
		setTitle("取消订单", true, 1, R.drawable.back, false, -1, -1);
		registerBack();
		// Read from the "id" extra. If the extra is absent, null is sent as act_id.
		actId = getIntent().getStringExtra("id");
		// The order of this array matters, because index 0 is relabelled by role below.
		reasons = new CheckBox[] { (CheckBox) findViewById(R.id.cb_passenger_unreach),
				(CheckBox) findViewById(R.id.cb_order_error), (CheckBox) findViewById(R.id.cb_cancen_order) };
		// 第一条原因按身份显示：车主等乘客，乘客等车主
		reasons[0].setText(application.isAccessType() ? "乘客未按时到达" : "车主未按时到达");
		for (CheckBox cb : reasons) {
			cb.setOnClickListener(this);
		}
		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			cancelOrder();
			return;
		}
		// 原因单选
		for (CheckBox cb : reasons) {
			// Radio-style selection: the clicked box is checked and the others are cleared.
			// Clicking the checked box again keeps it checked, so a reason cannot be deselected.
			cb.setChecked(cb == v);
		}
	}

	private void cancelOrder() {
		String reason = null;
		for (CheckBox cb : reasons) {
			if (cb.isChecked()) {
				// The checkbox's displayed text is what the server receives as the reason, so
				// editing the labels changes the submitted data.
				reason = cb.getText().toString();
			}
		}
		if (reason == null) {
			ToastUtil.makeShortText(this, "请选择取消原因");
			return;
		}
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("uid", application.getUid());
		map.put("token", application.getToken());
		map.put("act_id", actId);
		map.put("reason", reason);
		// Drivers and passengers use different endpoints and request codes, and the callback
		// treats both the same.
		if (application.isAccessType()) {
			AnsynHttpRequest.requestGetOrPost(1, this, UrlConfig.driversCancelOrderInterface, map, callBack,
					GlobalVariables.getRequestQueue(this), HttpStaticApi.driversCancelInterface_Http, null);
		} else {
			AnsynHttpRequest.requestGetOrPost(1, this, UrlConfig.passengerCancelOrderInterface, map, callBack,
					GlobalVariables.getRequestQueue(this), HttpStaticApi.passengerCancelInterface_Http, null);
		}
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int status, int requestCode, Object tag) {
			// The dialog is dismissed for every response, including unrelated request codes.
			dismissWaitDialog();
			switch (requestCode) {
			case HttpStaticApi.driversCancelInterface_Http:
			case HttpStaticApi.passengerCancelInterface_Http:
				switch (status) {
				case HttpStaticApi.SUCCESS_HTTP:
					try {
						Bundle bundle = ParserUtil.parserJson(data);
						if (bundle.getInt("state") == 1) {
							ToastUtil.makeShortText(CancelOrderActivity.this, "订单已取消");
							// 回到我的路线“进行中”页签，订单详情页随之关闭
							Intent intent = new Intent(CancelOrderActivity.this, MyRouteActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra(MyRouteActivity.TYPE_TAB_INDEX, MyRouteActivity.TYPE_TAB_BEING);
							startActivity(intent);
							// finish() still closes this screen when no MyRouteActivity was in the
							// task for CLEAR_TOP to return to.
							finish();
						} else {
							ToastUtil.makeShortText(CancelOrderActivity.this, bundle.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case HttpStaticApi.FAILURE_HTTP:
					ToastUtil.makeShortText(CancelOrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			}
		}
	};
}
