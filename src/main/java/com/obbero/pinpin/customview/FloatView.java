/*
 * A floating ImageView that moves its window with the finger. ACTION_DOWN records the finger's
 * screen position and the window offset. ACTION_MOVE adds the finger's displacement to those
 * stored values once it passes the touch slop. ACTION_UP treats a gesture without movement as a
 * click. The params come from GlobalVariables, and the view must already be added to this
 * WindowManager for updateViewLayout to work.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbero.pinpin.application.GlobalVariables;

/**
 * 悬浮按钮：加在 WindowManager 上的 ImageView，用手指拖动时更新
 * GlobalVariables.getWindowParams() 的 x、y 并刷新窗口位置；没拖动就算点击。
 */
public class FloatView extends ImageView {

	private final WindowManager windowManager;
	private final WindowManager.LayoutParams windowParams;
	private final int touchSlop;

	// 按下时手指在屏幕上的位置和窗口的位置
	private float downRawX, downRawY;
	private int downParamX, downParamY;
	private boolean moved;

	public FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The application context must be a GlobalVariables instance, or this cast throws.
		windowParams = ((GlobalVariables) context.getApplicationContext()).getWindowParams();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downParamX = windowParams.x;
			downParamY = windowParams.y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			// While under the slop on both axes the gesture may still be a tap; once moved is set,
			// even small movements move the window.
			if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			moved = true;
			// Offsets are taken from the press-time values, so rounding does not add up; down at x
			// 100 with the finger 37.6 px to the right gives x 137.
			windowParams.x = downParamX + (int) dx;
			windowParams.y = downParamY + (int) dy;
			windowManager.updateViewLayout(this, windowParams);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		// Every event is consumed, so this view receives the whole gesture.
		return true;
	}
}
