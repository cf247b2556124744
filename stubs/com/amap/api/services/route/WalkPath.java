// Stand-in for the AMap search SDK's WalkPath (remote service: route search): a way on foot.
package com.amap.api.services.route;

public class WalkPath extends Path {

	WalkPath(float distance, long duration) {
		super(distance, duration);
	}
}
