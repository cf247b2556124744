// Stand-in for the WeChat SDK's IWXAPI implementation (remote service: payment). The stand-in plays the
// WeChat client too. As the real client does, it answers a payment by starting the app's
// <package>.wxapi.WXPayEntryActivity (on the main looper) with the result in the intent's extras; that
// activity hands its intent to handleIntent, which tells its handler (onResp, type 5).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {

	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final int COMMAND_PAY_BY_WX = 5;

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req.getType() != COMMAND_PAY_BY_WX) {
			return false;
		}
		final int errCode = WXAPIFactory.paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String pkg = context.getPackageName();
				Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX).putExtra(EXTRA_ERRCODE, errCode)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_SENT_FAILED);
		handler.onResp(resp);
		return true;
	}
}
