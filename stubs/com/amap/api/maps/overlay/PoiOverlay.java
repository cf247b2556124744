// Stand-in for the AMap SDK's POI overlay (map view, a renderer). The app only declares a field of this
// type and never builds one, so it has no members.
package com.amap.api.maps.overlay;

public class PoiOverlay {
}
