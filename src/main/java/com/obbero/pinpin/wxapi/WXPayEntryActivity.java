/*
 * Receives the WeChat payment result intent and lets the WeChat API hand it to this handler. The
 * response is passed on to the handler that WXPayActivity.startPay stored in its static payer
 * field.
 */
package com.obbero.pinpin.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obbero.pinpin.wxpay.WXPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 微信支付后启动本页, 本页把结果交给发起支付的界面(PayActivity 或 SafeActivity)后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WXPayActivity.APP_ID).handleIntent(getIntent(), this);
		// Finishes right away after dispatching; the page shows no content of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// payer is set only by startPay, so a payment must have been started in this process.
		WXPayActivity.payer.onResp(resp);
	}
}
