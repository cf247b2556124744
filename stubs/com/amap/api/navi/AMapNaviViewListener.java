// Stand-in for the AMap navigation SDK's AMapNaviViewListener (navigation view, a renderer): its buttons.
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviSetting();

	void onNaviMapMode(int isLock);

	void onNaviCancel();

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();
}
