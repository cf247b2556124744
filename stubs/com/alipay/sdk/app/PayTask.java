// Stand-in for the Alipay SDK's PayTask (remote service: payment). Payment can't be had, so pay answers
// "cancelled by the user" (6001). Only a test's own call to setPaidForTest(true) makes it answer paid (9000);
// then, as Alipay's server would, it sends the order's notify_url the paid trade (out_trade_no, total_fee).
package com.alipay.sdk.app;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Blocks like the real one, so it is called off the main thread. */
	public String pay(String orderInfo) {
		if (paidForTest) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url") + "&out_trade_no="
						+ URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&total_fee="
						+ URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS")
						.openConnection();
				c.getResponseCode();
				c.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** 订单串里的一项：name="value" */
	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}
