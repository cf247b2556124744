package com.obbero.pinpin.customview.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel scrolling has just started.
 * Required for showing/hiding wheel items, for example.
 * <p>
 * The onScrollingFinished() method is called when the wheel scrolling has just finished.
 * Required for spinner picker implementation, for example.
 * 
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
