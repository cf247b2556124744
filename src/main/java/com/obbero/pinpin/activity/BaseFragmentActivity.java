/*
 * Base for tabbed FragmentActivity screens. It offers the same title bar overloads and back
 * handling as BaseActivity by calling BaseActivity's shared static setTitleBar, but has no wait
 * dialog.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

/**
 * 带 Fragment 页签的 Activity 基类：标题栏、返回键
 */
public class BaseFragmentActivity extends FragmentActivity {

	public GlobalVariables application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application class is GlobalVariables, as in BaseActivity.
		application = (GlobalVariables) getApplicationContext();
	}

	/**
	 * 标题栏，左右两侧都是图标；类型 1 图标，0 文字，-1 不显示
	 */
	public void setTitle(String title, boolean showLeft, int leftType, int leftIcon,
			boolean showRight, int rightType, int rightIcon) {
		// Passes 0 and null for the unused icon and text. The current layout must contain the
		// title bar views, or setTitleBar fails on a null view.
		BaseActivity.setTitleBar(this, title, showLeft, leftType, leftIcon, null, showRight, rightType, rightIcon, null);
	}

	/**
	 * 标题栏，右侧是文字
	 */
	public void setTitle(String title, boolean showLeft, int leftType, int leftIcon,
			boolean showRight, int rightType, String rightText) {
		BaseActivity.setTitleBar(this, title, showLeft, leftType, leftIcon, null, showRight, rightType, 0, rightText);
	}

	/**
	 * 标题栏，左侧是文字
	 */
	public void setTitle(String title, boolean showLeft, int leftType, String leftText,
			boolean showRight, int rightType, int rightIcon) {
		BaseActivity.setTitleBar(this, title, showLeft, leftType, 0, leftText, showRight, rightType, rightIcon, null);
	}

	/**
	 * 标题栏，左右两侧都是文字
	 */
	public void setTitle(String title, boolean showLeft, int leftType, String leftText,
			boolean showRight, int rightType, String rightText) {
		BaseActivity.setTitleBar(this, title, showLeft, leftType, 0, leftText, showRight, rightType, 0, rightText);
	}

	/**
	 * 标题栏左侧点击返回
	 */
	public void registerBack() {
		// The activity finishes when anywhere in the left title container is tapped.
		findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
