// Stand-in for the AMap SDK's LocationSource (map view, a renderer): the app supplies "my location" fixes to the map.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
