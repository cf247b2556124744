/*
 * Runs a shake-to-play gesture game between a driver and a passenger for one deal. The start
 * button swaps in the game layout, registers an accelerometer listener and sends a random gesture
 * from 1 to 3 to a start endpoint; the driver or passenger endpoint is chosen by
 * application.isAccessType(). The shared callBack routes every response by its request code: start
 * responses store game_id and show the player's gesture, and result responses go to setView. A
 * strong shake needs a non-empty game_id; it unregisters the sensor and starts a one-second poll
 * of the result endpoint. When the result arrives, polling stops and a loss re-arms the sensor and
 * shows a popup whose button starts a new round.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.Random;

/**
 * The activity is the click listener for the start button, the title's left area and the popup
 * buttons, so onClick branches on view ids from several layouts.
 */
public class GamesActivity extends BaseActivity implements OnClickListener {

	/**
	 * Gesture codes 1 to 3 match the strings "1" to "3" tested in setOwnerGameIcon and
	 * setPassengerGameIcon, and the range that nextInt(3) + 1 produces.
	 */
	private static final int RANDOM_JIANDAO = 1;

	private static final int RANDOM_SHITOU = 2;

	private static final int RANDOM_BU = 3;

	Button btn_start_know;

	Bundle bundle;

	// 规则界面的layout
	private RelativeLayout rlGameTips;

	// 赢
	private PopupWindow winDialog;

	// 输
	private PopupWindow loseDialog;

	// 分享
	private PopupWindow shareDialog;

	// title说等待中
	private TextView tv_reward;

	// 车header
	private ImageView ivHeaderCar;
	// 车性别
	private ImageView ivSexCar;
	// 车名字
	private TextView tvCarName;
	// 车所表演的动作
	private ImageView ivRandomCar;
	// 乘客header
	private ImageView ivHeaderPassenger;
	// 乘客性别
	private ImageView ivSexPassenger;
	// 乘客名字
	private TextView tvPassengerName;
	// 乘客所表演的动作
	private ImageView ivRandomPassenger;

	private LinearLayout llLeft;

	private int nextInt;

	// 手机传感器，用于检测手机状态，做出相应
	private SensorManager sensorManager;
	// 震动器
	private Vibrator vibrator;
	// 判断手机是否在摇动
	private boolean isShake;

	protected static final int SENSOR_SHAKE = 0;

	/**
	 * Comes from the "deal_id" intent extra, or from the push payload's "deid" key when that extra
	 * is missing or empty; every request sends it.
	 */
	private String deal_id;

	/**
	 * Set from each start response. The shake handler will not start polling while it is null or
	 * empty, and the poll reads it on every tick, so a replay's new id is picked up.
	 */
	String game_id;

	/**
	 * Only sendGameData reads these and the class never assigns them, so they hold 0.0 there.
	 */
	private double lng;

	private double lat;

