/*
 * Shows one ride's details and plots a route on the map between two points taken from the
 * launching intent's extras. setContentView reads the rider's name, avatar URL, place names, fare,
 * distance, time and coordinates into fields and builds the two LatLonPoints. init reads those
 * fields to fill the text views, starts the avatar download through a Volley ImageLoader backed by
 * an in-memory BitmapCache, and starts one asynchronous route search. application.isAccessType()
 * decides whether that search is for driving or walking. The answer arrives in
 * onDriveRouteSearched or onWalkRouteSearched, which close the progress dialog and then either
 * draw the first returned path or show an error toast.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CircleImageView;
import com.obbero.pinpin.utils.ToastUtil;

public class RouteDetailsActivity extends MapActivity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener {
	private RouteSearch routeSearch;
	private TextView tvLocation;
	private boolean isPhoneDone, isShareDone;
	/**
	 * The two action keys are built by appending a suffix to this prefix, giving
	 * "action_key_type_invite" and "action_key_type_apply".
	 */
	public static final String ACTION_KEY = "action_key";// 操作开头
	public static final String ACTION_KEY_TYPE_INVITE = ACTION_KEY + "_type_invite"; // 邀请
	public static final String ACTION_KEY_TYPE_APPLY = ACTION_KEY + "_type_apply"; // 申请
	private PopupWindow shareDialog;
	private PopupWindow acceptDialog;
	private PopupWindow cancelInviteDialog;
	private PopupWindow refuseDialog;
	private String name, imageurl, gender, age;
	private String startlon, startlat, endlat, endlon;
	private String money;
	private ImageLoader mImageLoader;
	private String startname, endname, mileage, time;
	/**
	 * Route ends handed to the search; both are built once in setContentView from the string
	 * extras.
	 */
	private LatLonPoint startPoint, endPoint;
	private WalkRouteResult walkRouteResult;
	private DriveRouteResult driveRouteResult;
	private String id;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.layout_route_mileage);
		// Each activity gets its own BitmapCache, so cached avatars last only as long as this
		// screen; the requests go through the shared queue from GlobalVariables.
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this), new BitmapCache());

		Intent intent = getIntent();
		// Every extra read below must be present: getExtras() returns null when the intent carries
		// none, and Double.valueOf throws for a missing or non-numeric coordinate, so the start
		// and end lat/lng extras must hold parseable numbers.
		Bundle bundle = intent.getExtras();
		name = bundle.getString("user_name");
		imageurl = bundle.getString("user_logo");
		gender = bundle.getString("gender");
		age = bundle.getString("age");
		startlon = bundle.getString("start_lng");
		startlat = bundle.getString("start_lat");
		endname = bundle.getString("endname");
		startname = bundle.getString("startname");
		money = bundle.getString("money");
		mileage = bundle.getString("mileage");
		time = bundle.getString("time");
		id = bundle.getString("id");
		uid = bundle.getString("uid");
		// Built from the start_lat and start_lng extras, with latitude first as LatLonPoint
		// expects.
		startPoint = new LatLonPoint(Double.valueOf(startlat), Double.valueOf(startlon));

		if (application.isAccessType()) {// 当前状态是车主
			startlon = bundle.getString("end_lng");
			startlat = bundle.getString("end_lat");
		} else {// 当前状态是乘客
			startlon = bundle.getString("start_lng");
			startlat = bundle.getString("start_lat");
		}

		endlon = bundle.getString("end_lng");
		endlat = bundle.getString("end_lat");

		// Latitude comes first again: end_lat "31.2" and end_lng "121.5" give the point (31.2,
		// 121.5).
		endPoint = new LatLonPoint(Double.valueOf(endlat), Double.valueOf(endlon));

		setTitle("路线详情", true, 1, R.drawable.back, false, 0, "");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		registerBack();
		LinearLayout llright = (LinearLayout) findViewById(R.id.ll_title_right);
		CircleImageView ivHeader = (CircleImageView) findViewById(R.id.iv_header);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		TextView tv_startname = (TextView) findViewById(R.id.tv_startname);
		TextView tv_endname = (TextView) findViewById(R.id.tv_endname);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_mileage = (TextView) findViewById(R.id.tv_mileage);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);

		ivHeader.setOnClickListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		llright.setOnClickListener(this);

		// Only a non-empty URL is fetched. The listener shows the loading drawable until the
		// download ends and the failed drawable on error.
		if (!TextUtils.isEmpty(imageurl)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHeader, R.drawable.icon_loading_conners,
					R.drawable.icon_loadfailed);
			mImageLoader.get(imageurl, listener);
		}

		tvName.setText(name);
		tv_startname.setText(startname);
		tv_endname.setText(endname);
		tv_time.setText(time);
		// Units are appended here, so the extras carry bare numbers: mileage "12.5" shows as
		// "12.5km" and money "30" as "30元".
		tv_mileage.setText(mileage + "km");
		tv_money.setText(money + "元");

		// The owner role gets a driving route and any other role a walking route; only one search
		// is started, and its answer comes back through the matching callback.
		if (application.isAccessType()) {// 当前状态是车主
			searchRouteDriveResult(startPoint, endPoint);
		} else {
			searchRouteWalkResult(startPoint, endPoint);
		}

	}

	/**
	 * 开始搜索驾车路径规划方案
	 */
	public void searchRouteDriveResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// This progress dialog is closed only in the result callbacks, as their first step.
		showDialog();

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// 第一个参数表示路径计算的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null,
				null, "");
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * 开始搜索步行路径规划方案
	 */
	public void searchRouteWalkResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showDialog();

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
		routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (acceptDialog != null && acceptDialog.isShowing()) {
			if (isPhoneDone && isShareDone) {
				tvLocation.setVisibility(View.VISIBLE);
			}
		}

	}

	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// Capacity is counted in bytes because sizeOf is overridden: 10 * 1024 * 1024 =
			// 10,485,760 bytes.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// A bitmap's size is bytes per row times rows. A 100x100 ARGB_8888 image has
					// 400 row bytes, so 40,000 bytes, and about 262 such images fit before the
					// least recently used ones are evicted.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The dialog is dismissed before any branch, so it closes on success and on every error
		// code.
		dismissDialog();
		// Code 0 is treated as success. 27 and 32 get their own network and key messages, and any
		// other code is appended to the generic error text, so code 1000 shows error_other
		// followed by "1000".
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				// 路径规划成功
				driveRouteResult = result;
				// Only the first returned path is drawn; any other paths in the result are
				// ignored.
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				Path path = driveRouteResult.getPaths().get(0);
				// Clearing first removes everything already on the map, so only this route is
				// shown.
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
						driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// The camera moves after the overlay is added, so the view fits the whole route.
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.makeShortText(RouteDetailsActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.makeShortText(RouteDetailsActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.makeShortText(RouteDetailsActivity.this, R.string.error_key);
		} else {
			ToastUtil.makeShortText(RouteDetailsActivity.this, getString(R.string.error_other) + rCode);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		dismissDialog();
		// Handled the same way as the driving callback: code 0 with at least one path draws the
		// first WalkPath, and otherwise a toast names the error.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {

				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				Path path = walkRouteResult.getPaths().get(0);

				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
						walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.makeShortText(RouteDetailsActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.makeShortText(RouteDetailsActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.makeShortText(RouteDetailsActivity.this, R.string.error_key);
		} else {
			ToastUtil.makeShortText(RouteDetailsActivity.this, getString(R.string.error_other) + rCode);
		}

	}

}
