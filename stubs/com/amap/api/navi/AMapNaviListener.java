// Stand-in for the AMap navigation SDK's AMapNaviListener (navigation, a renderer/device).
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * The stub AMapNavi calls only onCalculateRouteSuccess, onStartNavi, onLocationChange,
 * onNaviInfoUpdated, onArriveDestination and onEndEmulatorNavi; the other callbacks never fire.
 */
public interface AMapNaviListener {

	void onArriveDestination();

	void onArrivedWayPoint(int wayPointIndex);

	void onCalculateRouteFailure(int errorInfo);

	void onCalculateRouteSuccess();

	void onEndEmulatorNavi();

	void onGetNavigationText(int type, String text);

	void onGpsOpenStatus(boolean enabled);

	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onLocationChange(AMapNaviLocation location);

	void onNaviInfoUpdated(AMapNaviInfo naviInfo);

	void onReCalculateRouteForTrafficJam();

	void onReCalculateRouteForYaw();

	void onStartNavi(int naviType);

	void onTrafficStatusUpdate();
}
