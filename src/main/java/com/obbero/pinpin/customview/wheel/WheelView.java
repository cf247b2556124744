/*
 * A picker that draws adapter-supplied item views in rows centred on the current item, with two
 * visible rows on each side and one more row off each edge. The position is held as currentItem
 * plus scrollingOffset, and doScroll is the one place that turns pixel movement into those two
 * values, clamped to the first and last item. Drags call doScroll directly, while flings, snapping
 * and tapped rows run a Scroller whose steps scrollingRunnable feeds into doScroll until the wheel
 * rests on a whole item. changeCurrentItem tells the listeners when the index moves.
 */
package com.obbero.pinpin.customview.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：中间一行是当前项，上下各显示两项。
 * <br>每一项的视图由 WheelViewAdapter 提供，画在自己的画布上。
 * <br>手指拖动、甩动都按整项停下；点击某一项时滚到那一项。
 */
public class WheelView extends View {

	// 显示的行数（当前项上下各两项）
	private static final int VISIBLE_ITEMS = 5;
	// 每项的最小高度（dp）
	private static final int MIN_ITEM_HEIGHT_DP = 40;
	// 点击某项后滚过去的时间
	private static final int SCROLL_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int itemHeight;
	// 当前项偏离中间一行的像素，向下为正
	private int scrollingOffset;

