/*
 * Shows a ride-share invitation that arrived as a JPush notification and lets the user accept it,
 * refuse it or open their message list. onCreate parses the push extra into bundles, builds a
 * two-page ViewPager (a details page and a map page) and sets up the map, then requests the other
 * party's short profile. The reply comes back through callBack into setView, which fills the
 * details page and calls route to start an asynchronous driving or walking route search;
 * onDriveRouteSearched or onWalkRouteSearched then draws the first path on the map.
 * application.isAccessType() picks the driver-path or passenger-path endpoint at every request and
 * also picks the route mode and the labels shown. findViewById must run before initListener and
 * initMap, because both use views that live inside the inflated pages.
 */
package com.obbero.pinpin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.Pageradapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CircleImageView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 他人顺路邀请
 */
public class ByOtherInviteActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PoiSearch.OnPoiSearchListener, AMap.OnMapLongClickListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, Runnable, AMap.OnMapTouchListener, RouteSearch.OnRouteSearchListener, AMap.OnMapLoadedListener,View.OnClickListener {

	/**
	 * Raw JSON string from the notification's JPush extra; it stays null when the launching intent
	 * has no extras.
	 */
	private String EXTRA;
	private ViewPager vp_invite;
	private TextView tv_distance;
	private TextView tv_much;
	private TextView tv_switchinfo;

	private View tv_back_left;
	private TextView tv_back_right;
	private CircleImageView iv_head;
	private TextView tv_name;
	private TextView tv_count;
	private TextView tv_good;
	private TextView tv_age;
	private TextView tv_time;
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_baoxian;
	private TextView tv_haopingorexp;

	private TextView tv_invite_all;
	private TextView tv_invite_receiver;
	private ImageView iv_receiver_success;
	private TextView tv_invite_refuse;

	/**
	 * Rebuilt on every setView call with its own fresh BitmapCache, so cached avatars are not
	 * shared between calls.
	 */
	private ImageLoader mImageLoader;
	protected ProgressDialog progDialog;// 搜索时进度条
	protected boolean isFirstInitially=true;
	protected MapView mapView;
	protected AMap aMap;
	protected Marker marker;// 有跳动效果的marker对象
	protected GeocodeSearch geocoderSearch;
	protected LocationSource.OnLocationChangedListener mListener;
	protected LocationManagerProxy mAMapLocationManager;
	protected PoiOverlay poiOverlay;// poi图层
	protected ArrayList<PoiItem> poiItems;// poi数据
	protected MyLocationStyle myLocationStyle;
	protected PoiSearch.Query query;// Poi查询条件类
	/**
	 * Latest fix from onLocationChanged; run reads it after the 12-second timeout to decide
	 * whether locating failed.
	 */
	private AMapLocation aMapLocation;// 经纬度类

	/**
	 * Details page (page1) and map page (page2), inflated without a parent and handed to the pager
	 * adapter in this order, so page index 0 is details and 1 is the map.
	 */
	private View page1;
	private View page2;
	
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	/**
	 * Filled by route from the pushed coordinates and passed to the route query.
	 */
	protected LatLonPoint startPoint;
	private LatLonPoint endPoint;
	
	private String imageurl;
	private String startlon;// 开始坐标
	private String startlat;
	private String endlon;// 结束坐标
	private String endlat;

