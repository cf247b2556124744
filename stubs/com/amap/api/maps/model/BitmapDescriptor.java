// Stand-in for the AMap SDK's BitmapDescriptor (map view, a renderer): names the drawable a marker shows.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
