/*
 * A CheckBox that paints its own switch. onMeasure asks for 52×28 dp unless the parent dictates
 * otherwise. onDraw picks the track colour and knob side from isChecked, so a state change only
 * needs a redraw. Click toggling and listeners stay those of CheckBox.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关样式的 CheckBox：选中时底槽为绿色、滑块在右边，未选中时为灰色、滑块在左边。
 * <br>点击切换选中状态，setChecked / setOnCheckedChangeListener 照 CheckBox 的用法。
 */
public class CheckSwitchButton extends CheckBox {

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 不用 CheckBox 自带的勾选框，开关自己画
		setButtonDrawable(null);
		setBackground(null);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// 状态变了要重画开关
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the dp default unless the spec is EXACTLY, or AT_MOST with a smaller
		// limit; at density 2 the default is 104×56 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height fully rounds the track ends, and it is also the knob's centre height and
		// radius.
		float radius = h / 2f;

		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, radius, radius, paint);

		paint.setColor(Color.WHITE);
		// The knob sits one radius in from the left or right end and is 2 px smaller, which leaves
		// a thin coloured ring.
		canvas.drawCircle(isChecked() ? w - radius : radius, radius, radius - 2, paint);
	}
}
