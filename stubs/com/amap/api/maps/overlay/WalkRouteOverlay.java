// Stand-in for the AMap SDK's walking route overlay (map view, a renderer): draws a searched walk path.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {

	private static final int WALK_COLOR = 0xff6db74d;

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(map, start, end, WALK_COLOR);
	}
}
