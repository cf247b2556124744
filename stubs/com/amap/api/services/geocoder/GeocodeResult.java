// Stand-in for the AMap search SDK's GeocodeResult (remote service: geocoding). The app only names it in a
// callback it never gets, so it has no members.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
