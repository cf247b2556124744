/*
 * Holds static state shared by the update code; the download loop reads cancelUpdate after each
 * chunk it writes and stops when it is true.
 */
package com.obbero.pinpin.updateVersion;

import android.app.Dialog;
import android.content.Context;

public class UpdateMain {
	private UpdateVersionService updateVersionService;

	/* 是否取消更新 */
	public static boolean cancelUpdate = false;
	private Context mcontext;

	
	public static Dialog downLoadDialog;

	
}
