package com.obbero.pinpin.customview.wheel;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 *
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 *	滚动发生改变时调用此类接口实现
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
