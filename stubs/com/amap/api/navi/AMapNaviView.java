// Stand-in for the AMap navigation SDK's navigation view (a renderer): a plain FrameLayout that draws
// nothing and keeps its listener and options.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener naviViewListener;
	private AMapNaviViewOptions viewOptions;

	public AMapNaviView(Context context) {
		super(context);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		naviViewListener = listener;
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		viewOptions = options;
	}

	// The lifecycle calls below drive the real renderer; this view renders nothing.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