	/**
	 * Every response first dismisses the wait dialog and then dispatches on the request code given
	 * to requestGetOrPost. Within each code, only encoding 10000 is acted on; any other encoding
	 * just ends with the dialog gone.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		public void back(String data, int encoding, int method, Object obj) {
			dismissWaitDialog();
			Bundle bundle = null;
			switch (method) {
			// 乘客摇动游戏
			case 10135:
				switch (encoding) {
				case 10000:
					// This is the response to passengerShakeStartInterface (code 10135). Storing
					// game_id here is what later lets a shake start polling.
					bundle = ParserUtil.GameStartJSON(data);
					setPassengerGameIcon(bundle.get("gesture").toString());

					game_id = bundle.get("game_id").toString();
					break;
				default:
					break;
				}
				break;
			// 车主摇动游戏
			case 10136:
				switch (encoding) {
				case 10000:

					bundle = ParserUtil.GameStartJSON(data);
					// This is the response to driversShakeStartInterface (code 10136): the gesture
					// goes to the car-side image.
					setOwnerGameIcon(bundle.get("gesture").toString());
					game_id = bundle.get("game_id").toString();
					break;
				default:
					break;
				}
				break;
			// 乘客获取信息
			case 10100:
				switch (encoding) {
				case 10000:
					// Poll responses from getGameResultData arrive here as 10100 when
					// isAccessType() is false, and as 10099 just below when it is true; both use
					// the same parser and setView.
					bundle = ParserUtil.GameStartJSON(data);
					setView(bundle);
					break;
				default:
					break;
				}
				break;
			// 车主获取信息
			case 10099:
				switch (encoding) {
				case 10000:
					bundle = ParserUtil.GameStartJSON(data);
					setView(bundle);
					break;
				default:
					break;
				}
				break;
			// These are the codes sendGameData uses; their responses do nothing past dismissing
			// the wait dialog.
			case 10097:
				switch (encoding) {
				case 10000:
					break;
				default:
					break;
				}
				break;
			case 10098:
				switch (encoding) {
				case 10000:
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

	// 手势识别的接口
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			// The values are accelerations in m/s² on x, y and z. The 19 limit is roughly twice
			// gravity, so a phone lying still (about 9.8 on one axis) does not trigger it. For
			// example, (3, 21, 8) triggers because |21| > 19, while (0, 0, 9.8) does not.
			float[] x = event.values;
			if (Math.abs(x[0]) > 19 || Math.abs(x[1]) > 19
					|| Math.abs(x[2]) > 19) {
				vibrator.vibrate(200);
				// With no game_id yet (the start response has not arrived or failed), the listener
				// stays registered, so each further strong reading vibrates and shows the toast
				// again.
				if (game_id != null && !game_id.equals("")) {
					// The first poll runs one second later, and runnables then keeps rescheduling
					// itself.
					tv_reward.setText("等待对方摇一摇");
					// 获取数据
					handlers.postDelayed(runnables, 1000);

					// Unregistering stops the same shake from posting runnables again; each extra
					// post would start another self-repeating poll chain.
					if (sensorManager != null) {
						// 注销监听器
						sensorManager.unregisterListener(sensorEventListener);
					}
				} else {
					ToastUtil.makeShortText(GamesActivity.this, "请重新进入当前页面");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	// 每秒访问一次服务器，访问的内容为是否出现胜负了。
	final Handler handlers = new Handler();

	/**
	 * The run method reposts itself before fetching, so it fires about once a second until setView
	 * sees status "3" or onDestroy removes it. removeCallbacks clears every pending post of this
	 * one instance.
	 */
	Runnable runnables = new Runnable() {
		@Override
		public void run() {
			handlers.postDelayed(this, 1000);
			String game_ids = game_id;
			getGameResultData(game_ids);
		}
	};

