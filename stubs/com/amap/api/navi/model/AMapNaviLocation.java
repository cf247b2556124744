// Stand-in for the AMap navigation SDK's AMapNaviLocation (navigation, a renderer/device): where the car is.
package com.amap.api.navi.model;

public class AMapNaviLocation {

	private final NaviLatLng coord;

	public AMapNaviLocation(NaviLatLng coord) {
		this.coord = coord;
	}

	public NaviLatLng getCoord() {
		return coord;
	}
}
