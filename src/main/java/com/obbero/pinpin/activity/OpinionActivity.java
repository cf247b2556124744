/*
 * Collects feedback text and posts it together with the user's uid and token. The callback closes
 * the page when the server reports state 1; otherwise it shows the server's message or a
 * request-failure toast.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity implements View.OnClickListener {

	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_activity);
		setTitle("意见反馈", true, 1, R.drawable.back, false, -1, -1);
		registerBack();
		etContent = (EditText) findViewById(R.id.feedback_content_edit);
		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Input made only of whitespace counts as empty, and nothing is sent.
		String content = etContent.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			ToastUtil.makeShortText(this, "请输入您的意见");
			return;
		}
		showWaitDialog();
		// The request parameters are built in the map field inherited from BaseActivity.
		map = new HashMap<String, String>();
		map.put("uid", application.getUid());
		map.put("token", application.getToken());
		map.put("content", content);
		AnsynHttpRequest.requestGetOrPost(1, this, UrlConfig.opinionInterface, map, callBack,
				GlobalVariables.getRequestQueue(this), HttpStaticApi.opinionInterface_Http, null);
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int status, int requestCode, Object tag) {
			// The dialog is dismissed before any branch runs, so it closes whatever the outcome.
			dismissWaitDialog();
			switch (requestCode) {
			case HttpStaticApi.opinionInterface_Http:
				switch (status) {
				case HttpStaticApi.SUCCESS_HTTP:
					try {
						Bundle bundle = ParserUtil.parserJson(data);
						if (bundle.getInt("state") == 1) {
							ToastUtil.makeShortText(OpinionActivity.this, "感谢您的反馈");
							finish();
						} else {
							ToastUtil.makeShortText(OpinionActivity.this, bundle.getString("message"));
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed only logs the stack trace and leaves the
						// page open.
						e.printStackTrace();
					}
					break;
				// Any status other than these two is ignored and shows no toast.
				case HttpStaticApi.FAILURE_HTTP:
					ToastUtil.makeShortText(OpinionActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			}
		}
	};
}
