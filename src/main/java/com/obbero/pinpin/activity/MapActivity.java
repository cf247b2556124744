/*
 * Base activity for map pages. It sets up an AMap map view with a marker for the user's own
 * position, acts as the map's location source, and relays each successful fix to the map and the
 * marker. onCreate calls setContentView() first so subclasses can supply a layout containing
 * R.id.map, then calls init(). init() turns on the location layer, and the map then starts
 * positioning through activate(). Fixes flow from the LocationManagerProxy into
 * onLocationChanged(AMapLocation), which records startPoint and forwards the fix to the map's
 * listener. Lifecycle callbacks are forwarded to the MapView, and deactivate() releases the proxy.
 */
package com.obbero.pinpin.activity;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obbero.pinpin.R;

/**
 * 地图页面基类：地图、定位、逆地理编码。
 * onCreate 先调 setContentView() 由子类设置布局，再调 init(Bundle) 初始化地图（布局里的 MapView 为 R.id.map）
 */
public class MapActivity extends BaseActivity implements LocationSource, AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener {

	/**
	 * Assigned only in init(); every lifecycle forward below relies on init() having run.
	 */
	private MapView mapView;
	protected AMap aMap;
	protected GeocodeSearch geocoderSearch;
	protected LocationManagerProxy mAMapLocationManager;
	protected OnLocationChangedListener mListener;
	/** 自己位置的标记 **/
	protected Marker marker;
	/** 最近一次定位的位置 **/
	protected LatLonPoint startPoint;
	/** 是否正在定位 **/
	protected boolean isPositioning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init(), because init() looks up R.id.map in the layout that
		// setContentView() installs.
		setContentView();
		init(savedInstanceState);
	}

	/**
	 * 子类在这里设置布局和标题
	 */
	protected void setContentView() {
	}

	/**
	 * 初始化地图并开始定位
	 */
	protected void init(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		// The MapView has to receive onCreate with the saved state before getMap() is called.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// The anchor of 0.5, 0.5 centres the icon on the marker's position.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		aMap.setOnMarkerClickListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		aMap.setLocationSource(this);
		// 打开定位图层，地图随即调用 activate 开始定位
		isPositioning = true;
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 重新定位
	 */
	protected void newLocation() {
		isPositioning = true;
		// Switching the layer off makes the map call deactivate(), which destroys the proxy and
		// sets it to null. Switching it back on then lets activate() build a fresh proxy and
		// request new fixes.
		aMap.setMyLocationEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The null check stops a repeated activate() from creating a second proxy, though the
		// listener is still replaced each time.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Asks for "lbs" fixes with a minimum interval of 2000 ms and a minimum distance of 10
			// m, delivered to onLocationChanged(AMapLocation).
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Setting the field to null lets the next activate() create a new proxy.
		mAMapLocationManager = null;
	}

	/**
	 * 定位成功：记下位置，移动自己的标记，交给地图显示
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only fixes whose error code is 0 are used; any other fix leaves startPoint and the
		// marker unchanged.
		if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
			startPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
			marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			// mListener is null after deactivate(), so a late fix still updates startPoint and the
			// marker but is not passed to the map layer.
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);
			}
		}
	}

	/**
	 * The plain Android Location callbacks do nothing; fixes arrive through the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 逆地理编码结果，子类处理
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks to the map's default handling.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates before the MapView itself is destroyed.
		deactivate();
		mapView.onDestroy();
	}
}
