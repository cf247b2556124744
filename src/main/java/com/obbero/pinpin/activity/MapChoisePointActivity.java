/*
 * Lets the user pick a point by panning a map and returns or forwards the point's address and
 * coordinates. The first location fix centres the camera at zoom 16, places the current-location
 * marker, creates the centre marker, stores the city and start point on the application object,
 * and stops location updates. After that, each camera move drags the centre marker along. When a
 * move finishes, a query marker is dropped and an asynchronous reverse-geocode is started. The
 * geocode callback records the address and coordinates that the confirm button sends on.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obbero.pinpin.R;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;

public class MapChoisePointActivity extends MapActivity implements View.OnClickListener{
	
	/**
	 * locationCtMarker shows the device position. locationCCtMarker tracks the camera centre and
	 * stays null until the first fix, so camera events before that fix are ignored.
	 */
	private Marker locationCtMarker, locationCCtMarker;
	
	/**
	 * The single query marker is replaced on every finished camera move. onRegeocodeSearched sets
	 * its title, so that callback relies on it already existing.
	 */
	private Marker marker2;
	
	
	private String address;
	/**
	 * lat and lon stay 0 until a geocode returns a non-empty address; onClick treats 0 in either
	 * one as nothing chosen.
	 */
	private double lat,lon;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.layout_choisepoint);
		setTitle("地图选点", true, 1, R.drawable.back, true, 0,"确定");
	}

	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		LinearLayout llComplete = (LinearLayout) findViewById(R.id.ll_title_right);
		llComplete.setOnClickListener(this);
		aMap.setOnCameraChangeListener(cameraChangeListener );
		showWaitDialog();
		// Created with no position; onLocationChanged moves it to each fix.
		locationCtMarker = addMarkerToCurrent();
		registerBack();
	}
	
	private static final String ADDRESS = "address";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	
	
	/**
	 * Builds an animated marker that alternates between the normal and pressed icons with period
	 * 50, centred on its point by the 0.5/0.5 anchor.
	 */
	private Marker addMarkerToCurrent(){
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.mapactivity_current_normal));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.mapactivity_current_press));
		return aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icons(giflist)
				.period(50));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			if(lat==0 || lon==0){
				ToastUtil.makeShortText(this, "请在地图上选点");
			}else{
				// Coordinates travel as strings, so a latitude of 31.2 is sent as "31.2".
				Intent intent3=new Intent(this, PublishActivity.class);
				intent3.putExtra("type", "5");
				intent3.putExtra("Title", address);
				intent3.putExtra("LatLat", lat+"");
				intent3.putExtra("LatLong", lon+"");
				// 为结果而启动（建群、目的地）时把所选的点交回
				if (getCallingActivity() != null) {
					setResult(RESULT_OK, intent3);
					finish();
					// Returning here skips startActivity, so a caller waiting for a result gets
					// the point instead of a new screen.
					break;
				}
				startActivity(intent3);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Removing the old marker first keeps at most one query marker on the map. Its placeholder
	 * title stays visible until the geocode reply overwrites it.
	 */
	private void addMarkersToMap(LatLng point) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(point);
		markerOptions.title("正在查询");
		markerOptions.icon(BitmapDescriptorFactory.fromResource(
				R.drawable.mapactivity_centrecurrent));
		if(marker2 != null){
			marker2.remove();
		}

		marker2 = aMap.addMarker(markerOptions);
		marker2.showInfoWindow();
		getAddress(new LatLonPoint(point.latitude, point.longitude));
	}
	

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		// deactivate at the end clears mListener, so only the first fix passes this check.
		if (mListener != null && aLocation != null) {
			dismissWaitDialog();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(aLocation.getLatitude(), aLocation
							.getLongitude()), 16));
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			locationCtMarker.setPosition(new LatLng(geoLat, geoLng));
			// Guards against creating a second centre marker if another fix arrives.
			if(locationCCtMarker == null){
				locationCCtMarker = addMarkerToCentreCurrent();
			}
			startPoint = new LatLonPoint(aLocation.getLatitude(),
					aLocation.getLongitude());
			application.setCitycode(aLocation.getCityCode());
			application.setCitycodeName(aLocation.getCity());
			application.setStartPoint(startPoint);
			application.setAddress(aLocation.getAddress());
			deactivate();

		}
	}

	/**
	 * 销毁定位
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		deactivate();

	}
	/**
	 * The manager null check lets the call from onDestroy repeat the one made after the first fix
	 * without touching a destroyed manager.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	
	private Marker addMarkerToCentreCurrent(){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromResource(
				R.drawable.mapactivity_centrecurrent));
		Marker mark = aMap.addMarker(markerOptions);
		return mark;
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
				"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		super.onRegeocodeSearched(result, rCode);
		// Only 0 is handled as success. 27 and 32 show the network and key messages, and any other
		// code is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
				if (!TextUtils.isEmpty(address)) {
					// Takes the coordinates from the query point, which is the camera centre that
					// was sent, rather than from the returned address.
					LatLonPoint point=result.getRegeocodeQuery().getPoint();
					lat=point.getLatitude();
					lon=point.getLongitude();
					marker2.setTitle(address);
					marker2.showInfoWindow();
				} else {
					marker2.setTitle(getString(R.string.no_result));
					marker2.showInfoWindow();
				}
			} else {
				marker2.setTitle(getString(R.string.no_result));
				marker2.showInfoWindow();
			}
		} else if (rCode == 27) {
			ToastUtil.makeShortText(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.makeShortText(this, R.string.error_key);
		} else {
			ToastUtil.makeShortText(this, getString(R.string.error_other) + rCode);
		}
	}

	AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChangeFinish(CameraPosition cCtposition) {
			// Fires once the pan settles; this is the only place a geocode is requested.
			if(locationCCtMarker != null){
				LatLng cctLatLng = cCtposition.target;
				addMarkersToMap(cctLatLng);// 添加定位图标
				locationCCtMarker.setPosition(cctLatLng);
			}
		}

		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			if(locationCCtMarker != null){
				LatLng cctLatLng = cameraPosition.target;
				locationCCtMarker.setPosition(cctLatLng);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// finish() follows the default back handling.
		super.onBackPressed();
		finish();
	}

}
