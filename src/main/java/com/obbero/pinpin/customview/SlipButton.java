/*
 * A toggle switch drawn as a rounded track with a round thumb, where a touch either drags the
 * thumb or counts as a tap. While a drag is active, onDraw follows the finger and picks the track
 * colour by which half the thumb is in. Otherwise it shows the stored state. Both release paths
 * end in changeTo, which calls the listener only when the state really changes.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：圆角底槽加一个圆形滑块，开时底槽为绿色、滑块在右边，关时为灰色、滑块在左边。
 * <br>拖动滑块或点击都能切换；只有手指抬起后状态真的变了才回调 OnChanged。setCheck 不回调。
 */
public class SlipButton extends View {

	/** 开关状态改变的监听 */
	public interface OnChangedListener {
		void OnChanged(View view, boolean CheckState);
	}

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private boolean nowChoose;
	// 是否正在拖动滑块；拖动时滑块中心跟着 nowX
	private boolean onSlip;
	private float nowX;
	private float downX;
	private OnChangedListener changedListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置开关状态，不回调监听
	 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52×28 dp, which resolveSize may replace according to the parent's
		// spec.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		// The thumb's radius is 2 px smaller than the track's rounded ends, leaving a thin rim of
		// track colour around it.
		float thumbRadius = radius - 2;
		float minX = radius;
		float maxX = w - radius;
		float thumbX;
		if (onSlip) {
			// The clamp keeps the thumb's centre between the two rounded ends; for a width of 104
			// and a height of 56 the radius is 28, so thumbX stays within 28–76.
			thumbX = Math.max(minX, Math.min(maxX, nowX));
		} else {
			thumbX = nowChoose ? maxX : minX;
		}
		boolean showOn = onSlip ? thumbX >= w / 2f : nowChoose;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, radius, radius, paint);

		paint.setColor(Color.WHITE);
		canvas.drawCircle(thumbX, radius, thumbRadius, paint);
	}

	/**
	 * 点击切换开关
	 */
	@Override
	public boolean performClick() {
		changeTo(!nowChoose);
		return super.performClick();
	}

	/**
	 * The view always redraws, but the listener fires only when the new value differs from the old
	 * one. Dragging back to the same side, therefore, stays silent.
	 */
	private void changeTo(boolean choose) {
		boolean lastChoose = nowChoose;
		nowChoose = choose;
		invalidate();
		if (lastChoose != nowChoose && changedListener != null) {
			changedListener.OnChanged(this, nowChoose);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isEnabled()) {
				// Returning false on DOWN means the view gets no further events of this gesture
				// while disabled.
				return false;
			}
			downX = event.getX();
			nowX = downX;
			// Keeps the parent, for example a scrolling list, from taking over the gesture once
			// the finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// Movement must exceed a quarter of the height before it counts as a drag; with a
			// height of 56 the threshold is 14 px. Below that, the release is handled as a tap.
			if (Math.abs(nowX - downX) > getHeight() / 4f) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onSlip) {
				onSlip = false;
				// 拖过中线算开
				changeTo(event.getX() >= getWidth() / 2f);
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the drag without changing the state, so the thumb returns to its stored
			// side on the next draw.
			onSlip = false;
			break;
		}
		invalidate();
		return true;
	}
}
