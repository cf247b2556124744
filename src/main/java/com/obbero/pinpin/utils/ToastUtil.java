/*
 * Shows a toast of short or long duration from a string or a string resource id; each call creates
 * and shows a new Toast at once.
 */
package com.obbero.pinpin.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

	/**
	 * 短时间提示
	 */
	public static void makeShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间提示
	 * 
	 * @param resId
	 *            字符串资源id
	 */
	public static void makeShortText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间提示
	 */
	public static void makeLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
