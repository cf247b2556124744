/*
 * Shows the fee explanation as a local HTML page from the app's assets in a WebView, under a title
 * bar with only a back button.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obbero.pinpin.R;

/**
 * 计费说明（发布行程页标题栏右侧进入）
 */
public class BillStatementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_statement_webview);
		setTitle("计费说明", true, 1, R.drawable.back, false, -1, -1);
		registerBack();
		WebView webView = (WebView) findViewById(R.id.wv_loadhtml_statement);
		webView.loadUrl("file:///android_asset/jifeishuoming.html");
	}
}
