/*
 * Runs turn-by-turn driving navigation from the device's current position to a destination passed
 * in the launching Intent, with a title-bar button that dials a phone number from that Intent.
 * onCreate calls setContentView, which calls init; init reads the extras, prepares the map view,
 * voice and navigator, then calls initialNavi. That first call only requests a location fix. The
 * location listener stores the fix and calls initialNavi again, which plans a drive route;
 * onCalculateRouteSuccess starts guidance, and mNaviStarted lets onResume restart it after onPause
 * stops it.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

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
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.obbero.pinpin.R;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.utils.TTSController;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;

/**
 * 乘客导航
 */
public class PassengerNavigationActivity extends BaseActivity implements
		View.OnClickListener, AMapNaviListener, AMapNaviViewListener {
	private LinearLayout ll_title_right;// 右边的电话
	private String user_phone;
	private String end_lat;
	private String end_lng;
	private String act_id;
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int what, int method, Object obj) {
			Message msg = new Message();
			switch (method) {
			case 10050:
				switch (what) {
				case 0:
					
					break;
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(savedInstanceState);
	}
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_passengernav);
		setTitle("乘客导航",true,1,R.drawable.back,false,1,R.drawable.back);
		init(savedInstanceState);
	}

	/**
	 * Order matters here: the extras must be read before initialNavi, which parses the destination
	 * from them, and inits must run first because initialNavi uses mAMapNavi.
	 */
	protected void init(Bundle savedInstanceState) {
		registerBack();
		    end_lng=getIntent().getStringExtra("end_lat");
		    end_lat=getIntent().getStringExtra("end_lng");
		    user_phone=getIntent().getStringExtra("user_phone");
			act_id=getIntent().getStringExtra("act_id");
			ll_title_right=(LinearLayout) findViewById(R.id.ll_title_right);
			ll_title_right.setOnClickListener(this);
		inits(savedInstanceState);
		initialNavi();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			// Dials whatever number came in the user_phone extra.
			Utils.callNumber(this, user_phone);
			break;

		default:
			break;
		}
	}
	public void onArriveDestination() {
	}
	public void onArrivedWayPoint(int arg0) {
	}

	/**
	 * Only the dialog is closed: mNaviStarted stays false, so guidance never starts and onResume
	 * will not try to start it.
	 */
	public void onCalculateRouteFailure(int errorInfo) {
		mRouteCalculatorProgressDialog.dismiss();

	}

	@SuppressLint("NewApi")
	@TargetApi(12)
	public void onCalculateRouteSuccess() {
		mRouteCalculatorProgressDialog.dismiss();
		// The application flag picks the mode; in emulator mode the speed is set before startNavi
		// so the simulated run uses it.
		if (application.isSetupSimulationNav()) {
			mAMapNavi.setEmulatorNaviSpeed(200);
			mAMapNavi.startNavi(AMapNavi.EmulatorNaviMode);
		} else {
			mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
		}
		// Lets onResume restart guidance in the same mode after onPause has stopped it.
		mNaviStarted = true;
	}
	public void onEndEmulatorNavi() {
		// Two chained delays: the voice prompt plays 5000 ms after emulated guidance ends, and
		// OrderActivity opens 6000 ms after that (11 s in all), with isRefresh true and item 0;
		// this activity then finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				TTSController.getInstance(PassengerNavigationActivity.this)
				.playText("已到达乘客地点，将退出导航");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent=new Intent(PassengerNavigationActivity.this, OrderActivity.class);
						intent.putExtra("isRefresh", true);
						intent.putExtra("item", 0);
						startActivity(intent);
						finish();
					}
				}, 6000);
			}
		}, 5000);

	}
	public void onGetNavigationText(int arg0, String arg1) {
		
	}
	public void onGpsOpenStatus(boolean arg0) {
		
	}
	public void onInitNaviFailure() {
		
	}
	public void onInitNaviSuccess() {
		
	}
	public void onLocationChange(AMapNaviLocation arg0) {
		
	}
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		
	}
	public void onReCalculateRouteForTrafficJam() {
		
	}
	public void onReCalculateRouteForYaw() {
		
	}
	public void onStartNavi(int arg0) {
		
	}
	public void onTrafficStatusUpdate() {
		
	}
	private AMapNaviView mAmapAMapNaviView;
	private AMapNavi mAMapNavi;
	private ProgressDialog mRouteCalculatorProgressDialog;
	private boolean mIsEmulatorNavi = true;
	private boolean mNaviStarted;
	/**
	 * Placeholder start; the location listener replaces it with the real fix before any route is
	 * planned.
	 */
	private NaviLatLng mNaviStart = new NaviLatLng(39.989614, 116.481763);
	private NaviLatLng mNaviEnd = new NaviLatLng(39.983456, 116.315495);
	/**
	 * Holds only the latest fix, because the listener clears the list before adding; the route's
	 * end point is added to mEndPoints in initialNavi.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private LocationManagerProxy mLocationManger;
	private AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}

		@Override
		public void onProviderEnabled(String arg0) {

		}

		@Override
		public void onProviderDisabled(String arg0) {

		}

		@Override
		public void onLocationChanged(Location arg0) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// The null check short-circuits, so getAMapException is called only on a non-null
			// location; an error code of 0 counts as a good fix.
			if (location != null
					&& location.getAMapException().getErrorCode() == 0) {
				mIsGetGPS = true;
				// 当前位置作为导航起点
				mNaviStart = new NaviLatLng(location.getLatitude(),
						location.getLongitude());
				mStartPoints.clear();
				mStartPoints.add(mNaviStart);
				// Also publishes the fix (city code, city name, point and address) to the shared
				// application object.
				application.setCitycode(location.getCityCode());
				application.setCitycodeName(location.getCity());
				application.setStartPoint(new LatLonPoint(
						location.getLatitude(), location.getLongitude()));
				application.setAddress(location.getAddress());
				dissmissGPSProgressDialog();
				// With mIsGetGPS now true, this second call skips the location request and plans
				// the route.
				initialNavi();
			} else {
				ToastUtil.makeShortText(PassengerNavigationActivity.this,
						"定位出现异常");

				TTSController.getInstance(PassengerNavigationActivity.this)
						.playText("定位出现异常,退出导航");
				// Any failed fix shows a toast, speaks a message and closes the activity, so no
				// route is planned.
				finish();
			}
		}
	};
	/**
	 * Set only by a good fix and cleared again once initialNavi uses it to plan a route, so a
	 * later call to initialNavi would first ask for a new fix.
	 */
	private boolean mIsGetGPS;
	private void inits(Bundle savedInstanceState) {
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		// The navi view is a map view and must get the activity's Bundle and lifecycle calls; the
		// lifecycle methods below forward them.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		mAmapAMapNaviView.setAMapNaviViewListener(this);
		TTSController ttsManager = TTSController.getInstance(this);// 初始化语音模块
		ttsManager.init();
		mAMapNavi = AMapNavi.getInstance(this);
		// At first the navigator reports to the voice controller; initialNavi also registers this
		// activity before route planning so the route callbacks reach it.
		mAMapNavi.setAMapNaviListener(ttsManager);
		setAmapNaviViewOptions();
	}
	private void setAmapNaviViewOptions() {
		if (mAmapAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
		viewOptions.setSettingMenuEnabled(true);// 设置导航setting可用
		viewOptions.setReCalculateRouteForYaw(true);// 偏航后是否重新算路
		viewOptions.setReCalculateRouteForTrafficJam(false);// 拥堵后是否重新算路
		viewOptions.setTrafficInfoUpdateEnabled(true);// 设置交通播报是否打开
		viewOptions.setCameraInfoUpdateEnabled(false);// 设置摄像头播报是否打开
		viewOptions.setScreenAlwaysBright(true);// 设置导航过程中屏幕是否一直亮屏
		viewOptions.setNaviViewTopic(0);
		viewOptions.setTrafficBarEnabled(false); // 路况条是否显示
		viewOptions.setMonitorCameraEnabled(false);
		viewOptions.setNaviNight(false); // 黑夜模式是否打开
		viewOptions.setRouteListButtonShow(true);// 路线全览按钮是否显示
		mAmapAMapNaviView.setViewOptions(viewOptions);
	}
	protected void initialNavi() {
		// The first pass asks for a location and shows a spinner; the listener calls back in when
		// a fix arrives.
		if (!mIsGetGPS) {
			// 先定位，定位成功后再次进入此方法规划路线
			mLocationManger = LocationManagerProxy.getInstance(this);

			mLocationManger.requestLocationData(
					"lbs", -1, 15, mLocationListener);
			showGPSProgressDialog();
		} else {
			// The location manager is destroyed and nulled here, so onDestroy will not destroy it
			// a second time.
			mIsGetGPS = false;
			if (mLocationManger != null) {
				mLocationManger.destory();
			}
			mLocationManger = null;
			// Double.valueOf throws if a destination extra is missing (null) or not a number,
			// before any route request is made.
			mEndPoints.add(new NaviLatLng(Double.valueOf(end_lat),Double.valueOf(end_lng)));
			mRouteCalculatorProgressDialog = new ProgressDialog(this);
			mRouteCalculatorProgressDialog.setMessage("正在规划路线");
			mRouteCalculatorProgressDialog.setCancelable(true);
			// Needed so onCalculateRouteSuccess and onCalculateRouteFailure run in this activity
			// and dismiss the dialog.
			mAMapNavi.setAMapNaviListener(this);
			if (application.isAccessType()) {
				boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
						mEndPoints, null, AMapNavi.DrivingDefault);
				if (!isSuccess) {
					ToastUtil
							.makeShortText(
									PassengerNavigationActivity.this,
									getResources().getString(
											R.string.http_request_failed));
				}
			} else {
				boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
						mEndPoints, null, AMapNavi.DrivingDefault);
				if (!isSuccess) {
					ToastUtil
							.makeShortText(
									PassengerNavigationActivity.this,
									getResources().getString(
											R.string.http_request_failed));
				}
			}
			// Shown after the request; both route callbacks dismiss it, and
			// onCalculateRouteSuccess assumes it exists.
			mRouteCalculatorProgressDialog.show();

		}
	}
	private ProgressDialog mGPSProgressDialog;
	/**
	 * One dialog is created lazily and reused; dissmissGPSProgressDialog hides it after a good
	 * fix.
	 */
	private void showGPSProgressDialog() {
		if (mGPSProgressDialog == null) {
			mGPSProgressDialog = new ProgressDialog(this);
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
	public void onNaviCancel() {
		finish();
	}
	public void onNaviMapMode(int arg0) {
		
	}
	public void onNaviSetting() {
		
	}
	public void onNaviTurnClick() {
		
	}
	public void onNextRoadClick() {
		
	}
	public void onScanViewButtonClick() {
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Not null-checked: the view is assigned during onCreate, before the state can be saved.
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mAmapAMapNaviView != null) {
			mAmapAMapNaviView.onResume();
		}
		// Resumes guidance only after a route has succeeded, in the same mode that
		// onCalculateRouteSuccess chose.
		if (mNaviStarted && mAMapNavi != null) {
			mAMapNavi.startNavi(application.isSetupSimulationNav() ? AMapNavi.EmulatorNaviMode
					: AMapNavi.GPSNaviMode);
		}
	}
	public void onPause() {
		super.onPause();
		if (mAmapAMapNaviView != null) {
			mAmapAMapNaviView.onPause();
		}
		// Guidance stops on every pause; onResume starts it again once a route has been planned.
		if (mAMapNavi != null) {
			mAMapNavi.stopNavi();
		}
	};

	@Override
	public void onDestroy() {
		// Tears down the view, the navigator, any location request still waiting for a fix, and
		// the voice output.
		super.onDestroy();
		if (mAmapAMapNaviView != null) {
			mAmapAMapNaviView.onDestroy();
		}
		if (mAMapNavi != null) {
			mAMapNavi.destroy();
		}
		// Non-null only if the activity closes before a good fix arrives.
		if (mLocationManger != null) {
			mLocationManger.destory();
			mLocationManger = null;
		}
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
	}
}
