package com.obbero.pinpin.customview.wheel;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked
 * <li>New wheel item is selected
 * <li>Wheel item is pressed
 * 
 */
public interface OnWheelClickedListener {
    /**
     *滚动点击接口
     * @param wheel
     * @param itemIndex
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
