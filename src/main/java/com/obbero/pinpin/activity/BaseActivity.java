/*
 * Base for the app's activities. It exposes the application object and the role title, and fills a
 * shared title bar through four setTitle overloads that all end in setTitleBar. It also shows or
 * hides a single spinner dialog, which may be requested from any thread. setTitleBar and the
 * static showWaitDialog(Activity) are package-level so that BaseFragmentActivity and BaseFragment
 * can reuse them.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

import java.util.HashMap;

/**
 * Activity 基类：标题栏、返回键、等待对话框
 */
public class BaseActivity extends Activity {

	public GlobalVariables application;
	/** 请求参数，子类自行创建 **/
	protected HashMap<String, String> map;
	/** 当前身份的标题文字 **/
	protected String AccessType;

	protected ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manifest's application class must be GlobalVariables, or this cast fails.
		application = (GlobalVariables) getApplicationContext();
		// Computed once here, so a later role change is not reflected until the activity is
		// created again.
		AccessType = application.isAccessType() ? "车主" : "乘客";
	}

	/**
	 * 标题栏，左右两侧都是图标
	 * 
	 * @param leftType 1 图标，0 文字，-1 不显示
	 * @param rightType 1 图标，0 文字，-1 不显示
	 */
	public void setTitle(String title, boolean showLeft, int leftType, int leftIcon,
			boolean showRight, int rightType, int rightIcon) {
		// Unused sides get 0 for the icon and null for the text, and setSide ignores whichever one
		// its type does not show.
		setTitleBar(this, title, showLeft, leftType, leftIcon, null, showRight, rightType, rightIcon, null);
	}

	/**
	 * 标题栏，右侧是文字
	 */
	public void setTitle(String title, boolean showLeft, int leftType, int leftIcon,
			boolean showRight, int rightType, String rightText) {
		setTitleBar(this, title, showLeft, leftType, leftIcon, null, showRight, rightType, 0, rightText);
	}

	/**
	 * 标题栏，左侧是文字
	 */
	public void setTitle(String title, boolean showLeft, int leftType, String leftText,
			boolean showRight, int rightType, int rightIcon) {
		setTitleBar(this, title, showLeft, leftType, 0, leftText, showRight, rightType, rightIcon, null);
	}

	/**
	 * 标题栏，左右两侧都是文字
	 */
	public void setTitle(String title, boolean showLeft, int leftType, String leftText,
			boolean showRight, int rightType, String rightText) {
		setTitleBar(this, title, showLeft, leftType, 0, leftText, showRight, rightType, 0, rightText);
	}

	/**
	 * 填写标题栏 stub_title（BaseFragmentActivity 也用它）
	 */
	static void setTitleBar(Activity activity, String title,
			boolean showLeft, int leftType, int leftIcon, String leftText,
			boolean showRight, int rightType, int rightIcon, String rightText) {
		// The current layout must include the title bar views, because findViewById returns null
		// otherwise and the calls below fail.
		TextView tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		setSide(activity.findViewById(R.id.ll_title_left),
				(ImageView) activity.findViewById(R.id.iv_title_left),
				(TextView) activity.findViewById(R.id.tv_title_left),
				showLeft, leftType, leftIcon, leftText);
		setSide(activity.findViewById(R.id.ll_title_right),
				(ImageView) activity.findViewById(R.id.iv_title_right),
				(TextView) activity.findViewById(R.id.tv_title_right),
				showRight, rightType, rightIcon, rightText);
	}

	private static void setSide(View layout, ImageView icon, TextView text,
			boolean show, int type, int iconRes, String label) {
		// A hidden side becomes INVISIBLE, not GONE, so it keeps its space in the bar.
		layout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		// Example: type 1 with R.drawable.back shows only the icon, type 0 shows only the label,
		// and -1 or any other value hides both.
		if (type == 1) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconRes);
			text.setVisibility(View.GONE);
		} else if (type == 0) {
			icon.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(label);
		} else {
			icon.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
		}
	}

	/**
	 * 标题栏左侧点击返回
	 */
	public void registerBack() {
		// The whole left container is the click target, not just its icon or text.
		findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 显示等待对话框，任意线程可调用
	 */
	public void showWaitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No second dialog is created while one is already showing.
				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = showWaitDialog(BaseActivity.this);
				}
			}
		});
	}

	/**
	 * 在 activity 上显示转圈的等待对话框（BaseFragment 也用它），主线程调用
	 */
	static ProgressDialog showWaitDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);

		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
		imageView.startAnimation(operatingAnim);
		operatingAnim.start();
		imageView.setImageResource(R.drawable.loading);
		// Any exception while showing is ignored and the dialog is returned anyway, so callers
		// check isShowing() before relying on it.
		try {
			dialog.show();
			dialog.setContentView(imageView);
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * 关闭等待对话框，任意线程可调用
	 */
	public void dismissWaitDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// waitDialog is cleared only when it was showing. A dialog that never showed stays
				// referenced and is replaced on the next show.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
				}
			}
		});
	}

	/**
	 * 地图页面用的等待对话框
	 */
	public void showDialog() {
		// Shows the same single dialog as showWaitDialog, under the name that map pages call.
		showWaitDialog();
	}

	public void dismissDialog() {
		dismissWaitDialog();
	}
}
