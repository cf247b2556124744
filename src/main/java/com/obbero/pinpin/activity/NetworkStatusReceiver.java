/*
 * Keeps the push alias and the server's push id in step with network changes. On a connectivity
 * broadcast, if Wi‑Fi or mobile data is connected and a uid is set, mHandler sets the uid as the
 * JPush alias. mAliasCallback reads JPush's result: on 0 it reports the uid as the rid, on 6002 it
 * reports "R" plus the registration id, and on 6011 it retries after a minute. setRid sends
 * request 10148, whose result callbackData ignores. A boot broadcast is accepted but does nothing.
 */
package com.obbero.pinpin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;

import java.util.Set;

/**
 * 网络状态监听
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
	/**
	 * Set on every onReceive and used later by mHandler and setRid, so those run only after a
	 * broadcast has arrived.
	 */
	Context context;
	public GlobalVariables application;
	private static final int MSG_SET_ALIAS = 1001;
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	static final String ACTION2 = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Routes alias calls through a handler so the 6011 retry can be delayed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Null tags: only the alias is given here.
				JPushInterface.setAliasAndTags(context, (String) msg.obj, null,
						mAliasCallback);
				break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:// 上报成功
				// On success the server receives the uid itself as the rid.
				setRid("https://api.rideshare.example:8080/v1/index.php?r=default/person/setRid",
						application.getUid(), application.getToken(),
						application.getUid());
				break;
			case 6002:// 上报失败
				// On failure the rid becomes "R" followed by the JPush registration id.
				setRid("https://api.rideshare.example:8080/v1/index.php?r=default/person/setRid",
						application.getUid(), application.getToken(), "R"
								+ application.getRegistrationID());
				break;
			case 6011:// 上报次数超过限制，一分钟后重试
				// Resends the same alias after 60,000 ms, which is one minute.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(
						MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both result codes of request 10148 are accepted without any action.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method,
				Object requestCode) {

			switch (method) {
			case 10148:
				switch (encoding) {
				case 10000:
					break;
				case 40001:
					break;
				}

			}

		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		application = (GlobalVariables) context.getApplicationContext();
		if (intent.getAction().equals(ACTION2)) {// 网络状态改变监听
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectMgr.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo gprsInfo = connectMgr.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			// Null when the device reports no network of that type.
			NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
			NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : null;

			// Both branches do the same thing: any connected Wi‑Fi, or mobile data without Wi‑Fi,
			// triggers the alias update.
			if (wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi
					&& NetworkInfo.State.CONNECTED == gprs) { // 使用手机数据
				// Skipped when getUid() returns an empty string.
				if (!application.getUid().equals("")) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
							application.getUid()));
				}
			} else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {// 使用wifi
				if (!application.getUid().equals("")) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
							application.getUid()));
				}
			}

		}

		else if (intent.getAction().equals(ACTION)) {// 开机启动监听
		}
	}

	private void setRid(String url, String uid, String token, String rid) {
		// For example, "...setRid&uid=U&token=T&rid=R123".
		url = url + "&" + "uid=" + uid + "&" + "token=" + token + "&" + "rid="
				+ rid;
		AnsynHttpRequest.requestGetOrPost(2,
				context, url, null, callbackData,
				GlobalVariables.getRequestQueue(context), 10148, null);
	}
}
