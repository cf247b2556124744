// Stand-in for the AMap search SDK's RouteSearch (remote service: route search). The route server can't be
// had, so a search answers (code 0), on the main looper, with one path straight from start to end: its
// distance is the great-circle distance and its duration follows from a fixed speed.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	/**
	 * Duration is distance over this fixed speed, so 1000 m at 40 km/h gives 90 s, unlike AMap,
	 * whose route server estimates time along roads.
	 */
	private static final float DRIVE_SPEED = 40 / 3.6f;// 米/秒
	private static final float WALK_SPEED = 5 / 3.6f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					float d = distance(query.getFromAndTo());
					List<DrivePath> paths = new ArrayList<DrivePath>();
					paths.add(new DrivePath(d, Math.round(d / DRIVE_SPEED)));
					listener.onDriveRouteSearched(new DriveRouteResult(query, paths), 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					float d = distance(query.getFromAndTo());
					List<WalkPath> paths = new ArrayList<WalkPath>();
					paths.add(new WalkPath(d, Math.round(d / WALK_SPEED)));
					listener.onWalkRouteSearched(new WalkRouteResult(query, paths), 0);
				}
			}
		});
	}

	private static float distance(FromAndTo ft) {
		return AMapUtils.calculateLineDistance(
				new LatLng(ft.getFrom().getLatitude(), ft.getFrom().getLongitude()),
				new LatLng(ft.getTo().getLatitude(), ft.getTo().getLongitude()));
	}

	public static class FromAndTo {

		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class DriveRouteQuery {

		private final FromAndTo fromAndTo;
		/**
		 * Mode, waypoints, avoid areas and avoid road are kept but ignored in this stub, while
		 * AMap routes by them.
		 */
		private final int mode;
		private final List<LatLonPoint> passedByPoints;
		private final List<List<LatLonPoint>> avoidpolygons;
		private final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidpolygons = avoidpolygons;
			this.avoidRoad = avoidRoad;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class WalkRouteQuery {

		private final FromAndTo fromAndTo;
		/**
		 * Walk mode is kept but ignored in this stub.
		 */
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
