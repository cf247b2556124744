// Stand-in for the AMap location SDK's AMapLocException (a device, GPS/network location): the outcome of a fix.
package com.amap.api.location.core;

public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	/** 0 means the fix is usable. */
	public int getErrorCode() {
		return errorCode;
	}
}
