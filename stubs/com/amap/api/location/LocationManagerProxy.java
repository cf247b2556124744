// Stand-in for the AMap location SDK's LocationManagerProxy (a device, GPS/network location): hands on the
// fixes of Android's own LocationManager (GPS and network providers) as AMapLocations, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * The provider argument is ignored here: every request goes to whichever of Android's GPS and
	 * network providers exist, whereas the AMap SDK chooses its source by that argument.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	/**
	 * The last known fix is reported first; later fixes follow from the device. A minTime of -1 asks for one fix only.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final boolean once = minTime == -1;
		final LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				if (requests.get(listener) != this) {
					return;
				}
				if (once) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(new AMapLocation(fix));
			}
		};
		requests.put(listener, relay);
		final Location last = lastKnownLocation();
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					relay.onLocationChanged(last);
				}
			});
			if (once) {
				return;
			}
		}
		List<String> present = locationManager.getAllProviders();
		for (String p : PROVIDERS) {
			if (present.contains(p)) {
				locationManager.requestLocationUpdates(p, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = requests.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}

	/** (sic) The SDK spells it this way. */
	public void destory() {
		for (LocationListener relay : requests.values()) {
			locationManager.removeUpdates(relay);
		}
		requests.clear();
	}

	private Location lastKnownLocation() {
		List<String> present = locationManager.getAllProviders();
		Location best = null;
		for (String p : PROVIDERS) {
			Location fix = present.contains(p) ? locationManager.getLastKnownLocation(p) : null;
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		return best;
	}
}
