// Stand-in for the AMap search SDK's DrivePath (remote service: route search): a way by car.
package com.amap.api.services.route;

public class DrivePath extends Path {

	DrivePath(float distance, long duration) {
		super(distance, duration);
	}
}