	/**
	 * Only status "3" is handled; any other status leaves polling running, so the next tick asks
	 * again. On "3", polling stops, the player's own gesture is shown, and who_win picks the
	 * outcome. "0" re-registers the shake listener and shows the lose popup; "1" or "2" put the
	 * server's text into tv_reward. Other who_win values only stop polling.
	 */
	private void setView(Bundle bundle) {
		if (bundle.get("status").toString().equals("3")) {
			String driver_gesture = bundle.get("driver_gesture").toString();
			String passenger_gesture = bundle.get("passenger_gesture")
					.toString();
			String who_win = bundle.get("who_win").toString();
			String text = bundle.get("text").toString();
			// 停止进入线程
			handlers.removeCallbacks(runnables);

			if (application.isAccessType()) {
				setPassengerGameIcon(passenger_gesture);
			} else {
				setOwnerGameIcon(driver_gesture);
			}
			if (who_win.equals("0")) {
				if (sensorManager != null) {
					// 注册监听器
					sensorManager.registerListener(sensorEventListener,
							sensorManager
									.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
				// 输了
				try {
					// Any exception from building or showing the popup is swallowed, so the
					// polling stop and the sensor registration above still stand.
					showLoseDialog();
				} catch (Exception e) {
				}
			} else if (who_win.equals("1") || who_win.equals("2")) {
				tv_reward.setText(text);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_game);
		setTitle("游戏", false, 1, R.drawable.back, false, -1,
				-1);

		deal_id = getIntent().getStringExtra("deal_id");

		// Both services are fetched before init and before any click, because onClick, the shake
		// handler and onDestroy use them.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// When the activity is opened from a push notification, the id arrives inside the JSON
		// under JPushInterface.EXTRA_EXTRA and is parsed with ParserUtil.JGlJSON.
		if (deal_id == null || deal_id.equals("")) {
			Bundle bunlde = getIntent().getExtras();
			if (bunlde != null) {
				Bundle bundles = ParserUtil
						.JGlJSON(bunlde.getString(JPushInterface.EXTRA_EXTRA));
				if (bundles != null) {
					deal_id = bundles.get("deid").toString();
				}
			}
		}

		init();
	}

	/**
	 * Binds only the first layout; onClick rebinds llLeft after swapping layouts because these
	 * views are no longer on screen.
	 */
	private void init() {
		llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
		Button start = (Button) findViewById(R.id.btn_start_game);
		TextView tvShake = (TextView) findViewById(R.id.tv_shake);
		// The typeface is loaded from the app's assets, and it applies only to the shake label and
		// the start button on this first layout.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fzktjt.ttf");
		tvShake.setTypeface(typeFace);
		start.setTypeface(typeFace);
		start.setOnClickListener(this);

		llLeft.setOnClickListener(this);

	}

	// 上传手势，开始游戏
	protected void sendGameData(int nts) {
		// isAccessType() chooses between two URLs and request codes 10097 and 10098. The gesture
		// nts is sent as a decimal string together with the location fields.
		showWaitDialog();
		String url = null;
		int request = -1;
		if (application.isAccessType()) {
			url = String
					.format("https://carpool.example:8080/v1/index.php?r=default/circuit/beginGame&uid=%1$s&token=%2$s&act_id=%3$s&lng=%4$s&lat=%5$s&gesture=%6$s",
							application.getUid(), application.getToken(),
							deal_id, String.valueOf(lng), String.valueOf(lat),
							String.valueOf(nts));
			request = 10097;
		} else {
			url = String
					.format("https://carpool.example:8080/v1/index.php?r=default/line/beginGame&uid=%1$s&token=%2$s&act_id=%3$s&lng=%4$s&lat=%5$s&gesture=%6$s",
							application.getUid(), application.getToken(),
							deal_id, String.valueOf(lng), String.valueOf(lat),
							String.valueOf(nts));
			request = 10098;
		}

		AnsynHttpRequest.requestGetOrPost(2, this, url, map,
				callBack, GlobalVariables.getRequestQueue(this), request, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 开始比赛，摇动手机
		case R.id.btn_start_game:

			// setContentView replaces the whole hierarchy. Every view field below has to be found
			// again here, and the title has to be set again, before any callback touches them.
			setContentView(R.layout.layout_game_1);
			setTitle("游戏", false, 1, R.drawable.back, false,
					-1, -1);

			llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
			llLeft.setOnClickListener(this);

			TextView tvIgnore = (TextView) findViewById(R.id.tv_ingore);

			rlGameTips = (RelativeLayout) findViewById(R.id.layout_game_tips);

			btn_start_know = (Button) findViewById(R.id.btn_start_know);
			btn_start_know.setOnClickListener(this);

			// The span covers characters 0 to 4, which is the whole four-character text.
			// LinkMovementMethod is required, or taps on the span never reach onClick; tapping it
			// hides the rules overlay.
			final SpannableString string = new SpannableString("不再提醒");
			string.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					// The link colour follows the same role flag that picks the endpoints.
					if (application.isAccessType()) {
						ds.setColor(Color.parseColor("#87B9DC"));
					} else {
						ds.setColor(Color.parseColor("#5477A3"));
					}
					ds.setUnderlineText(true);

				}

				@Override
				public void onClick(View widget) {
					rlGameTips.setVisibility(View.GONE);
				}
			}, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvIgnore.setText(string);
			tvIgnore.setMovementMethod(LinkMovementMethod.getInstance());

			ivHeaderCar = (ImageView) findViewById(R.id.iv_header_car);
			ivSexCar = (ImageView) findViewById(R.id.iv_car_sex);
			tv_reward = (TextView) findViewById(R.id.tv_reward);
			tvCarName = (TextView) findViewById(R.id.tv_car_name);
			ivRandomCar = (ImageView) findViewById(R.id.iv_random_car);
			ivHeaderPassenger = (ImageView) findViewById(R.id.iv_header_passenger);
			tvPassengerName = (TextView) findViewById(R.id.tv_passenger_name);
			ivSexPassenger = (ImageView) findViewById(R.id.iv_passenger_sex);
			ivRandomPassenger = (ImageView) findViewById(R.id.iv_random_passenger);

			getIntent().getStringExtra("gender");

			getIntent().getStringExtra("user_name");
			getIntent().getStringExtra("user_logo");

			// Registering now lets a shake be detected at once, but the handler still waits for
			// game_id from the start request below.
			if (sensorManager != null) {
				// 传感器的监听器注册
				sensorManager.registerListener(sensorEventListener,
						sensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
			}
			// 随机产生随机数，发送给服务器，以防对方没有发，让服务器返回任意的数字供程序使用。
			Random ran = new Random();
			// nextInt(3) returns 0 to 2, so adding 1 gives a gesture code from 1 to 3; for
			// example, 2 becomes 3.
			int nt = ran.nextInt(3) + 1;
			if (application.isAccessType()) {
				driversShakeStartInterface(
						"https://carpool.example:8080/v1/index.php?r=default/driver/gameStart",
						application.getUid(), application.getToken(),
						deal_id, nt);
			} else {
				passengerShakeStartInterface(
						"https://carpool.example:8080/v1/index.php?r=default/passenger/gameStart",
						application.getUid(), application.getToken(),
						deal_id, nt);
			}
			break;
		// 确定
		case R.id.btn_start_know:
			// Leaves the game for OrderActivity with a refresh flag and item 0, and finish()
			// removes this screen from the back stack.
			Intent intent = new Intent(this, OrderActivity.class);
			intent.putExtra("isRefresh", true);
			intent.putExtra("item", 0);
			startActivity(intent);
			finish();
			break;
		// 分享
		case R.id.btn_game_win_share:
			showShareDialog();
			break;
		// 查看奖励
		case R.id.btn_game_win_check_price:
			// This button id exists in both the win and lose layouts. Here it resets both gesture
			// images to the theme's question-mark icon, closes the lose popup and starts a fresh
			// round. setView already re-registered the shake listener, so the new game_id from
			// this request lets the next shake poll again.
			TypedArray weihao = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_wenhao });
			int random_wenhao = weihao.getResourceId(0, 0);
			weihao.recycle();
			ivRandomPassenger.setImageResource(random_wenhao);
			ivRandomCar.setImageResource(random_wenhao);

			loseDialog.dismiss();

			Random rans = new Random();
			// Same 1 to 3 range as the first round: nextInt(3) + 1.
			int nts = rans.nextInt(3) + 1;
			if (application.isAccessType()) {
				driversShakeStartInterface(
						"https://carpool.example:8080/v1/index.php?r=default/driver/gameStart",
						application.getUid(), application.getToken(),
						deal_id, nts);
			} else {
				passengerShakeStartInterface(
						"https://carpool.example:8080/v1/index.php?r=default/passenger/gameStart",
						application.getUid(), application.getToken(),
						deal_id, nts);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 重写返回键
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the poll runnable stops its one-second chain; otherwise the handler keeps
		// posting it and keeps making requests after the screen is gone.
		handlers.removeCallbacks(runnables);
		if (sensorManager != null) {
			// 注销监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
		// The lose popup is attached to this activity's window, so it is closed here too.
		if (loseDialog != null) {
			loseDialog.dismiss();
		}
	}

	// 设置车主表演的模式
	private void setOwnerGameIcon(String gesture) {

		// 传递过来的值
		if (gesture.equals("1")) {
			// Each branch resolves a theme attribute to a drawable id, so the icon follows the
			// current theme. recycle() releases the TypedArray. A gesture outside "1" to "3"
			// leaves the image unchanged.
			TypedArray array = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_jiandao });
			int random = array.getResourceId(0, 0);
			array.recycle();
			ivRandomCar.setImageResource(random);
		} else if (gesture.equals("2")) {
			TypedArray array = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_shitou });
			int random = array.getResourceId(0, 0);
			array.recycle();
			ivRandomCar.setImageResource(random);
		} else if (gesture.equals("3")) {
			TypedArray array = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_bu });
			int random = array.getResourceId(0, 0);
			array.recycle();
			ivRandomCar.setImageResource(random);
		}
	}

	/**
	 * Same mapping as setOwnerGameIcon, but it draws into the passenger-side image.
	 */
	private void setPassengerGameIcon(String gesture) {

		// 传递过来的值
		if (gesture.equals("1")) {
			TypedArray array = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_jiandao });
			int random = array.getResourceId(0, 0);
			array.recycle();
			ivRandomPassenger.setImageResource(random);
		} else if (gesture.equals("2")) {
			TypedArray array = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_shitou });
			int random = array.getResourceId(0, 0);
			array.recycle();
			ivRandomPassenger.setImageResource(random);
		} else if (gesture.equals("3")) {
			TypedArray array = getTheme().obtainStyledAttributes(
					new int[] { R.attr.icon_game_bu });
			int random = array.getResourceId(0, 0);
			array.recycle();
			ivRandomPassenger.setImageResource(random);
		}

	}

	/**
	 * 弹出分享窗
	 */
	private void showShareDialog() {
		// 排除重复点击
		if (null != shareDialog && shareDialog.isShowing()) {
			// A second call while the popup is showing closes it, so the method acts as a toggle.
			shareDialog.dismiss();
		} else {
			View shareView = LayoutInflater.from(this).inflate(
					R.layout.dialog_apply_share, null);
			// A new popup and view are built each time it opens, and the activity is the listener
			// for the share options.
			shareDialog = new PopupWindow(shareView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout tencentwebo = (RelativeLayout) shareView
					.findViewById(R.id.relative_tencentwebo);
			RelativeLayout wechat = (RelativeLayout) shareView
					.findViewById(R.id.relative_wechat);
			RelativeLayout sinawebo = (RelativeLayout) shareView
					.findViewById(R.id.relative_sinawebo);
			RelativeLayout qq = (RelativeLayout) shareView
					.findViewById(R.id.relative_qq);
			RelativeLayout wemoment = (RelativeLayout) shareView
					.findViewById(R.id.relative_wemoment);
			RelativeLayout message = (RelativeLayout) shareView
					.findViewById(R.id.relative_shortmessage);
			Button cancle = (Button) shareView.findViewById(R.id.cancel);

			tencentwebo.setOnClickListener(this);
			wechat.setOnClickListener(this);
			sinawebo.setOnClickListener(this);
			qq.setOnClickListener(this);
			wemoment.setOnClickListener(this);
			message.setOnClickListener(this);
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			// A non-null background together with outside-touchable and focusable is what lets a
			// PopupWindow close on outside taps and receive the back key.
			shareDialog.setBackgroundDrawable(new BitmapDrawable());
			shareDialog.setOutsideTouchable(true);
			shareDialog.setFocusable(true);
			// Outside touches dismiss the popup and are consumed; all other touches pass through
			// to the content.
			shareDialog.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						shareDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			shareDialog.setBackgroundDrawable(new BitmapDrawable());
			shareDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Volley image cache keyed by URL, with capacity measured in bytes because sizeOf returns
	 * rowBytes × height. With the 10 MiB limit (10485760), a 100×100 ARGB_8888 bitmap costs 400 ×
	 * 100 = 40000 bytes, so about 262 such bitmaps fit before the least recently used ones are
	 * evicted.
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
	 * 显示获胜窗口
	 */
	private void showWinDialog() {

		// The shake listener is dropped first so shakes cannot start new polls while the result is
		// on screen.
		if (sensorManager != null) {
			// 注销监听器
			sensorManager.unregisterListener(sensorEventListener);
		}

		if (null != winDialog && winDialog.isShowing()) {
			winDialog.dismiss();
		} else {
			View winView = LayoutInflater.from(this).inflate(
					R.layout.dialog_game_win, null);
			winDialog = new PopupWindow(winView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			Button checkPrice = (Button) winView
					.findViewById(R.id.btn_game_win_check_price);
			Button share = (Button) winView.findViewById(R.id.btn_game_win_share);

			checkPrice.setOnClickListener(this);
			share.setOnClickListener(this);
			// Neither outside-touchable nor focusable, so outside taps and the back key do not
			// close this popup; its buttons or a second call do.
			winDialog.setOutsideTouchable(false);
			winDialog.setFocusable(false);
			winDialog.setBackgroundDrawable(new BitmapDrawable());
			winDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	// 输了的dialog
	private void showLoseDialog() {
		// The prompt changes even when the popup is already up, because setView re-armed the
		// sensor for another shake.
		tv_reward.setText("请您上下摇动手机");
		// A new popup is built only when none is showing, so a repeated loss result does not stack
		// popups.
		if (null == loseDialog || !loseDialog.isShowing()) {
			View loseView = LayoutInflater.from(this).inflate(
					R.layout.dialog_game_lose, null);
			loseDialog = new PopupWindow(loseView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			Button checkPrice = (Button) loseView
					.findViewById(R.id.btn_game_win_check_price);

			checkPrice.setOnClickListener(this);
			loseDialog.setOutsideTouchable(false);
			loseDialog.setFocusable(false);
			loseDialog.setBackgroundDrawable(new BitmapDrawable());

			loseDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	// 车主开始摇动游戏接口
	private void driversShakeStartInterface(String url, String uid,
			String token, String id, int gesture) {
		showWaitDialog();
		// The base URL already carries a query, so the parameters are appended with "&". Code
		// 10136 routes the response to the car-side icon branch of callBack.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						GamesActivity.this,
						url + "&" + "uid=" + uid + "&" + "token=" + token
								+ "&deal_id=" + id + "&gesture=" + gesture,
						null, callBack, GlobalVariables
								.getRequestQueue(GamesActivity.this),
						10136, null);
	}

	// 乘客开始摇动游戏接口
	private void passengerShakeStartInterface(String url, String uid,
			String token, String id, int gesture) {
		showWaitDialog();
		// Same request shape as the driver version; code 10135 routes the response to the
		// passenger-side icon branch.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						GamesActivity.this,
						url + "&" + "uid=" + uid + "&" + "token=" + token
								+ "&deal_id=" + id + "&gesture=" + gesture,
						null, callBack, GlobalVariables
								.getRequestQueue(GamesActivity.this),
						10135,
						null);
	}

	// 车主和乘客从服务器获取数据
	private void getGameResultData(String game_id) {
		String url = null;
		int request = -1;
		// The role flag picks the endpoint and request code: 10099 when isAccessType() is true,
		// 10100 otherwise. callBack sends both to setView.
		if (application.isAccessType()) {
			url = "https://carpool.example:8080/v1/index.php?r=default/driver/gameResult"
					+ "&uid="
					+ application.getUid()
					+ "&token="
					+ application.getToken()
					+ "&game_id="
					+ game_id + "&deal_id=" + deal_id;
			request = 10099;
		} else {
			url = "https://carpool.example:8080/v1/index.php?r=default/passenger/gameResult"
					+ "&uid="
					+ application.getUid()
					+ "&token="
					+ application.getToken()
					+ "&game_id="
					+ game_id
					+ "&deal_id=" + deal_id;
			request = 10100;
		}

		AnsynHttpRequest.requestGetOrPost(2, this, url, map,
				callBack, GlobalVariables.getRequestQueue(this), request, null);
	}
}
