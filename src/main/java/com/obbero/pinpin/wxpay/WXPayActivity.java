package com.obbero.pinpin.wxpay;

import java.util.UUID;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 生成支付请求并交给微信, 支付结果经 wxapi.WXPayEntryActivity 交给调用界面的 IWXAPIEventHandler.onResp 处理
 */
public class WXPayActivity {

	/**
	 * 微信 AppId(与 PayActivity 中的相同)
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 发起支付的界面
	 */
	public static IWXAPIEventHandler payer;

	/**
	 * 发起支付
	 * 
	 * @param context
	 * @param price
	 *            金额(元); 金额属于服务器生成的预支付订单, 请求本身不带金额
	 */
	public void startPay(Context context, String price) {
		payer = (IWXAPIEventHandler) context;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		api.sendReq(req);
	}
}
