// Stand-in for the AMap SDK's route overlay base (map view, a renderer): puts a route's start and end
// markers and its line on the map, and takes them off again.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

public abstract class RouteOverlay {

	private final AMap map;
	private final LatLng start;
	private final LatLng end;
	private final int color;
	private Marker startMarker;
	private Marker endMarker;
	private Polyline line;

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end, int color) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
		this.color = color;
	}

	/**
	 * The searched path has one leg, straight from start to end, so that is the line drawn.
	 */
	public void addToMap() {
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
		line = map.addPolyline(new PolylineOptions().add(start, end).color(color));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			endMarker.remove();
			line.remove();
		}
		startMarker = null;
		endMarker = null;
		line = null;
	}

	/** Centres the camera between start and end. */
	public void zoomToSpan() {
		LatLng centre = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, map.getCameraPosition().zoom));
	}
}