	// 画每一行时复用的视图，下标是行号（多画上下各一行给滚动时用）
	private final View[] itemViews = new View[VISIBLE_ITEMS + 2];

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	// 触摸和甩动
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downY;
	private float lastTouchY;
	/**
	 * This is true from the moment a drag passes the touch slop, or a tapped row starts scrolling,
	 * until scrolling ends. While it is true, a release starts a fling or snap instead of a tap.
	 */
	private boolean isScrollingPerformed;
	private int lastScrollerY;

	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	/**
	 * Each frame applies only the Scroller's movement since the last frame, tracked through
	 * lastScrollerY. When the Scroller is done but the wheel rests between items, this starts a
	 * half-length scroll of −scrollingOffset to land on the nearest item, and only then finishes.
	 */
	private final Runnable scrollingRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int delta = y - lastScrollerY;
				lastScrollerY = y;
				// doScroll returns false when it clamps at either end, so the fling stops there
				// instead of pushing on.
				if (delta != 0 && !doScroll(delta)) {
					// 滚到头了，不再继续甩
					scroller.forceFinished(true);
				}
				postOnAnimation(this);
			} else if (scrollingOffset != 0) {
				// 停在两项之间，滚到最近的一项上
				lastScrollerY = 0;
				scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION / 2);
				postOnAnimation(this);
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(2);
	}

	/**
	 * 设置滚轮的适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The data observer moves from the old adapter to the new one. The cached views and item
		// height are cleared because they came from the old adapter.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = null;
		}
		itemHeight = 0;
		// currentItem is set directly here, not through changeCurrentItem, so listeners hear
		// nothing of this reset.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 直接跳到某一项（超出范围时取最近的一项）
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An out-of-range index is clamped; with 10 items, 15 becomes 9 and −2 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		// Stopping the Scroller and clearing the offset puts the new item exactly in the centre
		// row.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void dataChanged() {
		int count = getItemsCount();
		// When the data shrinks below the current item, the wheel jumps to the new last item.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		invalidate();
	}

	/**
	 * 每项的高度：第一项视图自己要的高度，不小于 MIN_ITEM_HEIGHT_DP
	 */
	private int getItemHeight() {
		// A value of 0 means not yet measured, and setViewAdapter resets it to 0. The height comes
		// from item 0 alone, so every row uses the same height.
		if (itemHeight == 0) {
			int min = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
			itemHeight = min;
			if (getItemsCount() > 0) {
				View view = viewAdapter.getItem(0, null, null);
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = Math.max(min, view.getMeasuredHeight());
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (getItemsCount() > 0) {
			View view = viewAdapter.getItem(0, null, null);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, view.getMeasuredWidth());
		}
		// The height is five item heights; for example, 40 dp items at density 2 give 80 px rows
		// and a 400 px view.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int height = getItemHeight();
		int width = getWidth();
		// This is the top edge of the centre row; for example, a 400 px view with 80 px items
		// gives 160.
		int centerTop = (getHeight() - height) / 2;
		// half is 3, so rows −3 to +3 are drawn. The outer pair slides into view while scrolling.
		int half = VISIBLE_ITEMS / 2 + 1;
		int count = getItemsCount();

		for (int row = -half; row <= half; row++) {
			int slot = row + half;
			int index = currentItem + row;
			View view;
			if (index >= 0 && index < count) {
				view = viewAdapter.getItem(index, itemViews[slot], null);
			} else {
				// Rows past either end get the adapter's empty item, so the first and last items
				// can still sit in the centre row.
				view = viewAdapter.getEmptyItem(itemViews[slot], null);
			}
			itemViews[slot] = view;
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
			canvas.save();
			// For example, row −1 with centerTop 160, height 80 and offset 20 is drawn at y 100.
			canvas.translate(0, centerTop + row * height + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}

		// 上下两边渐隐，中间一行上下各画一条线
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + height, width, getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + height, width, centerTop + height, linePaint);
	}

	/**
	 * 滚动 delta 像素（向下为正）。越过半项就换当前项。
	 *
	 * @return false 表示已经到了第一项或最后一项，滚不动了
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		int height = getItemHeight();
		// 以像素计的位置：第一项在中间时为 0
		int position = currentItem * height - scrollingOffset - delta;
		int max = (count - 1) * height;
		boolean inside = position >= 0 && position <= max;
		// Clamping stops a drag at the first or last item, and inside records whether the clamp
		// was needed.
		position = Math.max(0, Math.min(max, position));
		int index = (position + height / 2) / height;
		scrollingOffset = index * height - position;
		changeCurrentItem(index);
		invalidate();
		return inside;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when disabled or empty, but nothing moves.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A new touch halts any running fling or snap at its current spot.
			scroller.forceFinished(true);
			removeCallbacks(scrollingRunnable);
			downY = event.getY();
			lastTouchY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
			}
			if (isScrollingPerformed) {
				// The movement is taken since the previous event, not since DOWN, so each pixel is
				// applied once.
				doScroll((int) (event.getY() - lastTouchY));
			}
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isScrollingPerformed) {
				// The velocity is in pixels per second, capped at the system maximum, and a fling
				// starts only above the minimum. The runnable is posted either way, so a slow
				// release still snaps to the nearest item.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				lastScrollerY = 0;
				if (Math.abs(velocity) > minFlingVelocity) {
					// The fling starts at 0 with very wide bounds, so only doScroll's end check
					// limits it.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				}
				post(scrollingRunnable);
			} else {
				performClick();
				itemClicked(event.getY());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.recycle();
			velocityTracker = null;
			if (isScrollingPerformed) {
				lastScrollerY = 0;
				post(scrollingRunnable);
			}
			break;
		}
		return true;
	}

	/**
	 * 点中了第几行：滚到那一项
	 */
	private void itemClicked(float y) {
		int height = getItemHeight();
		int centerTop = (getHeight() - height) / 2;
		// For example, with centerTop 160, height 80 and offset 0, a tap at y 300 gives
		// floor(140/80) = 1, the row below the centre.
		int row = (int) Math.floor((y - centerTop - scrollingOffset) / height);
		int index = currentItem + row;
		// Taps on empty rows past either end are ignored, and a tap on the centre row scrolls
		// nothing.
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (row != 0) {
			startScrolling();
			lastScrollerY = 0;
			// The distance is −row·height minus the current offset; row 1 with height 80 and
			// offset 0 scrolls by −80, bringing the next item into the centre.
			scroller.startScroll(0, 0, 0, -row * height - scrollingOffset, SCROLL_DURATION);
			post(scrollingRunnable);
		}
	}
}