	/**
	 * Ids parsed from EXTRA (puid, poid, duid, doid, msgid). When null, onCreate sends no profile
	 * request and the accept and refuse buttons do nothing.
	 */
	Bundle bundles = null;
	/**
	 * Runs this activity's run method as a delayed location timeout; onDestroy removes it so it
	 * cannot fire after the activity is gone.
	 */
	private Handler handler=new Handler();
	
	
	/**
	 * Single callback for all six requests. The tag passed to AnsynHttpRequest says which request
	 * answered, and taskType 10000 means success while 40001 means the network call failed.
	 */
	ObserverCallBack callBack = new ObserverCallBack() {

		public void back(String json, int taskType, int tag, Object obj) {
			// Runs before the tag switch, so the wait dialog closes for every response, including
			// unknown tags and failures.
			dismissWaitDialog(); 
 
			// Tags 10133 and 10134 are the profile requests and both render through setView. 10126
			// and 10127 are accepts, and 10128 and 10129 are refusals.
			switch (tag) {
			case 10134://  乘客推送信息调用的回调
				switch (taskType) {
				case 10000://返回成功
					// Parses the profile JSON into a Bundle whose keys setView reads.
					Bundle bundle = ParserUtil.JGPersonallJSON(json);
					setView(bundle);
					break;
				case 40001://网络未成功
					ToastUtil.makeShortText(ByOtherInviteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
			
			case 10133://司机推送信息调用的回调
				switch (taskType) {
				case 10000://返回成功
					Bundle bundle = ParserUtil.JGPersonallJSON(json);
					setView(bundle);
					break;
				case 40001://网络未成功
					ToastUtil.makeShortText(ByOtherInviteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
				
			case 10126: // 司机点击推送信息调用的回调
				switch (taskType) {
				case 10000:
					// The accept reply carries a result string: "1" opens OrderActivity and closes
					// this screen, "0" shows a failure toast, and any other value does nothing.
					String result = (String) ParserUtil.takeJSON(json).get("result");
					if (result.equals("1")) {
						startActivity(new Intent(ByOtherInviteActivity.this, OrderActivity.class));
						finish();
					}else if (result.equals("0")) {
						ToastUtil.makeShortText(ByOtherInviteActivity.this, "抢单失败");
					}
					break;
				case 40001:
					ToastUtil.makeShortText(ByOtherInviteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
				
			case 10127: // 乘客点击推送信息调用的回调
				switch (taskType) {
				case 10000:
					String result = (String) ParserUtil.takeJSON(json).get("result");
					if (result.equals("1")) {
						startActivity(new Intent(ByOtherInviteActivity.this, OrderActivity.class));
						finish();
					}else if (result.equals("0")) {
						ToastUtil.makeShortText(ByOtherInviteActivity.this, "抢单失败");
					}
					break;
				case 40001:
					ToastUtil.makeShortText(ByOtherInviteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
				
			// A successful refusal just closes the screen. A network failure leaves it open so the
			// user can try again.
			case 10128://司机点击拒绝推送信息调用的回调
				switch (taskType) {
				case 10000:
					finish();
					break;
				case 40001:
					ToastUtil.makeShortText(ByOtherInviteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
				
			case 10129://乘客点击拒绝推送信息调用的回调
				switch (taskType) {
				case 10000:
					finish();
					break;
				case 40001:
					ToastUtil.makeShortText(ByOtherInviteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * Fills the details page from the profile Bundle and then starts the route search for the map
	 * page. All four coordinate keys (start_lng, start_lat, end_lng, end_lat) must hold parseable
	 * decimal strings, because route converts them with Double.valueOf, which throws otherwise.
	 */
	public void setView(Bundle bundle) {
		tv_distance.setText("距您" + bundle.getString("distance") + "公里");
		tv_much.setText(bundle.getString("price") + "元/人");
		tv_start.setText(bundle.getString("start_loc"));
		tv_end.setText(bundle.getString("stop_loc"));
		tv_name.setText(bundle.getString("name"));
		tv_time.setText(bundle.getString("setoff_time"));
		String gender = bundle.getString("gender");
		// Gender "1" and "2" select the boy or girl icon and badge background. Any other value
		// keeps the layout's default look.
		if("1".equals(gender)){
			Drawable img_off = getResources().getDrawable(R.drawable.icon_boy_arrowers);
			// setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
			// to the drawable's minimum size first; without this the icon would have empty bounds
			// and not show.
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			tv_age.setCompoundDrawables(img_off, null, null, null);
			tv_age.setBackgroundResource(R.drawable.shape_gender_boy);
		}else if("2".equals(gender)){
			Drawable img_off = getResources().getDrawable(R.drawable.icon_girl_arrowers);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			tv_age.setCompoundDrawables(img_off, null, null, null);
			tv_age.setBackgroundResource(R.drawable.shape_gender_girl);
		}
		// A missing insurance_status hides the badge. "0" shows the gray not-insured style, "1"
		// shows the insured style, and any other value leaves the badge unchanged.
		if (bundle.getString("insurance_status")!=null) {
			if (bundle.getString("insurance_status").equals("0")) {
				tv_baoxian.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_baoxian_no));
				tv_baoxian.setTextColor(getResources().getColor(R.color.unify_gray_2));
			}else if(bundle.getString("insurance_status").equals("1")){
				tv_baoxian.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_baoxian_have));
			}
		}else {
			tv_baoxian.setVisibility(View.GONE);
		}
		tv_age.setText(bundle.getString("age"));
		tv_count.setText(bundle.getString("pinche_sum")+"  ");
		// When isAccessType() is true, the second stat is the good-review count labeled as
		// reviews; otherwise it is the driving experience labeled in years.
		if (application.isAccessType()) {
			tv_good.setText(bundle.getString("haopin_sum")+"  ");
			tv_haopingorexp.setText("次\n好评");
		}else {
			tv_good.setText(bundle.getString("drv_exp")+"  ");
			tv_haopingorexp.setText("年\n驾龄");
		}
		// This local variable shadows the imageurl field. An empty or missing logo skips loading
		// and leaves the avatar as laid out.
		String imageurl = bundle.getString("logo");
		if(!TextUtils.isEmpty(imageurl)){
			// The listener shows the loading image until Volley delivers the bitmap, and the
			// failure image if the request errors.
			mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(ByOtherInviteActivity.this), new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_head, R.drawable.icon_loading_conners, R.drawable.icon_loadfailed);
			mImageLoader.get(imageurl, listener);
		}
		startlon = bundle.getString("start_lng");
		startlat = bundle.getString("start_lat");
		endlon = bundle.getString("end_lng");
		endlat = bundle.getString("end_lat");
		// The coordinates come in longitude-then-latitude order, which route expects.
		route(startlon, startlat, endlon, endlat);
	}
	/**
	 * Needs the JPush extra from the launching intent. Profile loading starts only after the views
	 * and map exist, because the reply writes into page1's views and draws on the map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_to_place);
		Intent intent = getIntent();
		// If the intent has no extras, EXTRA stays null and is still handed to the parser, so
		// bundles depends on how ParserUtil.JGlJSON treats null.
		if(intent!=null){
			Bundle bundle=getIntent().getExtras();
			if (bundle != null) {
				EXTRA=bundle.getString(JPushInterface.EXTRA_EXTRA);
			}
			bundles=ParserUtil.JGlJSON(EXTRA);
		}
		// Must come first, because initListener and initMap both use views from page1 and page2.
		findViewById();
		initListener();
		initMap(savedInstanceState);//初始化地图加载所需数据
		// isAccessType() true calls the driver-path profile endpoint (tag 10133); otherwise the
		// passenger-path endpoint (tag 10134). Both requests send the same four ids and the token.
		if (bundles!=null) {
			if (application.isAccessType()) {
				driversPushInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/passengerShortInfoGet", bundles.getString("puid"), bundles.getString("poid"), bundles.getString("duid"), bundles.getString("doid"), application.getToken());
			}else {
				passengerPushInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/driverShortInfoGet", bundles.getString("puid"), bundles.getString("poid"), bundles.getString("duid"), bundles.getString("doid"), application.getToken());
			}
		}
	}
	
	/**
	 * Looks up the activity's own views, inflates the two pager pages and looks up their children,
	 * then wires the pages into the pager.
	 */
	private void findViewById() {
		vp_invite = (ViewPager) findViewById(R.id.vp_invite);
		tv_switchinfo = (TextView) findViewById(R.id.tv_disinfo);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_much = (TextView) findViewById(R.id.tv_howmuch);
		
		LayoutInflater mLi = LayoutInflater.from(this);
		// Views inside these pages are found through page1 and page2, not through the activity,
		// because the pages are not part of the content view until the pager attaches them.
		page1 = mLi.inflate(R.layout.layout_add_invite_vp1, null);
		page2 = mLi.inflate(R.layout.layout_add_invite_map_vp2, null);
		
		tv_back_left = page2.findViewById(R.id.tv_backtoleft);
		iv_head = (CircleImageView) page1.findViewById(R.id.iv_head);
		tv_count = (TextView) page1.findViewById(R.id.tv_count);
		tv_good = (TextView) page1.findViewById(R.id.tv_good_count);
		tv_age = (TextView) page1.findViewById(R.id.tv_age);
		tv_time = (TextView) page1.findViewById(R.id.tv_time);
		tv_start = (TextView) page1.findViewById(R.id.tv_startlocation);
		tv_end = (TextView) page1.findViewById(R.id.tv_endlocation);
		tv_back_right = (TextView) page1.findViewById(R.id.tv_backtoright);
		tv_name = (TextView) page1.findViewById(R.id.tv_name);
		tv_baoxian = (TextView) page1.findViewById(R.id.tv_baoxian);
		tv_haopingorexp = (TextView) page1.findViewById(R.id.tv_haopingorexp);
		tv_invite_all = (TextView) findViewById(R.id.tv_invite_all);
		tv_invite_receiver = (TextView) findViewById(R.id.tv_invite_receiver);
		iv_receiver_success = (ImageView) findViewById(R.id.iv_invite_receiversuccesfull);
		tv_invite_refuse = (TextView) findViewById(R.id.tv_invite_refuse);
		
		ArrayList<View> views = new ArrayList<View>();
		views.add(page1);
		views.add(page2);
		// Page order here defines the indexes that onPageSelected and the two back buttons rely
		// on.
		vp_invite.setAdapter(new Pageradapter(views));
		// A limit of 2 keeps both pages attached while swiping, so the MapView on page2 is not
		// torn down and recreated.
		vp_invite.setOffscreenPageLimit(2);
		
	}
	
	/**
	 * This activity itself handles page changes and all five clicks; onClick dispatches on the
	 * view id.
	 */
	private void initListener() {
		vp_invite.setOnPageChangeListener(this);
		tv_invite_receiver.setOnClickListener(this);
		tv_invite_refuse.setOnClickListener(this);
		tv_invite_all.setOnClickListener(this);
		tv_back_left.setOnClickListener(this);
		tv_back_right.setOnClickListener(this);
	}
	/**
	 * Turns the pushed coordinate strings into route endpoints and starts the asynchronous search.
	 * Drive mode is used when isAccessType() is true, walk mode otherwise.
	 */
	protected void route(String startlon2, String startlat2, String endlon2, String endlat2) {
		// LatLonPoint takes latitude first, so the arguments are swapped from the parameter order.
		// For example, route("116.4", "39.9", ...) gives LatLonPoint(39.9, 116.4).
		startPoint = new LatLonPoint(Double.valueOf(startlat2), Double.valueOf(startlon2));
		endPoint = new LatLonPoint(Double.valueOf(endlat2), Double.valueOf(endlon2));
		// A new RouteSearch is made per call, and the listener is attached before any calculate
		// call so the result reaches onDriveRouteSearched or onWalkRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		if (application.isAccessType()) {
			searchRouteDriveResult(startPoint,endPoint);// 开始搜索路径规划方案
		}else {
			searchRouteWalkResult(startPoint,endPoint);// 开始搜索路径规划方案
		}
	}
	/**
	 * Configures the map once, right after aMap is obtained. It registers listeners, adds an
	 * animated marker, sets the my-location style and enables the location layer, which makes the
	 * map call activate.
	 */
	protected void setUpMap() {
		aMap.setOnMapLongClickListener(this);
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		aMap.setOnMapTouchListener(this);// 对amap添加触摸地图事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point6));
		// The six point frames cycle with period 50, centered on the anchor.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(giflist).period(50));

		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(0.1f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setCompassEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setZoomGesturesEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		// This call and the compass call after it override the earlier true settings, so the final
		// state hides both the location button and the compass.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.setMyLocationType(1);

		
		// Geocoding results go to onGeocodeSearched and onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// showDialog uses this dialog, so route, which calls showDialog, must run only after
		// initMap has reached this line.
		progDialog = new ProgressDialog(this);
	}

	@Override
	public void onMapLoaded() {
	}
	/**
	 * MapView needs the activity's lifecycle calls forwarded to it. onPause and onDestroy below do
	 * the same, guarded against a null mapView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(mapView!=null){
			mapView.onResume();
		}
	}
	/**
	 * Takes the MapView from page2, so findViewById must have inflated page2 first. It passes the
	 * saved state to the map before use.
	 */
	public void initMap(Bundle savedInstanceState) {
		mapView = (MapView) page2.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		// The null check keeps setUpMap from running twice if initMap is called again with aMap
		// already set.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		if(mapView!=null){
			mapView.onPause();
		}
	}
	/**
	 * Forwards saved state to the map so it can restore on re-creation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	/**
	 * Besides ending the MapView, this cancels the pending location timeout and releases the
	 * location manager, the same teardown deactivate does.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView!=null){
			mapView.onDestroy();
		}
		// Removes a pending run so the timeout toast cannot appear after destruction.
		handler.removeCallbacks(this);
		mListener=null;
		if(mAMapLocationManager!=null){
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager=null;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult arg0, int arg1) {
		
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
		
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
		
	}

	/**
	 * The map calls this when its location layer turns on. It keeps the map's listener and starts
	 * location updates only once, since a second call finds the manager already set.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 每2秒或移动10米请求一次定位
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
			// Posts this activity's run method, which checks after 12000 ms whether any fix has
			// arrived.
			handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
		}
		
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}


	/**
	 * Stores every update, including null, for the timeout check. Only non-null fixes are passed
	 * on to the map, and only while the map listener is set.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		aMapLocation = aLocation;
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);
		}

	}

	/**
	 * Drops the map listener and stops and frees the location manager. Nulling the manager lets a
	 * later activate start a new one.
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

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}
	
	/**
	 * Both static helpers copy latitude and longitude between the map's LatLng and the search
	 * service's LatLonPoint, keeping latitude first.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	/**
	 * 点转换成坐标
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 显示进度条对话框
	 */
	public void showDialog() {
		// progDialog must already exist, which setUpMap arranges. The dialog spins indefinitely
		// and can be cancelled by the user.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	public void dismissDialog() {
		// Null-guarded because the route callbacks can call it whether or not setUpMap ran.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	/**
	 * Location timeout posted by activate. If no fix has arrived after 12 seconds it shows a
	 * failure toast and stops locating; otherwise it does nothing and updates continue.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
			deactivate();
		}
	}

	@Override
	public void onTouch(MotionEvent arg0) {

	}
	/**
	 * 开始进行驾车路线搜索
	 */
	public void searchRouteDriveResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {
		// Shows the spinner that onDriveRouteSearched dismisses when the result arrives.
		showDialog();

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// Mode 1, no pass-through points, no avoid polygons and an empty avoid-road string; only
		// start and end shape the query.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				1, null, null, "");
	
		// Returns at once; the result comes back through the RouteSearch listener set in route.
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * 开始进行步行路线搜索
	 */
	public void searchRouteWalkResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {
		// Shows the spinner that onWalkRouteSearched dismisses when the result arrives.
		showDialog();
		com.amap.api.services.route.RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		com.amap.api.services.route.RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, 1);
		// Returns at once; the result comes back through the RouteSearch listener set in route.
		routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
		
		
	}

	/**
	 * Draws the first driving path when the search succeeds, or shows a toast for an empty result
	 * or an error code.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Closes the spinner first, so it closes in every branch below.
		dismissDialog();
		if (errorCode == 0) {
			// Success with a null or empty path list is shown as no result rather than drawn.
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first returned path is drawn; any other paths are ignored.
				DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
				Path path = driveRouteResult.getPaths()
						.get(0);
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				// The overlay is new on each call, so removeFromMap clears only its own items
				// before addToMap draws the route and zoomToSpan fits the camera to it.
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil
						.makeShortText(this,R.string.no_result);
			}
		} else if (errorCode == 27) {
			// Code 27 shows the network-error string and 32 the key-error string. Any other
			// nonzero code is appended to the generic error text, so code 33 shows that text
			// followed by "33".
			ToastUtil.makeShortText(this,
					R.string.error_network);
		} else if (errorCode == 32) {
			ToastUtil.makeShortText(this,
					R.string.error_key);
		} else {
			ToastUtil.makeShortText(this,
					getString(R.string.error_other) + errorCode);
		}
		
	}

	/**
	 * Walking-mode twin of onDriveRouteSearched, with the same spinner, first-path and error-code
	 * handling.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		dismissDialog();
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths()
						.get(0);
				Path path = walkRouteResult.getPaths().get(
						0);
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath,
						walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				ToastUtil
						.makeShortText(this,R.string.no_result);
			}
		} else if (errorCode == 27) {
			ToastUtil.makeShortText(this,
					R.string.error_network);
		} else if (errorCode == 32) {
			ToastUtil.makeShortText(this,
					R.string.error_key);
		} else {
			ToastUtil.makeShortText(this,
					getString(R.string.error_other) + errorCode);
		}
		
	}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * Index 0 is the details page, so its hint says to swipe for the map; any other index is the
	 * map page, whose hint says to swipe back for details.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0==0) {
			tv_switchinfo.setText("向左滑动查看地图");
		}else {
			tv_switchinfo.setText("向右滑动查看详细信息");
		}
	}
	/**
	 * Dispatches the five clickable views registered in initListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite_all://查看全部信息
			Intent intent = new Intent(ByOtherInviteActivity.this, MyNewsActivity.class);
			// NEW_TASK with CLEAR_TOP brings up the message list, clearing activities above an
			// existing copy of it, and this screen then closes.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_invite_receiver://点击抢单
			// Accept sends this user's uid and token plus the push's ids. Its reply arrives in
			// callBack under tag 10126 or 10127.
			if (bundles!=null) {
				if (application.isAccessType()) {
					// Sends doid as order_id and poid as o_order_id; the passenger branch sends
					// them the other way round.
					driversTakeInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/orderAccept", application.getUid(), application.getToken(), bundles.getString("doid"), bundles.getString("poid"), bundles.getString("msgid"));
				}else {
					passengerTakeInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/orderAccept", application.getUid(), application.getToken(), bundles.getString("poid"), bundles.getString("doid"), bundles.getString("msgid"));
				}
			}
			break;
		// Refuse sends only the message id with the uid and token. Its reply arrives under tag
		// 10128 or 10129.
		case R.id.tv_invite_refuse://拒绝推送消息
			if (bundles!=null) {
				if (application.isAccessType()) {
					driversRejectInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/orderRefuse", application.getUid(), application.getToken(), bundles.getString("msgid"));
				}else {
					passengerRejectInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/orderRefuse", application.getUid(), application.getToken(), bundles.getString("msgid"));
				}
			}
			break;
		// The left button lives on the map page and the right one on the details page; each jumps
		// to the other page.
		case R.id.tv_backtoleft:
			vp_invite.setCurrentItem(0);
			break;
		case R.id.tv_backtoright:
			vp_invite.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	
	/**
	 * URL-encodes one query value as UTF-8; for example "a b&c" becomes "a+b%26c". String.valueOf
	 * turns a null value into the literal text "null" before encoding.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the unencoded text if UTF-8 is reported as unsupported.
			return String.valueOf(value);
		}
	}

	/**
	 * Builds the profile query from the four ids and the token, then sends it with tag 10133 so
	 * callBack passes the reply to setView. The wait dialog stays up until callBack dismisses it.
	 */
	private void driversPushInterface(String url,String puid, String poid, String duid, String doid, String token) {
		showWaitDialog();
		url = url + "&passenger_uid=" + encodeParam(puid)
					+ "&passenger_order_id=" + encodeParam(poid)
					+ "&driver_uid=" + encodeParam(duid)
					+ "&driver_order_id=" + encodeParam(doid)
					+ "&token=" + encodeParam(token);
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,
				callBack, GlobalVariables.getRequestQueue(this), 10133, null);
	}
	/**
	 * Same query as driversPushInterface, but tagged 10134; callBack handles both tags the same
	 * way.
	 */
	private void passengerPushInterface(String url,String puid, String poid, String duid, String doid, String token) {
		showWaitDialog();
		url = url + "&passenger_uid=" + encodeParam(puid)
					+ "&passenger_order_id=" + encodeParam(poid)
					+ "&driver_uid=" + encodeParam(duid)
					+ "&driver_order_id=" + encodeParam(doid)
					+ "&token=" + encodeParam(token);
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,
				callBack, GlobalVariables.getRequestQueue(this), 10134, null);
	}

	/**
	 * Builds the accept query with uid, token, the two order ids and the message id. It is tagged
	 * 10126, whose reply either opens OrderActivity or shows a failure toast.
	 */
	private void driversTakeInterface(String url, String uid, String token, String order_id, String o_order_id, String msg_id) {
		showWaitDialog();
		url = url + "&" + "uid=" + encodeParam(uid)
					+ "&token=" + encodeParam(token)
					+ "&order_id=" + encodeParam(order_id)
					+ "&o_order_id=" + encodeParam(o_order_id)
					+ "&msg_id=" + encodeParam(msg_id);
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,
				callBack, GlobalVariables.getRequestQueue(this), 10126, null);
	}
	/**
	 * Same accept query as driversTakeInterface, tagged 10127 so callBack can tell the two apart.
	 */
	private void passengerTakeInterface(String url, String uid, String token, String order_id, String o_order_id, String msg_id) {
		showWaitDialog();
		url = url + "&" + "uid=" + encodeParam(uid)
					+ "&token=" + encodeParam(token)
					+ "&order_id=" + encodeParam(order_id)
					+ "&o_order_id=" + encodeParam(o_order_id)
					+ "&msg_id=" + encodeParam(msg_id);
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,
				callBack, GlobalVariables.getRequestQueue(this), 10127, null);
	}
	/**
	 * Builds the refuse query with uid, token and message id, tagged 10128. A successful reply
	 * closes the screen.
	 */
	private void driversRejectInterface(String url, String uid, String token, String msg_id) {
		showWaitDialog();
		url = url + "&" + "uid=" + encodeParam(uid)
					+ "&token=" + encodeParam(token)
					+ "&msg_id=" + encodeParam(msg_id);
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,
				callBack, GlobalVariables.getRequestQueue(this), 10128, null);
	}
	/**
	 * Refuse query tagged 10129, handled the same way as 10128.
	 */
	private void passengerRejectInterface(String url, String uid, String token, String msg_id) {
		showWaitDialog();
		url = url + "&" + "uid=" + encodeParam(uid)
					+ "&token=" + encodeParam(token)
					+ "&msg_id=" + encodeParam(msg_id);
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,
				callBack, GlobalVariables.getRequestQueue(this), 10129, null);
	}
	/**
	 * In-memory Volley image cache keyed by URL. Entries are evicted least-recently-used once the
	 * total bitmap size passes the limit.
	 */
	public class BitmapCache implements ImageLoader.ImageCache{

		private LruCache<String, Bitmap> mCache;
		
		public BitmapCache() {
			// The limit is counted in bytes: 10 * 1024 * 1024 = 10485760.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Each bitmap counts as its real pixel memory. A 200 x 200 ARGB_8888 bitmap
					// takes 800 bytes per row times 200 rows, or 160000 bytes, so about 65 such
					// avatars fit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
		
		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss, which makes Volley fetch the image and then store it through
			// putBitmap.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			
			mCache.put(url, bitmap);
		}
		
	}
}
