/*
 * A TextView badge that takes its target's place at construction. It wraps the target in a new
 * FrameLayout, at the same index and with the same layout params, and stacks itself on top, so the
 * target must already have a parent. It starts GONE. toggle shows it, optionally fading in, or
 * hides it. setBadgePosition moves it to another corner by changing its FrameLayout gravity.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标（小红点）：构造时把目标控件放进一个 FrameLayout，角标叠在目标的一角。
 * <br>位置：1 左上，2 右上，3 左下，4 右下，5 居中。初始是隐藏的。
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	public BadgeView(Context context, View target) {
		super(context);
		// 默认样式：红色圆底白字
		ShapeDrawable background = new ShapeDrawable(new OvalShape());
		background.getPaint().setColor(Color.parseColor("#FF3B30"));
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		// 4 dp converted to pixels, e.g. density 2.0 gives 8 px of horizontal padding; there is no
		// vertical padding.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		// The badge is styled and hidden before applyTo inserts it into the hierarchy.
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * 用 FrameLayout 替换目标在父布局里的位置，目标和角标都放进去
	 */
	private void applyTo(View target) {
		// The target must be attached to a ViewGroup; with no parent, getParent returns null and
		// the next line throws.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must leave its parent before the FrameLayout can adopt it, because a view can
		// have only one parent.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		// The container takes the target's old slot and layout params, so the surrounding layout
		// keeps its arrangement.
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the target so that it draws on top, starting at the top-right corner.
		container.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				gravityOf(POSITION_TOP_RIGHT)));
	}

	/**
	 * 设置角标位置
	 */
	public void setBadgePosition(int position) {
		// The cast holds because the constructor always places this view in a FrameLayout through
		// applyTo.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravityOf(position);
		setLayoutParams(lp);
	}

	/**
	 * Unknown values fall to the default, e.g. 7 gives the same top-right gravity as 2.
	 */
	private static int gravityOf(int position) {
		switch (position) {
		case POSITION_TOP_LEFT:
			return Gravity.LEFT | Gravity.TOP;
		case POSITION_BOTTOM_LEFT:
			return Gravity.LEFT | Gravity.BOTTOM;
		case POSITION_BOTTOM_RIGHT:
			return Gravity.RIGHT | Gravity.BOTTOM;
		case POSITION_CENTER:
			return Gravity.CENTER;
		case POSITION_TOP_RIGHT:
		default:
			return Gravity.RIGHT | Gravity.TOP;
		}
	}

	/**
	 * 隐藏角标
	 */
	public void hide() {
		// Cancels a fade-in that may still be running, so it does not continue on a hidden view.
		clearAnimation();
		setVisibility(View.GONE);
	}

	/**
	 * 显示的隐藏，隐藏的显示；animate 为 true 时淡入
	 */
	public void toggle(boolean animate) {
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			setVisibility(View.VISIBLE);
			// The fade runs alpha from 0 to 1 over 200 ms, only when the badge is being shown.
			if (animate) {
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(200);
				startAnimation(fadeIn);
			}
		}
	}
}
