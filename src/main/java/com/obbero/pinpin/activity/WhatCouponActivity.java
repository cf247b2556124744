/*
 * Shows the coupon rules page from a bundled HTML asset in a WebView with JavaScript enabled, and
 * offers a share button that sends a fixed text message to WeChat chat or WeChat Moments through
 * ShareSDK. One onClick handles both the activity's share button and the rows of the dialog that
 * button opens. The dialog rows dismiss myDialog, so they can only be reached after the share
 * button has created it.
 */
package com.obbero.pinpin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbero.pinpin.R;
import com.obbero.pinpin.utils.ShareUtil;

/***
 * 查看代金卷规则
 * 
 *
 */
public class WhatCouponActivity extends BaseActivity implements View.OnClickListener,ShareUtil.CanUseAPI {
	private WebView webView;
	private Button btn_share;
	private ShareUtil shareUtil;
	/**
	 * A new dialog is built on every share-button press; the chat, Moments and cancel cases
	 * dismiss whichever instance was created last.
	 */
	private AlertDialog myDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_state);
		// init assigns webView, so it must run before the settings below are read from it.
		init();
		setTitle("代金券规则",true,1,R.drawable.back,false,-1,-1);
		
		WebSettings webSettings=webView.getSettings();  
		webSettings.setJavaScriptEnabled(true); 

		webView.loadUrl("file:///android_asset/pinchequan.html");
		
	}
	private void init() {
		btn_share=(Button)findViewById(R.id.btn_share);
		webView=(WebView)findViewById(R.id.wv_coupon);
		btn_share.setOnClickListener(this);
		registerBack();
		// The activity is passed for both constructor parameters; the second fills the CanUseAPI
		// role, whose startApi is empty here.
		shareUtil=new ShareUtil(this, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// 选择分享平台
			myDialog = new AlertDialog.Builder(this).create();
			// The back key and outside taps will not close the dialog, so only the three rows
			// inside it can close it.
			myDialog.setCancelable(false);
			myDialog.show();
			// The layout is swapped in after show(), once the dialog window exists. Its rows then
			// send their clicks back into this same onClick.
			myDialog.getWindow().setContentView(R.layout.dialog_share_coupon);
			myDialog.getWindow().findViewById(R.id.relative_wechat).setOnClickListener(this);
			myDialog.getWindow().findViewById(R.id.relative_wemoment).setOnClickListener(this);
			myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(this);
			break;
		case R.id.relative_wechat:
			//微信
			Platform.ShareParams weixin = new Platform.ShareParams();
	        weixin.setTitle("拼拼");//标题
	        weixin.setText("拼拼APP");//内容
	        // With text-only sharing, only the title and text set above are used.
	        weixin.setShareType(Platform.SHARE_TEXT);  
	        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
	        wechat.setPlatformActionListener(shareUtil.getPlatformActionListener());
	        wechat.share(weixin);
	        // The dialog closes as soon as share() returns and does not wait for the listener's
	        // result.
	        myDialog.dismiss();
			break;
		case R.id.relative_wemoment:
			//朋友圈
			Platform.ShareParams pengyouquan = new Platform.ShareParams();
			pengyouquan.setTitle("拼拼");
			pengyouquan.setText("拼拼APP");
	        pengyouquan.setShareType(Platform.SHARE_TEXT);  
	        Platform p = ShareSDK.getPlatform(WechatMoments.NAME);
	        p.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
	        p.share(pengyouquan);
	        myDialog.dismiss();
			break;
		case R.id.tv_cancel:
			myDialog.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public void startApi() {
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
