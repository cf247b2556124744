/*
 * Runs turn-by-turn navigation with voice prompts, then moves the ride into fare metering once the
 * passenger has boarded. onCreate prepares the speech controller and makes it the navigation
 * listener, and init then wires the map view and the boarding button and starts simulated or GPS
 * navigation. A driver's tap sends a boarding request with request code 10117. callbackData turns
 * the server's result code into a message for handle, which runs on the main thread and opens
 * GamesActivity and the fare meter. A passenger's tap does the same directly. The lifecycle
 * overrides pass each state change on to the map view and pause or resume navigation.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.utils.TTSController;

public class NavigationActivity extends BaseActivity implements
		AMapNaviViewListener {
	private AMapNaviView mAmapAMapNaviView;
	private AMapNavi aMapNavi;
	/**
	 * Overwritten in init from the application's simulation setting, so this default never decides
	 * the mode.
	 */
	private boolean mIsEmulatorNavi = true;
	/**
	 * Message codes sent from callbackData to handle. They only need to differ from each other.
	 */
	private final int GetonSUCCESS = 10001;
	private final int GetonFAILURE = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_navigation);
		// The controller is initialised before it is registered as the navigation listener, so
		// guidance events reach a ready speech engine.
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		aMapNavi = AMapNavi.getInstance(this);
		aMapNavi.setAMapNaviListener(ttsManager);
		init(savedInstanceState);
	}

	/**
	 * 初始化 高德导航地图
	 * 
	 * @param savedInstanceState
	 */
	private void init(Bundle savedInstanceState) {
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.navimap);
		Button btnBegin = (Button) findViewById(R.id.btn_begin);
		if (application.isAccessType()) {// 司机
			btnBegin.setText("乘客已上车,开始计价");
		} else {// 乘客
			btnBegin.setText("我上车,开始计价");
		}
		btnBegin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order id sent to the server. The same extras are later passed on whole to
				// the next screens.
				String act_id = getIntent().getExtras().getString("act_id");
				if (application.isAccessType()) {
					// 司机确认乘客已上车
					driversPassengersGetonInterface(
							"https://api.rideshare.example:8080/v1/index.php?r=default/circuit/haveGotOn",
							application.getUid(), application.getToken(),
							act_id);
				} else {// 乘客上车，
					Intent intent = new Intent(NavigationActivity.this,
							GamesActivity.class);
					// Copies every extra so GamesActivity receives the same order data this screen
					// was opened with.
					intent.putExtras(getIntent().getExtras());
					startActivity(intent);
					// Same steps as the GetonSUCCESS branch of handle, run here without asking the
					// server.
					startTeximeter();
					finish();// 退出当前界面
				}
			}
		});
		// The map view must get onCreate with the saved state before listeners, speech or
		// navigation use it.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		mAmapAMapNaviView.setAMapNaviViewListener(this);
		TTSController.getInstance(this).startSpeaking();
		mIsEmulatorNavi = application.isSetupSimulationNav();
		if (mIsEmulatorNavi) {
			// Simulated navigation moves along the route at a fixed speed; GPS mode follows the
			// real position.
			aMapNavi.setEmulatorNaviSpeed(100);
			aMapNavi.startNavi(AMapNavi.EmulatorNaviMode);
		} else {
			aMapNavi.startNavi(AMapNavi.GPSNaviMode);
		}
		setAmapNaviViewOptions();
	}

	private void setAmapNaviViewOptions() {
		// Guard for calls made before init has found the view.
		if (mAmapAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

		viewOptions.setSettingMenuEnabled(true);// 是否显示设置按钮
		viewOptions.setReCalculateRouteForYaw(true);// 偏航时是否自动重新计算路线
		// Rerouting happens after leaving the route but not for traffic jams.
		viewOptions.setReCalculateRouteForTrafficJam(false);
		viewOptions.setTrafficInfoUpdateEnabled(true);// 在巡航模式下，打开、关闭交通信息的显示
		viewOptions.setCameraInfoUpdateEnabled(false);
		viewOptions.setScreenAlwaysBright(true);
		viewOptions.setNaviViewTopic(0);
		viewOptions.setTrafficBarEnabled(false);
		viewOptions.setMonitorCameraEnabled(false);// 是否显示摄像头信息
		viewOptions.setNaviNight(false);// 夜间模式取消
		viewOptions.setRouteListButtonShow(true);// 是否显示路线全览按钮
		mAmapAMapNaviView.setViewOptions(viewOptions);
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviMapMode(int isLock) {

	}

	@Override
	public void onNaviCancel() {
		// Cancelling in the navigation view closes this screen.
		this.finish();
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
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
		// Navigation pauses and resumes together with the activity, so guidance does not run while
		// the screen is hidden.
		aMapNavi.resumeNavi();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
		aMapNavi.pauseNavi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// The speech singleton is stopped first, then released.
		TTSController.getInstance(NavigationActivity.this).stopSpeaking();
		TTSController.getInstance(NavigationActivity.this).destroy();
	}

	/** 开始计价：计价器按本订单计价（订单信息在 bundle 里） */
	private void startTeximeter() {
		Intent intent = new Intent(this, TeximeterActivity.class);
		// Tells the meter that a customer is aboard and hands it the whole order bundle under
		// "bundle".
		intent.putExtra(TeximeterActivity.ACTION_KEY, TeximeterActivity.ACTION_KEY_HAS_CUSTOMER);
		intent.putExtra("bundle", getIntent().getExtras());
		startActivity(intent);
	}

	/**
	 * 司机上车
	 * 
	 * @param url
	 * @param uid
	 * @param token
	 * @param act_id
	 */
	private void driversPassengersGetonInterface(String url, String uid,
			String token, String act_id) {
		showWaitDialog();
		// The base URL already holds a "?r=" part, so each value is added after "&", for example
		// "...haveGotOn&uid=U&token=T&act_id=A".
		url = url + "&" + "uid=" + uid + "&" + "token=" + token + "&" + "act_id="
				+ act_id;
		// The callback checks for 10117 in its method argument to tell this request apart.
		AnsynHttpRequest
				.requestGetOrPost(2, this, url,
						null, callbackData,
						GlobalVariables.getRequestQueue(this),
						10117, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override

		public void back(String data, int encoding, int method,
				Object requestCode) {
			// Only 10000 and 40001 send a message; any other code sends nothing to handle.
			Message msg = new Message();
			switch (method) {
			case 10117:
				switch (encoding) {
				case 10000:
					msg.what = GetonSUCCESS;
					handle.sendMessage(msg);
					break;
				case 40001:
					msg.what = GetonFAILURE;
					handle.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};
	/**
	 * Created on the main thread, so handleMessage runs there and can start activities and touch
	 * the dialog.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			// The wait dialog is closed for either outcome before branching.
			dismissWaitDialog();
			switch (msg.what) {
			case GetonSUCCESS:
				Intent intent = new Intent(NavigationActivity.this,
						GamesActivity.class);
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
				startTeximeter();
				finish();
				break;
			case GetonFAILURE:
				// On failure the user stays on the navigation screen and may tap again.
				break;
			}
		};
	};
}
