/*
 * Shows a web page whose title and URL come from the intent extras action_key_title and
 * action_key_url. JavaScript is enabled, and back presses step through the page history first.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbero.pinpin.R;

/**
 * 网页浏览：标题和地址由调用方传入
 */
public class WebBrowserActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		String title = getIntent().getStringExtra("action_key_title");
		String url = getIntent().getStringExtra("action_key_url");
		setTitle(title, true, 1, R.drawable.back, false, -1, -1);
		registerBack();

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history and leaves the activity only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
