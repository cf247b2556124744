/*
 * Base for fragments. It holds the application object set on attach, a cached root view for
 * subclasses, and one wait dialog shown on the host activity.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obbero.pinpin.application.GlobalVariables;

import java.util.HashMap;

/**
 * Fragment 基类：全局变量、缓存的根布局、等待对话框
 */
public class BaseFragment extends Fragment {

	public GlobalVariables application;
	/** 缓存的根布局，子类第一次创建 **/
	protected View rootView;
	/** 请求参数，子类自行创建 **/
	protected HashMap<String, String> map;

	private ProgressDialog waitDialog;
	/**
	 * Show and dismiss are both posted to this main-thread queue. A dismiss requested right after
	 * a show therefore runs after it, even when both are called from the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (GlobalVariables) activity.getApplicationContext();
	}

	/**
	 * 显示等待对话框，任意线程可调用（显示与关闭按调用顺序在主线程执行）
	 */
	public void showWaitDialog() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				// The fragment may be detached by the time this runs, and then no dialog is shown.
				if (activity != null && (waitDialog == null || !waitDialog.isShowing())) {
					waitDialog = BaseActivity.showWaitDialog(activity);
				}
			}
		});
	}

	/**
	 * 关闭等待对话框，任意线程可调用
	 */
	public void dismissDialog() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// Cleared even if the dialog never showed, so the next show always builds a new
				// one.
				waitDialog = null;
			}
		});
	}
}
