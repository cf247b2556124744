// Stand-in for the AMap navigation SDK's AMapNaviInfo (navigation, a renderer/device): progress on the route.
package com.amap.api.navi.model;

public class AMapNaviInfo {

	private final int pathRemainDistance;

	public AMapNaviInfo(int pathRemainDistance) {
		this.pathRemainDistance = pathRemainDistance;
	}

	/** Metres still to go. */
	public int getPathRemainDistance() {
		return pathRemainDistance;
	}
}
