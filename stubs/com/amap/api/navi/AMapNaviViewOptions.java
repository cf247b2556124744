// Stand-in for the AMap navigation SDK's AMapNaviViewOptions (navigation view, a renderer): display settings, kept as given.
package com.amap.api.navi;

/**
 * Each setting is only stored and never read, so none of them changes the stub navigation view,
 * which draws nothing.
 */
public class AMapNaviViewOptions {

	private boolean settingMenuEnabled;
	private boolean reCalculateRouteForYaw;
	private boolean reCalculateRouteForTrafficJam;
	private boolean trafficInfoUpdateEnabled;
	private boolean cameraInfoUpdateEnabled;
	private boolean screenAlwaysBright;
	private int naviViewTopic;
	private boolean trafficBarEnabled;
	private boolean monitorCameraEnabled;
	private boolean naviNight;
	private boolean routeListButtonShow;

	public void setSettingMenuEnabled(boolean enabled) {
		settingMenuEnabled = enabled;
	}

	public void setReCalculateRouteForYaw(boolean enabled) {
		reCalculateRouteForYaw = enabled;
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
		reCalculateRouteForTrafficJam = enabled;
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		trafficInfoUpdateEnabled = enabled;
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		cameraInfoUpdateEnabled = enabled;
	}

	public void setScreenAlwaysBright(boolean enabled) {
		screenAlwaysBright = enabled;
	}

	public void setNaviViewTopic(int topic) {
		naviViewTopic = topic;
	}

	public void setTrafficBarEnabled(boolean enabled) {
		trafficBarEnabled = enabled;
	}

	public void setMonitorCameraEnabled(boolean enabled) {
		monitorCameraEnabled = enabled;
	}

	public void setNaviNight(boolean enabled) {
		naviNight = enabled;
	}

	public void setRouteListButtonShow(boolean show) {
		routeListButtonShow = show;
	}
}
