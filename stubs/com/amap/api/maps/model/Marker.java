// Stand-in for the AMap SDK's Marker (map view, a renderer): a marker the map keeps until it is removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

	private final List<Marker> onMap;
	private LatLng position;
	private String title;
	private ArrayList<BitmapDescriptor> icons;
	private Object object;
	private boolean infoWindowShown;

	/** Made by the map (AMap.addMarker), which hands in its own marker list. */
	public Marker(MarkerOptions options, List<Marker> onMap) {
		this.onMap = onMap;
		position = options.position;
		title = options.title;
		icons = options.icons;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public void remove() {
		infoWindowShown = false;
		onMap.remove(this);
	}
}
