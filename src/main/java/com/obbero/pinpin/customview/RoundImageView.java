/*
 * Draws the image clipped to a centred circle and, when a thickness is set, up to two stroked
 * rings around it, each one thickness wide. onDraw shrinks the image circle by one thickness per
 * ring whose colour is non-zero, so the rings sit outside the image but still inside the view's
 * bounds.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obbero.pinpin.R;

/**
 * 带边框的圆形头像。
 * <br>属性（R.styleable.roundedimageview）：border_thickness 边框宽度，border_inside_color 内圈颜色，
 * border_outside_color 外圈颜色。两种颜色都设了画两圈，只设一种画一圈，都不设不画边框。
 */
public class RoundImageView extends ImageView {

	private int borderThickness;
	private int insideColor;
	private int outsideColor;

	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read only in this constructor; the one-argument constructor leaves the
		// thickness and both colours at 0, so nothing but the clipped image is drawn.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// A colour value of 0 counts as unset, so that ring is neither drawn nor given room.
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		// 图片的半径留出边框的位置
		float imageRadius = radius - rings * borderThickness;

		clipPath.reset();
		clipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
		// Save and restore limit the circular clip to the image, so the rings drawn afterwards are
		// not clipped away.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		if (borderThickness <= 0) {
			return;
		}
		borderPaint.setStrokeWidth(borderThickness);
		// A stroke is centred on its path, so the first ring's centre sits half a thickness past
		// the image edge. For example, radius 50, thickness 4 and two rings give image radius 42,
		// an inner ring at 44 covering 42–46 and an outer ring at 48 covering 46–50.
		float ringRadius = imageRadius + borderThickness / 2f;
		// 先画内圈，再往外画外圈
		if (insideColor != 0) {
			borderPaint.setColor(insideColor);
			canvas.drawCircle(cx, cy, ringRadius, borderPaint);
			ringRadius += borderThickness;
		}
		if (outsideColor != 0) {
			borderPaint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, ringRadius, borderPaint);
		}
	}
}
