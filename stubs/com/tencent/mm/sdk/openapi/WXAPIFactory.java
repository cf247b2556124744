// Stand-in for the WeChat SDK's WXAPIFactory (remote service: payment). Payment can't be had, so a payment
// sent is answered "cancelled by the user"; only a test's own call to setPaidForTest(true) makes it answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static volatile boolean paidForTest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context, appId);
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
