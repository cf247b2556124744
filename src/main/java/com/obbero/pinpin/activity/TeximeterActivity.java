/*
 * Runs a carpool meter screen: it gets a location fix, plans a driving route to the order's
 * destination, runs navigation and shows the distance covered so far in kilometres. Startup goes
 * onCreate, setContentView, init, inits, then initialNavi twice: the first call asks for a
 * location, and the location listener calls it again to plan the route. The route success callback
 * starts navigation and writes the order into the "currentorder" preferences. The payment button,
 * the pay-status request and a later reopening without a customer bundle all read those
 * preferences. Confirming payment starts a poll through callbackData, mHandler and runnable, which
 * repeats after two seconds while the reported state is not 1.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.TTSController;
import com.obbero.pinpin.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own navigation listener and navigation-view listener; most callbacks are empty, and
 * the screen's work sits in the route, navigation-info and cancel callbacks.
 */
public class TeximeterActivity extends BaseActivity implements OnClickListener,
		AMapNaviListener, AMapNaviViewListener {
	private TextView tvPrice;
	private TextView tvTime;
	public static final String ACTION_KEY = "action_key";
	public static final String ACTION_KEY_HAS_CUSTOMER = "action_key_has_customer";
	public static final String ACTION_KEY_WITHOUT_CUSTOMER = "action_key_without_customer";
	private String actionKey;

	private final int REQUESTSGETSUCCESS = 10001;
	/**
	 * Message code for a JSON parse error or httpCode 40001 on the pay-status request; mHandler
	 * shows a failure toast for it and schedules no retry.
	 */
	private final int REQUESTSGETFAILURE = 10002;
	/**
	 * Receives the pay-status response, tagged with method 10050 by getPayStatus, and turns it
	 * into a Message for mHandler.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String response, int httpCode, int method, Object obj) {
			// A response arriving cancels any retry still queued, so at most one poll waits at a
			// time.
			mHandler.removeCallbacks(runnable);
			Message msg;
			switch (method) {
			case 10050:
				msg = new Message();
				switch (httpCode) {
				case 10000:
					msg.what = 10050;
					try {
						msg.obj = ParserUtil.parserPayStatus(response);
					} catch (JSONException e) {
						e.printStackTrace();
						// The message keeps no parsed Bundle here, and it goes out with the
						// failure code instead of 10050.
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = REQUESTSGETFAILURE;
					mHandler.sendMessage(msg);
					// Any other httpCode sends no message, so nothing reschedules runnable and
					// polling stops.
					break;
				}
				break;
			}
		}

	};
	private AMapNavi mAMapNavi;
	private boolean mIsGetGPS;
	private ProgressDialog mGPSProgressDialog;
	private ProgressDialog mRouteCalculatorProgressDialog;
	private SharedPreferences sp;
	/**
	 * Total route length as a string, read from the preferences after the route is planned;
	 * onNaviInfoUpdated subtracts the remaining distance from it.
	 */
	private String distance;
	private TextView tv_distance;
	private PopupWindow confirmPriceDialog;
	private PopupWindow waitPayDialog;
	private PopupWindow paySuccessDialog;
	private String order_sn;
	private String money;
	private String e_flower;
	/**
	 * Nested "bundle" extra for the has-customer mode; it supplies end_lat, end_lng, both order
	 * ids and money. It stays null in the other mode.
	 */
	private Bundle bundleEnd;
	/**
	 * Set in onDestroy so that late messages or responses touch no UI.
	 */
	private boolean mDestroyed;
	/**
	 * Set only once navigation has started, so onResume restarts navigation just after a route
	 * exists.
	 */
	private boolean mNaviStarted;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDestroyed) {
				return;
			}
			dismissWaitDialog();
			switch (msg.what) {
			case 10050:
				Bundle bundle = (Bundle) msg.obj;
				if (bundle != null) {
					if (bundle.containsKey("order_sn")) {
						order_sn = bundle.getString("order_sn");
					}
					// State 1 ends polling. Type 1 stores the money and shows the success dialog;
					// any other type only records "e-flower".
					if (bundle.getInt("state") == 1) {
						if (bundle.getInt("type") == 1) {
							if (bundle.containsKey("money")) {
								money = bundle.getString("money");
							}
							showPaySuccessDialog();

						} else {
							if (bundle.containsKey("e-flower")) {
								e_flower = bundle.getString("e-flower");
							}
						}
					} else {
						// A state other than 1 queues runnable to ask again in two seconds, e.g.
						// state 0 gives a repeat every 2000 ms until the state changes or the
						// screen is destroyed.
						mHandler.postDelayed(runnable, 2000);
					}

				} else {
					// A null Bundle from the parser is also treated as not paid yet and retried.
					mHandler.postDelayed(runnable, 2000);
				}
				break;
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(TeximeterActivity.this, getResources()
						.getString(R.string.http_request_failed));
				break;
			}
		}
	};
	/**
	 * Repeats the pay-status request with the order ids saved in the preferences; it is queued
	 * only by mHandler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getPayStatus("https://api.carpool.example:8080/v1/index.php?r=default/circuit/getPayStatus",
					application.getUid(), application.getToken(),
					sp.getString("pass_order_id", ""),
					sp.getString("owner_order_id", ""));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(savedInstanceState);

	}

	/**
	 * Reads the launch mode from the intent extras. Has-customer mode keeps the nested order
	 * bundle. Without-customer mode requires the "isorder" flag saved by an earlier route, or the
	 * screen closes before init runs.
	 */
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_teximeter);
		Bundle bundle = getIntent().getExtras();
		sp = getSharedPreferences("currentorder", 0);
		if (bundle.getString(ACTION_KEY) != null) {
			actionKey = bundle.getString(ACTION_KEY);
			if (ACTION_KEY_HAS_CUSTOMER.equals(actionKey)) {
				bundleEnd = bundle.getBundle("bundle");
				setTitle("计价器", true, 1, R.drawable.back, true, 0,
						"首页");
			} else if (ACTION_KEY_WITHOUT_CUSTOMER.equals(actionKey)) {
				setTitle("计价器", true, 1, R.drawable.back, false, -1, -1);
				if (!sp.getBoolean("isorder", false)) {
					ToastUtil.makeShortText(this, "未发现订单");
					finish();
					return;
				}
			}
		}
		// Also reached when ACTION_KEY is absent; actionKey then stays null, and later code
		// handles that like the has-customer mode.
		init(savedInstanceState);
	}

	/**
	 * Wires the title and bottom views, sets the digital font and placeholder price text, then
	 * builds navigation through inits and starts location through initialNavi.
	 */
	protected void init(Bundle savedInstanceState) {
		registerBack();

		/* title */
		LinearLayout llHome = (LinearLayout) findViewById(R.id.ll_title_right);
		llHome.setOnClickListener(this);
		RelativeLayout rlOrderMoney = (RelativeLayout) findViewById(R.id.layout_order_menoy);
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"DS-DIGIB.TTF");
		tvPrice.setTypeface(fontFace);
		tvPrice.setText("暂无价格");
		tvPrice.setTextSize(54);

		GlobalVariables global = (GlobalVariables) getApplication();
		// When isAccessType() is false the confirm button gets pay text and a gray background.
		// onClick then opens PayActivity for it instead of the price dialog.
		if (!global.isAccessType()) {
			Button btnPassengerReached = (Button) findViewById(R.id.btn_confirm);
			btnPassengerReached.setText("已到达目的地,去付款");
			btnPassengerReached
					.setBackgroundResource(R.drawable.btn_gray_selector);
			btnPassengerReached.setOnClickListener(this);
		}

		rlOrderMoney.setVisibility(View.VISIBLE);
		ImageView ivAlarm = (ImageView) findViewById(R.id.iv_alarm);
		TextView tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
		llBottom.setVisibility(View.VISIBLE);
		Button btnPassengerReached = (Button) findViewById(R.id.btn_confirm);
		// The listener is attached in both modes; the mode check repeats at click time in onClick.
		btnPassengerReached.setOnClickListener(this);
		inits(savedInstanceState);
		initialNavi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_confirm:
			GlobalVariables global = (GlobalVariables) getApplication();
			if (global.isAccessType()) {
				showConfirmPriceDialog();
			} else {
				Intent payIntent = new Intent(this, PayActivity.class);
				payIntent.putExtra("money", sp.getString("money", ""));
				payIntent.putExtra("info_id",
						sp.getString("pass_order_id", ""));
				payIntent.putExtra("order_id",
						sp.getString("owner_order_id", ""));
				startActivity(payIntent);
			}
			break;
		}
	}

	/**
	 * Works as a toggle: calling it while the popup is showing dismisses it, otherwise a fresh
	 * popup is built and shown centred.
	 */
	private void showConfirmPriceDialog() {
		if (confirmPriceDialog != null && confirmPriceDialog.isShowing()) {
			confirmPriceDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_teximeter_confirm_price, null);
			confirmPriceDialog = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			Button btnConfirmPrice = (Button) view
					.findViewById(R.id.btn_teximeter_confirm_price_yes);
			btnConfirmPrice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmPriceDialog.dismiss();
					// Confirming shows the waiting popup and sends the first pay-status request;
					// later requests come from mHandler re-posting runnable.
					showWaitPayDialog();
					getPayStatus(
							"https://api.carpool.example:8080/v1/index.php?r=default/circuit/getPayStatus",
							application.getUid(),
							application.getToken(),
							sp.getString("pass_order_id", ""),
							sp.getString("owner_order_id", ""));
				}
			});
			Button btnCancel = (Button) view
					.findViewById(R.id.btn_teximeter_confirm_price_no);
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmPriceDialog.dismiss();
				}
			});
			confirmPriceDialog.setOutsideTouchable(true);
			confirmPriceDialog.setFocusable(true);
			// Consumes touches outside the popup and closes it, so a tap outside does not reach
			// the screen behind.
			confirmPriceDialog.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						flag = true;
						confirmPriceDialog.dismiss();
					}
					return flag;
				}
			});
			confirmPriceDialog.setBackgroundDrawable(new BitmapDrawable());
			confirmPriceDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Toggles the waiting popup. "Back to meter" only closes it, and the poll keeps running. "Back
	 * to my route" finishes the activity, and onDestroy cancels the poll.
	 */
	private void showWaitPayDialog() {
		if (waitPayDialog != null && waitPayDialog.isShowing()) {
			waitPayDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_teximeter_wait_pay, null);
			waitPayDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Button btnBacktoTeximeter = (Button) view
					.findViewById(R.id.btn_teximeter_wait_pay_back_to_teximeter);
			btnBacktoTeximeter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					waitPayDialog.dismiss();
				}
			});
			Button btnBacktoMyRoute = (Button) view
					.findViewById(R.id.btn_teximeter_wait_pay_back_to_my_route);
			btnBacktoMyRoute.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					waitPayDialog.dismiss();
					Intent intent = new Intent(TeximeterActivity.this,
							MyRouteActivity.class);
					startActivity(intent);
					finish();
				}
			});
			waitPayDialog.setOutsideTouchable(true);
			waitPayDialog.setFocusable(true);
			waitPayDialog.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						flag = true;
						waitPayDialog.dismiss();
					}
					return flag;
				}
			});
			waitPayDialog.setBackgroundDrawable(new BitmapDrawable());
			waitPayDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Toggles the success popup. Its OK button opens PayAndCommentActivity with the money from the
	 * last pay-status response, which is null if no response carried a "money" key.
	 */
	private void showPaySuccessDialog() {
		if (paySuccessDialog != null && paySuccessDialog.isShowing()) {
			paySuccessDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_teximeter_pay_success, null);
			paySuccessDialog = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			Button btnPaySuccessOk = (Button) view
					.findViewById(R.id.btn_teximeter_pay_success_ok);
			btnPaySuccessOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					paySuccessDialog.dismiss();
					Intent intent = new Intent(TeximeterActivity.this,
							PayAndCommentActivity.class);
					intent.putExtra("money", money);
					startActivity(intent);
				}
			});
			paySuccessDialog.setOutsideTouchable(true);
			paySuccessDialog.setFocusable(true);
			paySuccessDialog.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						flag = true;
						paySuccessDialog.dismiss();
					}
					return flag;
				}
			});
			paySuccessDialog.setBackgroundDrawable(new BitmapDrawable());
			paySuccessDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		// Only the progress dialog is closed; navigation does not start and no new route is
		// requested.
		mRouteCalculatorProgressDialog.dismiss();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public void onCalculateRouteSuccess() {
		mRouteCalculatorProgressDialog.dismiss();
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();

		// Route length in the same unit as getPathRemainDistance, which onNaviInfoUpdated
		// subtracts from the stored copy.
		int look = naviPath.getAllLength();
		// Emulator or GPS mode comes from the application setting; onResume reuses this choice
		// when it restarts navigation.
		mIsEmulatorNavi = application.isSetupSimulationNav();
		if (mIsEmulatorNavi) {
			mAMapNavi.setEmulatorNaviSpeed(300);
			mAMapNavi.startNavi(AMapNavi.EmulatorNaviMode);
		} else {
			mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
		}
		mNaviStarted = true;
		if (!ACTION_KEY_WITHOUT_CUSTOMER.equals(actionKey)) {
			// A pass_order_id that differs from the saved one counts as a new order, and its ids,
			// end point, route length and money are written. Opening the same order again keeps
			// the stored length. For example, if the first route measured 12000, the value stays
			// "12000" even if the new route is shorter, so the count continues from the original
			// trip.
			if (!bundleEnd.getString("pass_order_id", "").equals(sp.getString("pass_order_id", ""))) {// 新的订单
				Editor editor = sp.edit();
				editor.putBoolean("isorder", true);
				editor.putString("owner_order_id",
						bundleEnd.getString("owner_order_id", ""));
				editor.putString("pass_order_id",
						bundleEnd.getString("pass_order_id", ""));
				// The first element of mEndPoints becomes the saved end point that the
				// without-customer mode reads back later.
				editor.putString("end_lat", mEndPoints.get(0).getLatitude()
						+ "");
				editor.putString("end_lng", mEndPoints.get(0).getLongitude()
						+ "");
				editor.putString("distance", look + "");
				editor.putString("money", bundleEnd.getString("money", ""));
				editor.commit();
				this.distance = sp.getString("distance", "0");
			} else {
				this.distance = sp.getString("distance", "0");
			}
		} else {
			this.distance = sp.getString("distance", "0");
		}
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
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {

		// Despite its name this holds the remaining path distance. With distance "12000" and 4500
		// remaining, looks is 7500 / 1000 = 7.5, shown as "7.5".
		int allTime = naviinfo.getPathRemainDistance();
		double looks = Double.valueOf(distance) - allTime;
		looks = looks / 1000;
		// Zero or negative results leave the text unchanged, so the placeholder from init stays
		// until some distance has been covered.
		if (looks > 0) {
			DecimalFormat df = new DecimalFormat("0.0");
			tvPrice.setText(df.format(looks) + "");
		}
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

	private AMapNaviView mAmapAMapNaviView;

	/**
	 * Creates the navigation map view with the saved state and gets the navigation singleton. The
	 * TTS controller is passed as navigation listener first; initialNavi later passes this
	 * activity before planning a route.
	 */
	private void inits(Bundle savedInstanceState) {
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		mAmapAMapNaviView.onCreate(savedInstanceState);
		mAmapAMapNaviView.setAMapNaviViewListener(this);
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(ttsManager);
		setAmapNaviViewOptions();
	}

	private void setAmapNaviViewOptions() {
		if (mAmapAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

		viewOptions.setSettingMenuEnabled(true);
		viewOptions.setReCalculateRouteForYaw(true);
		viewOptions.setReCalculateRouteForTrafficJam(false);
		viewOptions.setTrafficInfoUpdateEnabled(true);
		viewOptions.setCameraInfoUpdateEnabled(false);
		viewOptions.setScreenAlwaysBright(true);
		viewOptions.setNaviViewTopic(0);
		viewOptions.setTrafficBarEnabled(false);
		viewOptions.setMonitorCameraEnabled(false);
		viewOptions.setNaviNight(false);
		viewOptions.setRouteListButtonShow(true);

		mAmapAMapNaviView.setViewOptions(viewOptions);

	}

	/**
	 * The initial true is replaced in onCalculateRouteSuccess before navigation starts.
	 */
	private boolean mIsEmulatorNavi = true;
	private NaviLatLng mNaviStart = new NaviLatLng(39.989614, 116.481763);
	private NaviLatLng mNaviEnd = new NaviLatLng(39.983456, 116.315495);
	/**
	 * Holds only the latest location fix; the listener clears it before each add, so the route
	 * always starts from one point.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();// 起点终点列表
	/**
	 * Filled in initialNavi from the preferences or bundleEnd; onCalculateRouteSuccess reads
	 * element 0.
	 */
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private LocationManagerProxy mLocationManger;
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

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null
					&& location.getAMapException().getErrorCode() == 0) {
				mIsGetGPS = true;
				mNaviStart = new NaviLatLng(location.getLatitude(),
						location.getLongitude());
				mStartPoints.clear();
				mStartPoints.add(mNaviStart);
				application.setCitycode(location.getCityCode());
				application.setCitycodeName(location.getCity());
				application.setStartPoint(new LatLonPoint(location
						.getLatitude(), location.getLongitude()));
				application.setAddress(location.getAddress());
				dissmissGPSProgressDialog();
				initialNavi();
			} else {
				ToastUtil.makeShortText(TeximeterActivity.this, "定位出现异常");
			}
		}
	};

	/**
	 * Works in two phases keyed on mIsGetGPS. Without a fix it requests location updates and shows
	 * the GPS dialog. With a fix it clears the flag, releases the location manager, adds the end
	 * point and asks for a driving route.
	 */
	protected void initialNavi() {
		if (!mIsGetGPS) {
			mLocationManger = LocationManagerProxy
					.getInstance(TeximeterActivity.this);
			mLocationManger.requestLocationData(
					"lbs", -1, 15,
					mLocationListener);
			showGPSProgressDialog();
		} else {
			// Clearing the flag first means a later call asks for a new fix instead of replanning
			// with the old one.
			mIsGetGPS = false;
			if (mLocationManger != null) {
				mLocationManger.destory();
			}
			mLocationManger = null;
			if (ACTION_KEY_WITHOUT_CUSTOMER.equals(actionKey)) {
				SharedPreferences sp = getSharedPreferences("currentorder", 0);
				// Reads the end point saved by an earlier onCalculateRouteSuccess; an empty stored
				// value would make Double.valueOf throw NumberFormatException.
				mEndPoints.add(new NaviLatLng(Double.valueOf(sp.getString(
						"end_lat", "")), Double.valueOf(sp.getString("end_lng",
						""))));
				String look = sp.getString("distance", "0");
			} else {
				mEndPoints.add(new NaviLatLng(Double.valueOf(bundleEnd
						.getString("end_lat")), Double.valueOf(bundleEnd
						.getString("end_lng"))));
			}
			mRouteCalculatorProgressDialog = new ProgressDialog(this);
			mRouteCalculatorProgressDialog.setMessage("正在规划路线");
			mRouteCalculatorProgressDialog.setCancelable(true);
			// Set before calculateDriveRoute so the route success and failure callbacks arrive
			// here.
			mAMapNavi.setAMapNaviListener(this);
			if (application.isAccessType()) {
				boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
						mEndPoints, null, AMapNavi.DrivingDefault);
				// A false return shows a toast and returns before the progress dialog appears, so
				// no route callback is expected.
				if (!isSuccess) {
					ToastUtil.makeShortText(TeximeterActivity.this,
							getResources()
									.getString(R.string.http_request_failed));
					return;
				}
			} else {
				boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
						mEndPoints, null, AMapNavi.DrivingDefault);
				if (!isSuccess) {
					ToastUtil.makeShortText(TeximeterActivity.this,
							getResources()
									.getString(R.string.http_request_failed));
					return;
				}
			}
			// Shown only after calculation has started; both route callbacks dismiss it.
			mRouteCalculatorProgressDialog.show();

		}
	}

	/**
	 * Reuses one dialog across calls, creating it only the first time.
	 */
	private void showGPSProgressDialog() {
		if (mGPSProgressDialog == null) {
			mGPSProgressDialog = new ProgressDialog(TeximeterActivity.this);
		}
		mGPSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGPSProgressDialog.setIndeterminate(false);
		mGPSProgressDialog.setCancelable(true);
		mGPSProgressDialog.setMessage("定位中...");
		mGPSProgressDialog.show();
	}

	private void dissmissGPSProgressDialog() {
		if (mGPSProgressDialog != null) {
			mGPSProgressDialog.dismiss();
		}
	}

	/**
	 * Cancelling navigation from the map view closes the meter screen.
	 */
	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviMapMode(int arg0) {

	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards the saved state so the navigation view can restore itself in inits.
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAmapAMapNaviView != null)
			mAmapAMapNaviView.onResume();
		// Navigation is stopped in onPause, so it restarts here in the mode chosen by
		// onCalculateRouteSuccess, but only once a route was planned.
		if (mNaviStarted && mAMapNavi != null)
			mAMapNavi.startNavi(mIsEmulatorNavi ? AMapNavi.EmulatorNaviMode
					: AMapNavi.GPSNaviMode);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAmapAMapNaviView != null)
			mAmapAMapNaviView.onPause();
		if (mAMapNavi != null)
			mAMapNavi.stopNavi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAmapAMapNaviView != null)
			mAmapAMapNaviView.onDestroy();
		if (mAMapNavi != null)
			mAMapNavi.destroy();
		// Set after the view and navigation are torn down; mHandler then ignores any message still
		// delivered, and removing runnable stops the poll.
		mDestroyed = true;
		mHandler.removeCallbacks(runnable);
		if (mLocationManger != null) {
			mLocationManger.removeUpdates(mLocationListener);
			mLocationManger.destory();
			mLocationManger = null;
		}
		// Shuts down the TTS controller that inits registered as a navigation listener.
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
	}

	/**
	 * Appends uid, token, info_id (the pass order id) and order_id (the owner order id) to the URL
	 * as query parameters. The response goes to callbackData tagged 10050, which is the case it
	 * handles.
	 */
	private void getPayStatus(String url, String uid, String access_token,
			String info_id, String order_id) {
		AnsynHttpRequest.requestGetOrPost(
				2,
				this,
				url + "&" + "uid=" + uid + "&" + "token=" + access_token
						+ "&info_id=" + info_id + "&order_id=" + order_id, map,
				callbackData, GlobalVariables.getRequestQueue(this),
				10050, null);
	}
}
