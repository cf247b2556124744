/*
 * Shared helpers: a static list of activities to finish together, dialing a number, converting dp
 * to pixels, and choosing the app's file directory.
 */
package com.obbero.pinpin.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 登录、退出时要关闭的界面
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 记录界面, closeActivity 时一起关闭
	 */
	public static void addActivity(Activity activity) {
		// The list holds strong references until closeActivity runs, and adding the same activity
		// twice stores it twice.
		activityList.add(activity);
	}

	/**
	 * 关闭所有记录的界面
	 */
	public static void closeActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * 拨打电话
	 */
	public static void callNumber(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phone));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 应用的文件目录(有SD卡时在SD卡上), 其中的 image 目录用来存放照片
	 */
	public static String getAppDir(Context context) {
		File dir = null;
		if (hasSDCard()) {
			dir = context.getExternalFilesDir(null);
		}
		// getExternalFilesDir can return null even when storage reports mounted, so internal file
		// storage is used in that case.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// Creates the image subfolder on every call; the returned path has no trailing slash,
		// which is why callers add "/image/".
		new File(dir, "image").mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
