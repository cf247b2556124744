/*
 * Draws a ring-shaped progress indicator at fixed pixel positions: a red full circle, a yellow arc
 * and a text label. The arc starts at the top and sweeps clockwise by progress/max of 360 degrees.
 * The label shows the progress number followed by the unit string, or the completion word once
 * progress equals max. setProgress invalidates the view, so onDraw runs again with the new values.
 */
package com.obbero.pinpin.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obbero.pinpin.R;

/**
 * 圆形进度条view
 *
 */
public class CircleProgressBarView extends View {
	private int max;
	private int progress;
	private Paint paint = new Paint();
	private RectF oval = new RectF();
	String unit; // 显示的单位(写成字符串类型了)

	/***
	 * 构造器
	 */
	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 处理圆环
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); 
		paint.setColor(getResources().getColor(R.color.red)); 
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
		// With centre (120,120), radius 115 and stroke 10, the ring fills roughly a 240-pixel
		// square. The arc's oval below (5 to 235) traces the same circle.
		canvas.drawCircle(120, 120, 115, paint);
		// 处理圆环圆弧
		paint.setColor(getResources().getColor(R.color.yellow));
		oval.set(5, 5, 235, 235);
		// Example: with progress 30 and max 120, the sweep is 0.25 × 360 = 90 degrees, running
		// from 12 o'clock to 3 o'clock.
		canvas.drawArc(oval, -90,
				(float) ((float) progress / (float) max * 360), false, paint);
		// 写字
		paint.reset();
		//设置字体大小(设置为35px时为标准字体,写字时核定)
		paint.setStrokeWidth(3);
		// The paint was reset above, so the text does not inherit the ring's stroke style or
		// colours.
		paint.setTextSize(35);
		paint.setColor(Color.BLACK); 
		if (progress == max) {
			canvas.drawText("完成", 90, 90, paint);
		} else {
			canvas.drawText(progress + unit, 90, 90, paint);
		}
	}

	@SuppressWarnings("unused")
	public int getMax() {
		return max;
	}

	/**
	 * setMax does not call invalidate. A new maximum shows up only on the next redraw, for example
	 * after setProgress.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	@SuppressWarnings("unused")
	public int getProgress() {
		return progress;
	}

	/**
	 * 
	 * @param unit 显示的单位(写成字符串类型了)
	 *
	 */
	public void setProgress(int progress, String unit) {
		this.unit = unit;
		this.progress = progress;
		this.invalidate();
	}
}
