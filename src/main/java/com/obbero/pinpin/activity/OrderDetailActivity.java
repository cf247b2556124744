/*
 * Shows one carpool order: it reads the order's fields from the launching Intent's extras, fills
 * the layout, and switches between a finished-order panel (order number, amount, comment button)
 * and an unfinished one (navigation and cancel buttons), with visibility split further by
 * application.isAccessType(). After the views are filled it starts an asynchronous driving-route
 * search between the order's start and end coordinates and draws the first returned path on the
 * inherited aMap. For access-type users the navigation button runs initialNavi in two passes: a
 * location request sets the device position, then a drive route to the order's start point is
 * computed and NavigationActivity opens on success. Other users go to GamesActivity instead, and
 * onDestroy releases the navigator and the location proxy.
 */
package com.obbero.pinpin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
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
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends MapActivity implements View.OnClickListener,
		AMapNaviListener, RouteSearch.OnRouteSearchListener {
	/** 跳转的action */
	public static final String ACTION_KEY = "action_key";
	/** 已完成的 */
	public static final String ACTION_KEY_TYPE_DONE = "action_key_type_done";
	/** 未完成的 */
	public static final String ACTION_KEY_TYPE_UNDONE = "action_key_type_undone";
	// 姓名
	private String name;
	// 头像
	private String imageurl;
	// 目的地lat
	private String endlat;
	// 目的地lon
	private String endlon;
	// 起始地lat
	private String startlat;
	// 起始地lon
	private String startlon;
	// 评价
	private String rating;
	// 人品|声望
	private String level;
	// 性别
	private String sex;
	// 起点
	private String start;
	// 终点
	private String end;
	// 距离
	private String dist;
	// 时间
	private String time;
	// 订单编号
	private String user_sn;
	// 订单金额
	private String money;
	// 评论数量
	private String comment_count;
	// 车牌号码
	private String vehicle_number;
	// 加保险\不加保险
	private String insurance;
	// 动作类型
	private String actionKey;
	// action_id
	private String act_id;
	// 车牌号码
	private String license;
	// 车型
	private String cartype;
	// 电话
	private String phone;
	// ID
	private String id;
	/**
	 * Launching Intent, cached in setContentView; init and the click handlers read order extras
	 * from it, and onClick reaches it as this.intent because a local variable there has the same
	 * name.
	 */
	private Intent intent;

	/**
	 * Volley loader backed by the per-activity BitmapCache below, used for the header avatar.
	 */
	private ImageLoader mImageLoader;

	private LocationManagerProxy mLocationManger;
	/**
	 * Two-pass flag for initialNavi: false means a location fix must be fetched first; the
	 * location listener sets it true, and the second pass resets it so the next tap fetches a
	 * fresh fix.
	 */
	private boolean mIsGetGPS;
	private ProgressDialog mGPSProgressDialog;
	private ProgressDialog mRouteCalculatorProgressDialog;
	/**
	 * Navigation origin; the location listener clears it before adding, so it holds the latest fix
	 * only.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	/**
	 * Navigation destination list; initialNavi adds the order's start point to it before each
	 * route calculation.
	 */
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private NaviLatLng mNaviEnd;
	private NaviLatLng mNaviStart;
	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;
	private RouteSearch routeSearch;
	/**
	 * Order start coordinates, used both as the origin of the map route search and as the
	 * navigation destination.
	 */
	LatLonPoint startPoint;
	private LatLonPoint endPoint;
	/**
	 * Coordinates of the last successful fix, written by the location listener.
	 */
	private double lon;
	private double lat;
	/**
	 * Kept as a field because onWalkRouteSearched writes the walking distance into it after init.
	 */
	private TextView tvTips;

	/**
	 * Created anew each time the cancel popup opens; showCancelOrderDialog also uses it to detect
	 * an open popup.
	 */
	private PopupWindow cancelOrderDialog;
	private String timeAndDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		super.setContentView();
		// Inflates the order layout after the base implementation has run.
		setContentView(R.layout.layout_order_detail);
		Utils.addActivity(this);
		setTitle("订单详情", true, 1, R.drawable.back, false, -1, -1);
		// The Intent is captured here, and init reads it without assigning it, so this method must
		// run before init.
		intent = getIntent();
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this),
				new BitmapCache());
		// Callers are expected to supply ACTION_KEY; init calls equals on actionKey to choose the
		// finished or unfinished panel.
		if (intent.hasExtra(ACTION_KEY)) {
			actionKey = intent.getStringExtra(ACTION_KEY);
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		registerBack();
		ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		ImageView ivSex = (ImageView) findViewById(R.id.iv_sex);
		TextView tvPassengerNum = (TextView) findViewById(R.id.tv_passenger_num);
		TextView tvDistance = (TextView) findViewById(R.id.tv_distance);
		TextView tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		ImageView ivPhoneCar = (ImageView) findViewById(R.id.iv_phone_car);
		ImageView ivPhoneCus = (ImageView) findViewById(R.id.iv_phone_cus);
		TextView tvDistanceAndTime = (TextView) findViewById(R.id.tv_distance_and_time);
		TextView tvStart = (TextView) findViewById(R.id.tv_start);
		TextView tvEnd = (TextView) findViewById(R.id.tv_end);
		RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);

		RelativeLayout layoutOrderInfo = (RelativeLayout) findViewById(R.id.layout_order_info);
		RelativeLayout layoutOrderUndone = (RelativeLayout) findViewById(R.id.layout_order_undone);
		RelativeLayout layoutOrderDone = (RelativeLayout) findViewById(R.id.layout_order_done);

		LinearLayout llCarInfo = (LinearLayout) findViewById(R.id.layout_car_info);

		TextView tvCarNumber = (TextView) findViewById(R.id.tv_car_number);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		ImageView ivBaoxian = (ImageView) findViewById(R.id.iv_baoxian);
		ImageView ivCarLogo = (ImageView) findViewById(R.id.iv_car_logo);
		ImageView ivCarColor = (ImageView) findViewById(R.id.iv_car_color);

		// Profile and coordinate fields come through the Bundle, the rest through getStringExtra;
		// both read the same extras. Coordinates are later parsed with Double.valueOf and the
		// rating with Float.valueOf, so those extras must be numeric strings.
		Bundle bundle = intent.getExtras();
		name = bundle.getString("user_name");
		imageurl = bundle.getString("user_logo");
		endlon = bundle.getString("end_lng");
		endlat = bundle.getString("end_lat");
		startlon = bundle.getString("start_lng");
		startlat = bundle.getString("start_lat");
		rating = bundle.getString("comment_rank");
		level = bundle.getString("rank");
		sex = bundle.getString("gender");
		start = intent.getStringExtra("origin");
		end = intent.getStringExtra("terminal");
		dist = intent.getStringExtra("dist");
		time = intent.getStringExtra("time");
		user_sn = intent.getStringExtra("user_sn");
		money = intent.getStringExtra("money");
		comment_count = intent.getStringExtra("comment_count");
		vehicle_number = intent
				.getStringExtra("vehicle_number");
		act_id = intent.getStringExtra("act_id");

		// Access-type users always get "0", which hides the insurance icon below.
		if (application.isAccessType()) {
			insurance = "0";
		} else {
			insurance = intent.getStringExtra("is_insurance");
		}
		phone = intent.getStringExtra("phone");
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHeader,
				R.drawable.pictureloading, R.drawable.pictureloading);
		// The avatar is requested only when a URL was passed; the listener shows pictureloading
		// both while loading and on error.
		if (imageurl != null)
			mImageLoader.get(imageurl, listener);

		tvName.setText(name);
		// Only "1" switches to the male icon; any other value keeps the layout's default image.
		if (sex.equals("1")) {
			ivSex.setImageResource(R.drawable.icon_sex_male);
		}
		tvPassengerNum.setText(level);
		ratingbar.setRating(Float.valueOf(rating));
		// Distance and time share one view, one per line.
		tvDistanceAndTime.setText(dist + "\n" + time);
		tvStart.setText(start);
		tvEnd.setText(end);
		tvCommentNum.setText(comment_count + "人评价");
		tvCarNumber.setText(vehicle_number);
		if (insurance.equals("0")) {
			ivBaoxian.setVisibility(View.GONE);
		} else {
			ivBaoxian.setVisibility(View.VISIBLE);
		}

		// Finished order: the phone icons, tips and car details are hidden, the order info panel
		// is shown, and the time extra is reused as the publish time.
		if (actionKey.equals(ACTION_KEY_TYPE_DONE)) {// 已完成的订单

			if (application.isAccessType()) {
				ivBaoxian.setVisibility(View.GONE);
			} else {
				ivBaoxian.setVisibility(insurance.equals("0") ? View.GONE : View.VISIBLE);
			}
			ivPhoneCus.setVisibility(View.GONE);
			tvCommentNum.setVisibility(View.VISIBLE);
			tvTips.setVisibility(View.GONE);
			ivPhoneCar.setVisibility(View.GONE);
			llCarInfo.setVisibility(View.GONE);
			tvCarNumber.setVisibility(View.GONE);
			tvDistance.setVisibility(View.GONE);
			ivPhoneCar.setVisibility(View.GONE);

			layoutOrderInfo.setVisibility(View.VISIBLE);
			layoutOrderDone.setVisibility(View.VISIBLE);
			layoutOrderUndone.setVisibility(View.GONE);
			Button btnGoComment = (Button) findViewById(R.id.btn_go_comment);
			TextView tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
			TextView tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
			TextView tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
			tvOrderNumber.setText("订单编号:" + user_sn);
			tvOrderMoney.setText("订单金额:￥" + money);
			tvOrderTime.setText("发布时间:" + time);

			btnGoComment.setOnClickListener(this);
		} else {
			Button btnStartNavigation = (Button) findViewById(R.id.btn_start_navigation);
			Button btnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
			btnStartNavigation.setOnClickListener(this);
			btnCancelOrder.setOnClickListener(this);

			if (application.isAccessType()) {
				tvDistance.setVisibility(View.GONE);
				ivBaoxian.setVisibility(View.GONE);
				tvTips.setVisibility(View.GONE);
				llCarInfo.setVisibility(View.GONE);
				tvCarNumber.setVisibility(View.GONE);
				ivPhoneCar.setVisibility(View.VISIBLE);
				ivPhoneCus.setVisibility(View.GONE);
				btnStartNavigation.setText("我已出发开始导航");

			} else {
				tvDistance.setVisibility(View.GONE);
				tvTips.setVisibility(View.VISIBLE);
				llCarInfo.setVisibility(View.VISIBLE);
				tvCarNumber.setVisibility(View.VISIBLE);
				ivPhoneCar.setVisibility(View.GONE);
				ivPhoneCus.setVisibility(View.VISIBLE);
				btnStartNavigation.setText("下一步");
			}
			tvCommentNum.setVisibility(View.GONE);

			layoutOrderInfo.setVisibility(View.GONE);
			layoutOrderDone.setVisibility(View.GONE);
			layoutOrderUndone.setVisibility(View.VISIBLE);
		}

		// Listeners are attached in both branches; icons hidden above simply never receive clicks.
		ivPhoneCus.setOnClickListener(this);

		ivHeader.setOnClickListener(this);
		ivPhoneCar.setOnClickListener(this);
		// LatLonPoint takes latitude first, so the lat extras go in the first argument.
		endPoint = new LatLonPoint(Double.valueOf(endlat),
				Double.valueOf(endlon));
		startPoint = new LatLonPoint(Double.valueOf(startlat),
				Double.valueOf(startlon));
		routeSearch = new RouteSearch(OrderDetailActivity.this);
		routeSearch.setRouteSearchListener(this);
		// The route search runs on every open; the result arrives in onDriveRouteSearched, which
		// dismisses the dialog shown by showDialog.
		searchRouteDriveResult(startPoint, endPoint);
	}

	public void searchRouteDriveResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {
		// Shows the base-class progress dialog that the route callback dismisses.
		showDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, 1, null, null, "");
		// Mode 1 is passed as the driving mode, with no waypoints, no avoid areas and an empty
		// avoid-road string.
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * 开始搜索路径规划方案 走路
	 */
	public void searchRouteWalkResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {
		// The result arrives in onWalkRouteSearched, the only place that writes the walking
		// distance into tvTips.
		showDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, 1);
		routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
	}

	@Override
	public void onClick(View v) {
		// The header opens the user's profile with the user_id extra passed as "id"; both phone
		// icons dial the same phone extra.
		switch (v.getId()) {
		case R.id.iv_header:
			Intent intent = new Intent(OrderDetailActivity.this,
					UserInfoActivity.class);
			intent.putExtra("id", this.intent.getStringExtra("user_id"));
			startActivity(intent);
			break;
		case R.id.iv_phone_cus:
		case R.id.iv_phone_car:
			Utils.callNumber(this, phone);
			break;

		case R.id.btn_go_comment:
			Intent goCommentIntent = new Intent(this, CommentUserActivity.class);
			// Passes every order extra through so the comment screen has the same data as this
			// one.
			goCommentIntent.putExtras(this.intent);
			startActivity(goCommentIntent);
			break;
		case R.id.btn_start_navigation:

			// Access-type users go through location and then route calculation; others go to
			// GamesActivity carrying the same extras.
			if (application.isAccessType()) {
				initialNavi();
			} else {
				Intent intentGame = new Intent(this, GamesActivity.class);
				intentGame.putExtras(getIntent());
				startActivity(intentGame);
			}
			break;
		case R.id.btn_cancel_order:
			// A second tap while the popup is open closes it instead of opening another.
			showCancelOrderDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化AMapNavi
	 */
	protected void initialNavi() {

		// First pass: requests location from the "lbs" provider with a 15 m distance threshold;
		// mLocationListener receives the fix and calls initialNavi again with mIsGetGPS set.
		if (!mIsGetGPS) {
			mLocationManger = LocationManagerProxy
					.getInstance(OrderDetailActivity.this);
			// 单次网络定位，距离阈值15米
			mLocationManger.requestLocationData("lbs",
					-1L, 15.0F, mLocationListener);
			// 开启进度
			showGPSProgressDialog();
		} else {
			mIsGetGPS = false;
			// 导航到乘客上车点（行程起点）
			mNaviEnd =new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude());
			mEndPoints.add(mNaviEnd);

			mRouteCalculatorProgressDialog = new ProgressDialog(
					OrderDetailActivity.this);
			mRouteCalculatorProgressDialog.setMessage("正在规划路线");
			mRouteCalculatorProgressDialog.setCancelable(true);
			// The listener is registered before calculateDriveRoute so that the success or failure
			// callback reaches this activity; the route uses DrivingDefault with no waypoints.
			AMapNavi.getInstance(OrderDetailActivity.this)
					.setAMapNaviListener(OrderDetailActivity.this);
			AMapNavi.getInstance(OrderDetailActivity.this).calculateDriveRoute(
					mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
			mRouteCalculatorProgressDialog.show();
		}

	}

	/**
	 * 显示定位进度对话框
	 */
	private void showGPSProgressDialog() {
		// The dialog is created once and reused on later attempts.
		if (mGPSProgressDialog == null) {
			mGPSProgressDialog = new ProgressDialog(OrderDetailActivity.this);
		}
		mGPSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGPSProgressDialog.setIndeterminate(false);
		mGPSProgressDialog.setCancelable(true);
		mGPSProgressDialog.setMessage("定位中...");
		mGPSProgressDialog.show();
	}

	/**
	 * 隐藏定位进度对话框
	 */
	private void dissmissGPSProgressDialog() {
		if (mGPSProgressDialog != null) {
			mGPSProgressDialog.dismiss();
		}
	}

	private AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		// The plain Location overload does nothing; only the AMapLocation overload below acts on a
		// fix.
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {

			// Only error code 0 counts as a fix; on success the spinner is dismissed and
			// initialNavi is re-entered to compute the route.
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				mIsGetGPS = true;
				mNaviStart = new NaviLatLng(location.getLatitude(),
						location.getLongitude());
				mStartPoints.clear();
				mStartPoints.add(mNaviStart);

				dissmissGPSProgressDialog();
				lon = location.getLongitude();
				lat = location.getLatitude();
				initialNavi();
			} else {
				ToastUtil.makeShortText(OrderDetailActivity.this,
						"定位出现异常");
			}
		}
	};

	/**
	 * LRU image cache for Volley sized in bytes rather than entries: with a 10 MiB limit
	 * (10485760) and sizeOf = rowBytes × height, a 100×100 ARGB_8888 bitmap costs 400 × 100 =
	 * 40000 bytes, so about 262 of them fit before the least recently used is evicted.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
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

	/**
	 * These navigation callbacks are empty; this screen acts only on the route-calculation results
	 * below.
	 */
	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		// Failure only closes the progress dialog and stays on this screen.
		mRouteCalculatorProgressDialog.dismiss();
	}

	@Override
	public void onCalculateRouteSuccess() {
		// On success the navigation screen gets all order extras; REORDER_TO_FRONT brings an
		// existing instance forward instead of stacking a new one.
		mRouteCalculatorProgressDialog.dismiss();
		Intent intents = new Intent(this, NavigationActivity.class);
		intents.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intents.putExtras(intent.getExtras());
		startActivity(intents);
	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onDestroy() {
		// The listener is removed before the navigator is destroyed; the location proxy exists,
		// and is released, only if a location was requested.
		super.onDestroy();
		AMapNavi.getInstance(OrderDetailActivity.this).removeAMapNaviListener(
				OrderDetailActivity.this);
		AMapNavi.getInstance(OrderDetailActivity.this).destroy();
		if (mLocationManger != null) {
			mLocationManger.removeUpdates(mLocationListener);
			mLocationManger.destory();
		}
	}

	private void showCancelOrderDialog() {
		// Toggle: if the popup is showing it closes, otherwise a fresh view and PopupWindow are
		// built and shown.
		if (cancelOrderDialog != null && cancelOrderDialog.isShowing()) {
			cancelOrderDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_cancel_order, null);
			cancelOrderDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Button btnOk = (Button) view.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming closes the popup and opens the cancel screen with the order's
					// act_id passed as "id".
					cancelOrderDialog.dismiss();
					Intent intent = new Intent(OrderDetailActivity.this,
							CancelOrderActivity.class);
					intent.putExtra("id", act_id);
					startActivity(intent);
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrderDialog.dismiss();
				}
			});
			// Outside touches, focus and a background drawable together let touches outside the
			// popup and the back key close it; the interceptor also dismisses on ACTION_OUTSIDE.
			cancelOrderDialog.setOutsideTouchable(true);
			cancelOrderDialog.setFocusable(true);
			cancelOrderDialog.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						cancelOrderDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			cancelOrderDialog.setBackgroundDrawable(new BitmapDrawable());
			// Shown centred over the whole window.
			cancelOrderDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The dialog closes before any outcome is checked; code 0 with at least one path draws the
		// first path, 27 and 32 get their own messages, and any other code is shown appended to
		// error_other, so 24 gives that text followed by "24".
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				Path path = driveRouteResult.getPaths().get(0);
				// Clearing the map first means only the newest route is drawn; zoomToSpan then
				// fits the camera to it.
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.makeShortText(OrderDetailActivity.this,
						R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.makeShortText(OrderDetailActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.makeShortText(OrderDetailActivity.this, R.string.error_key);
		} else {
			ToastUtil.makeShortText(this, getString(R.string.error_other)
					+ rCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same outcome handling as the driving callback, with the first walking path drawn
		// instead.
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath WalkPath = walkRouteResult.getPaths().get(0);
				Path path = walkRouteResult.getPaths().get(0);

				// getDistance is in metres, so a 350 m route reads "亲,总共350.0米" (a float is
				// appended).
				tvTips.setText("亲,总共" + path.getDistance() + "米");
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, WalkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.makeShortText(OrderDetailActivity.this,
						R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.makeShortText(OrderDetailActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.makeShortText(OrderDetailActivity.this, R.string.error_key);
		} else {
			ToastUtil.makeShortText(this, getString(R.string.error_other)
					+ rCode);
		}
	}
}
