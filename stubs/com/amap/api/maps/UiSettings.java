// Stand-in for the AMap SDK's UiSettings (map view, a renderer): the map's on-screen controls, kept as flags.
package com.amap.api.maps;

public final class UiSettings {

	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean scaleControlsEnabled;
	private boolean zoomControlsEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
