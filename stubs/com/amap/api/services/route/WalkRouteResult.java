// Stand-in for the AMap search SDK's WalkRouteResult (remote service: route search).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult {

	private final RouteSearch.WalkRouteQuery query;
	private final List<WalkPath> paths;

	WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
		this.query = query;
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return query.getFromAndTo().getFrom();
	}

	public LatLonPoint getTargetPos() {
		return query.getFromAndTo().getTo();
	}
}
