// Stand-in for the AMap navigation SDK's AMapNavi (navigation, a renderer/device): one per process. It
// calculates a route of straight legs (great-circle length, duration at a fixed speed) and guides along it,
// either emulated (a few steps on the main looper at the emulator speed) or from the device's GPS fixes,
// telling every listener added.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;

	private static final float DRIVE_SPEED = 40 / 3.6f;// 米/秒
	private static final float WALK_SPEED = 5 / 3.6f;
	private static final int EMULATOR_STEPS = 5;
	private static final float ARRIVAL_RADIUS = 30;// 米，GPS导航到达判定

	private static AMapNavi instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private Context context;
	private AMapNaviPath naviPath;
	private int emulatorSpeed = 60;// 公里/小时
	private int naviMode;// 0 = 未导航
	private boolean paused;
	private int step;
	private LocationManagerProxy gps;

	private final Runnable emulatorStep = new Runnable() {
		@Override
		public void run() {
			step++;
			double travelled = naviPath.getAllLength() * step / (double) EMULATOR_STEPS;
			List<NaviLatLng> coords = naviPath.getCoordList();
			NaviLatLng here = step < EMULATOR_STEPS ? pointAt(travelled) : coords.get(coords.size() - 1);
			report(here, naviPath.getAllLength() - (int) Math.round(travelled));
			if (step < EMULATOR_STEPS) {
				handler.postDelayed(this, stepDelay());
			} else {
				naviMode = 0;
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onArriveDestination();
					l.onEndEmulatorNavi();
				}
			}
		}
	};

	private final AMapLocationListener gpsListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation fix) {
			if (paused) {
				return;
			}
			NaviLatLng here = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
			List<NaviLatLng> coords = naviPath.getCoordList();
			int remain = Math.round(distance(here, coords.get(coords.size() - 1)));
			report(here, remain);
			if (remain <= ARRIVAL_RADIUS) {
				stopNavi();
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onArriveDestination();
				}
			}
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only the first start and end points are used, joined through any way points by straight
	 * legs, and strategy is ignored; the real SDK plans the route over roads.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
		coords.add(from.get(0));
		if (wayPoints != null) {
			coords.addAll(wayPoints);
		}
		coords.add(to.get(0));
		calculate(coords, DRIVE_SPEED);
		return true;
	}

	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (from == null || to == null) {
			return false;
		}
		List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
		coords.add(from);
		coords.add(to);
		calculate(coords, WALK_SPEED);
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	public boolean setEmulatorNaviSpeed(int speed) {
		emulatorSpeed = speed;
		return true;
	}

	public boolean startNavi(final int mode) {
		if (naviPath == null) {
			return false;
		}
		stopNavi();
		naviMode = mode;
		step = 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onStartNavi(mode);
				}
			}
		});
		// Emulation moves in five jumps rather than smoothly along the route: for a 1000 m path at
		// 60 km/h each step covers 200 m and waits 200 / 16.67 m/s = 12 s.
		if (mode == EmulatorNaviMode) {
			handler.postDelayed(emulatorStep, stepDelay());
		} else {
			gps = LocationManagerProxy.getInstance(context);
			gps.requestLocationUpdates("lbs", 1000, 0, gpsListener);
		}
		return true;
	}

	public void pauseNavi() {
		if (naviMode != 0 && !paused) {
			paused = true;
			handler.removeCallbacks(emulatorStep);
		}
	}

	public void resumeNavi() {
		if (naviMode != 0 && paused) {
			paused = false;
			if (naviMode == EmulatorNaviMode) {
				handler.postDelayed(emulatorStep, stepDelay());
			}
		}
	}

	public void stopNavi() {
		naviMode = 0;
		paused = false;
		handler.removeCallbacks(emulatorStep);
		if (gps != null) {
			gps.destory();
			gps = null;
		}
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		naviPath = null;
	}

	private void calculate(final List<NaviLatLng> coords, final float speed) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				float length = 0;
				for (int i = 1; i < coords.size(); i++) {
					length += distance(coords.get(i - 1), coords.get(i));
				}
				// Time is length over a fixed speed with no road or traffic data: 1000 m driven at
				// 40 km/h (11.1 m/s) gives 90 s.
				naviPath = new AMapNaviPath(coords, Math.round(length), Math.round(length / speed));
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onCalculateRouteSuccess();
				}
			}
		});
	}

	private void report(NaviLatLng here, int remain) {
		for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
			l.onLocationChange(new AMapNaviLocation(here));
			l.onNaviInfoUpdated(new AMapNaviInfo(remain));
		}
	}

	/** Milliseconds to drive one emulator step at the emulator speed. */
	private long stepDelay() {
		double metresPerSecond = Math.max(emulatorSpeed, 1) / 3.6;
		return Math.round(naviPath.getAllLength() / (double) EMULATOR_STEPS / metresPerSecond * 1000);
	}

	/** The point the given metres along the path's legs. */
	private NaviLatLng pointAt(double metres) {
		List<NaviLatLng> coords = naviPath.getCoordList();
		for (int i = 1; i < coords.size(); i++) {
			NaviLatLng a = coords.get(i - 1);
			NaviLatLng b = coords.get(i);
			float leg = distance(a, b);
			if (metres <= leg || i == coords.size() - 1) {
				double f = leg == 0 ? 1 : Math.min(1, metres / leg);
				return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
						a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
			}
			metres -= leg;
		}
		return coords.get(coords.size() - 1);
	}

	private static float distance(NaviLatLng a, NaviLatLng b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
				new LatLng(b.getLatitude(), b.getLongitude()));
	}
}
