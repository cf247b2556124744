/*
 * Callback interface that reports a view change as a single int argument.
 */
package com.obbero.pinpin.customview;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
