// Stand-in for the AMap location SDK's AMapLocation (a device, GPS/network location): a fix from Android's
// own LocationManager. The city and address come from AMap's servers, which can't be had, so the city is
// unknown ("") and the address text is the fix's own coordinates.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location fix) {
		super(fix);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return "";
	}

	public String getCityCode() {
		return "";
	}

	public String getAddress() {
		return getLatitude() + "," + getLongitude();
	}

	public String getStreet() {
		return getAddress();
	}
}
