/*
 * Holds one place: its name, address and AMap coordinate point. PromptAdapter's filter puts the
 * title into the input box when a row is picked.
 */
package com.obbero.pinpin.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地点(搜索提示、历史记录)
 */
public class PoiLocation {

	/**
	 * 名称
	 */
	private String title;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 经纬度
	 */
	private LatLonPoint lat;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the whole point, latitude and longitude together, not a single latitude value.
	 */
	public LatLonPoint getLat() {
		return lat;
	}

	public void setLat(LatLonPoint lat) {
		this.lat = lat;
	}
}
