// Stand-in for the AMap SDK's Polyline (map view, a renderer): a line the map keeps until it is removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> onMap;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	/** Made by the map (AMap.addPolyline), which hands in its own line list. */
	public Polyline(PolylineOptions options, List<Polyline> onMap) {
		this.onMap = onMap;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}

	public void remove() {
		onMap.remove(this);
	}
}
