/*
 * Shows a ride-sharing map home screen. A user in the driver role sees nearby passenger orders,
 * and a user in the passenger role sees nearby driver orders. Each location fix in
 * onLocationChanged moves the camera and stores the city and start point on the shared application
 * object. It then requests the nearby order list, which callBack parses and addMarkerToMap draws
 * as one marker per order, with the order map attached to the marker. Tapping a marker fills a
 * bottom popup from that order's JSON and can send a direct apply or invite request. A broadcast
 * receiver switches roles, clears the map and relocates, and leaves its action in the TYPE field
 * so onLocationChanged can treat a requested relocation differently.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.obbero.chat.util.CrashHandler;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.BadgeView;
import com.obbero.pinpin.customview.ResideMenu;
import com.obbero.pinpin.customview.ResideMenuItem;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.NetworkUtils;
import com.obbero.pinpin.utils.TTSController;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面
 */
public class HomeActivity extends MapActivity implements View.OnClickListener {
	/**
	 * ivAlarm opens the SOS popup and ivLocator triggers requestLocation. The two head images live
	 * inside the marker popup and are rebound by findViewId each time a marker is tapped.
	 */
	private ImageView ivAlarm, ivLocator, iv_displayhead, iv_displayhead2;
	private EditText etInputDestination;
	/**
	 * badge1 is drawn over anim1_target, and redDot decides whether it shows.
	 */
	TextView anim1_target;
	BadgeView badge1;
	/** 按两次退出应用 **/
	private long firstTime = 0;
	/**
	 * Re-inflated on every marker click, so findViewId must run after each inflation or the tv_
	 * fields would still point at the previous popup.
	 */
	private View pop_Apply;
	private ResideMenu resideMenu;
	/**
	 * currentLocation is overwritten on every location callback, even with null. currentLocations
	 * is only set from a usable fix and is the position addMarkerToMap redraws as the blinking
	 * marker.
	 */
	private AMapLocation currentLocation, currentLocations;
	/** 定位图片标记 **/
	private Marker locationCCtMarker,locationCtMarker;
	/** 点击标记显示覆盖物用 **/
	private MarkerOptions markerOptions;
	/**
	 * Holds the uid read from the most recently tapped marker's detail JSON; tapping a head image
	 * passes it as the "id" extra.
	 */
	String uid = "";
	/**
	 * Registered in setContentView and unregistered in onDestroy.
	 */
	private OBDBroadcastReceiver recobdlist;
	/** 添加按钮监听 **/
	private ResideMenuItem walletMenu, moreMenu, statusMenu, spectacle;
	/**
	 * Popup with the tapped order's details; onPause dismisses it.
	 */
	PopupWindow pw;
	/**
	 * Shared by the alarm button and the apply confirmation, so only the most recently created
	 * SOS-style popup is referenced and dismissed by the lifecycle methods.
	 */
	private PopupWindow pw_sos;
	/**
	 * The marker tapped before the current one, reset to the unchecked icon on the next tap.
	 */
	Marker markOld;
	int[][] initialPosition = new int[3][4];
	/**
	 * These three are reassigned on every call to RanddomRotateBitMap or RotateBitMap rather than
	 * reused.
	 */
	private Matrix matrix;
	private int currrandom;
	private Random random;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: the layout is set first, then crash reporting, speech login and
	 * text-to-speech start, and finally the role broadcast receiver is registered. The receiver is
	 * therefore listening before init wires the views.
	 */
	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.layout_home);
		// The crash handler is initialised with this activity before any earlier saved reports are
		// sent.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(HomeActivity.this);
		// 发送以前没发送的报告(可选)
		crashHandler.sendPreviousReportsToServer();

		// 初始化语音配置对象
		SpeechUser.getUser().login(this, null, null,
				"appid=" + getString(R.string.app_id), listener);

		// The same TTSController instance is initialised and then started.
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		TTSController.getInstance(this).startSpeaking();
		// Despite its name, this call creates and registers the receiver.
		releaseBroadcastReceiver();
	}

	/**
	 * 初始化控件和侧滑菜单
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		// curr_Type must be found before leftSide, which writes the role label into it. badge1
		// must exist before redDot runs, or redDot would dereference null.
		super.init(savedInstanceState);
		ivAlarm = (ImageView) findViewById(R.id.iv_alarm);
		ivAlarm.setOnClickListener(this);
		ivLocator = (ImageView) findViewById(R.id.iv_locator);
		ivLocator.setOnClickListener(this);
		LinearLayout llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
		llTitleRight.setOnClickListener(this);
		RelativeLayout llTitleLeft = (RelativeLayout) findViewById(R.id.iv_iv_left);
		llTitleLeft.setOnClickListener(this);
		etInputDestination = (EditText) findViewById(R.id.et_input_destination);
		curr_Type = (TextView) findViewById(R.id.tv_type);
		etInputDestination.setOnClickListener(this);
		anim1_target = (TextView) findViewById(R.id.anim1_target);
		badge1 = new BadgeView(this, anim1_target);
		// Builds the slide-in menu and sets the driver or passenger label.
		leftSide();
		showWaitDialog();
		// Shows the badge immediately if the stored counters for the current role are nonzero.
		redDot();

	}

	/**
	 * Shows the current role as text: "车主" when isAccessType is true, otherwise "乘客".
	 */
	private TextView curr_Type;

	/**
	 * 创建左边侧滑.
	 */
	private void leftSide() {
		// The menu reads login state from application here, and again in onResume so it refreshes
		// after returning from another screen.
		resideMenu = new ResideMenu(this);
		resideMenu.logOn(application);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// valid scale factor is between 0.0f and 1.0f.
		resideMenu.setScaleValue(0.6f);
		// create menu items;
		walletMenu = new ResideMenuItem(this, R.drawable.icon_walletmenu, "我的钱包",
				null, false);
		spectacle = new ResideMenuItem(this, R.drawable.spectacle, "活动", null,
				false);
		moreMenu = new ResideMenuItem(this, R.drawable.icon_more, "更多", null,
				false);
		// The status item is the only one built with the application object and true; the other
		// three pass null and false.
		statusMenu = new ResideMenuItem(this, R.drawable.icon_carboss, "车主",
				application, true);

		// All four items route to this activity's onClick, which matches them by object reference
		// after the id switch.
		walletMenu.setOnClickListener(this);
		moreMenu.setOnClickListener(this);
		statusMenu.setOnClickListener(this);
		spectacle.setOnClickListener(this);
		// The setup entry inside the menu is matched by its id in the onClick switch.
		resideMenu.findViewById(R.id.tv_setup).setOnClickListener(this);
		// 菜单项都加在左侧
		resideMenu.addMenuItem(walletMenu, 0);
		resideMenu.addMenuItem(spectacle, 0);
		resideMenu.addMenuItem(moreMenu, 0);
		resideMenu.addMenuItem(statusMenu, 0);
		// The same label rule is repeated in the broadcast receiver when the role changes.
		if (application.isAccessType()) {
			curr_Type.setText("车主");
		} else {
			curr_Type.setText("乘客");
		}
	}

	/**
	 * Fields of the order popup, bound by findViewId to the latest pop_Apply.
	 */
	private TextView tv_startpoint, tv_endpoint, tv_time, tv_distance,
			tv_money, tv_name, tv_biaoqian, tv_biaoqian2, tv_baoxian;

	/**
	 * 找到控件
	 */
	private void findViewId() {
		// Must be called after pop_Apply is inflated; onMarkerClick does this on every tap.
		tv_name = (TextView) pop_Apply.findViewById(R.id.tv_name);
		iv_displayhead2 = (ImageView) pop_Apply
				.findViewById(R.id.iv_displayhead2);
		iv_displayhead = (ImageView) pop_Apply.findViewById(R.id.iv_displayhead);
		tv_time = (TextView) pop_Apply.findViewById(R.id.tv_time);
		tv_biaoqian = (TextView) pop_Apply.findViewById(R.id.tv_biaoqian);
		tv_biaoqian2 = (TextView) pop_Apply.findViewById(R.id.tv_biaoqian2);
		tv_startpoint = (TextView) pop_Apply.findViewById(R.id.tv_startpoint);
		tv_endpoint = (TextView) pop_Apply.findViewById(R.id.tv_endpoint);
		tv_money = (TextView) pop_Apply.findViewById(R.id.tv_money);
		tv_distance = (TextView) pop_Apply.findViewById(R.id.tv_distance);
		tv_baoxian = (TextView) pop_Apply.findViewById(R.id.tv_baoxian);
		// Both head images open the same profile screen via onClick.
		iv_displayhead.setOnClickListener(this);
		iv_displayhead2.setOnClickListener(this);

	}

	/**
	 * Listens only for the "com.pinpin.accesstype" action; the matching unregister is in
	 * onDestroy.
	 */
	private void releaseBroadcastReceiver() {
		recobdlist = new OBDBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pinpin.accesstype");
		registerReceiver(recobdlist, filter);
	}

	/**
	 * 用来接收广播
	 */
	private class OBDBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Every received TYPE value is copied into the TYPE field. Only "请求重新定位" changes how the
		 * next fix in onLocationChanged is handled; any other stored value sends that fix down the
		 * normal branch.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String action_type = bundle.getString("TYPE");
			TYPE = action_type;
			// Role switch: the new role comes from the "isaccesstype" boolean extra and updates
			// both the application flag and the label.
			if (TYPE.equals("乘车类型")) {
				boolean accessType = bundle.getBoolean("isaccesstype");
				application.setAccessType(accessType);
				if (application.isAccessType()) {
					curr_Type.setText("车主");
				} else {
					curr_Type.setText("乘客");
				}
				// Markers from the old role are cleared only when the map exists. A fresh fix is
				// then requested, so the list for the new role is fetched, and the badge is
				// rechecked for the new role's counters.
				if (null != aMap) {
					// 换了身份，清掉原身份看到的行程
					aMap.clear();
					newLocation();
					//检查小红点
					redDot();
				}
			} else if (TYPE.equals("是否乘车")) {
				// Marks the user as logged out without touching the map.
				application.setLogon(false);
			} else if (TYPE.equals("reddot")) {
				redDot();
			} else if (TYPE.equals("请求重新定位")) {
				// Goes through the same network, map and in-progress checks as the locator button.
				requestLocation();
			}
		}
	}

	/**
	 * 在地图中添加marker
	 * <p/>
	 * 注意：可以一次添加大量数据,比如很多的标记
	 */
	protected void addMarkerToMap(ArrayList<Map<String, String>> listMap) {
		// The map is cleared only when mListener is set. Each entry must carry numeric start_lat
		// and start_lng strings; Double.valueOf throws on a missing or non-numeric value, which
		// stops the loop and skips the current-position marker.
		if (null != mListener) {
			aMap.clear();
		}
		if (null != listMap && listMap.size() > 0) {
			for (int i = 0; i < listMap.size(); i++) {
				// 在地图上添加marker
				Map<String, String> m = listMap.get(i);
				LatLng point = new LatLng(Double.valueOf(m.get("start_lat"))
						.doubleValue(), Double.valueOf(m.get("start_lng"))
						.doubleValue());
				// The markerOptions field is replaced on every iteration and ends up holding the
				// last order's options.
				markerOptions = new MarkerOptions();
				markerOptions.position(point).anchor(0.5f, 0.5f);
				// Drivers see people icons, because they browse passenger orders. Passengers see
				// car icons.
				if (application.isAccessType()) {
					markerOptions
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_map_uncheck_people));
				} else {
					markerOptions.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_uncheckcar));
				}
				Marker mark = aMap.addMarker(markerOptions);
				// The whole order map rides on the marker so onMarkerClick can read "detail" and
				// "order_id" from it.
				mark.setObject(m);
			}
		}
		// Added after the clear and after the order markers, so the blinking position stays on the
		// map. A null location adds nothing.
		addMarkerToCurrent(currentLocations);
	}

	/**
	 * 根据地图中心点查询地址
	 */
	private void addMarkersToMap(LatLng poi) {
		// Its one call with an effect is the reverse-geocode of poi; the address arrives later in
		// onRegeocodeSearched.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(poi);
		markerOptions.title("正在查询");
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.mapactivity_centrecurrent));
		getAddress(new LatLonPoint(poi.latitude, poi.longitude));
	}

	/**
	 * Description:用latLonPoint查询地址
	 * 
	 * @param latLonPoint
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆编码
	}

	/**
	 * 在当前位置添加闪烁的Marker
	 */
	private void addMarkerToCurrent(AMapLocation location) {
		// Two frames swapped every 50 ms make the marker blink. The 0.5 anchor centres the icon on
		// the coordinate.
		if (location != null) {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.mapactivity_current_normal));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.mapactivity_current_press));
			// 在地图上添加marker
			Marker currentMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f).icons(giflist).period(50));
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			currentMarker.setPosition(new LatLng(geoLat, geoLng));

		}
	}

	/**
	 * Both branches move the camera to the fix at zoom 14, store city code, city name, start point
	 * and address on application, and call deactivate. A null location or null mListener only
	 * records currentLocation and clears isPositioning.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		if (mListener != null && aLocation != null) {
			// A relocation requested through the broadcast does not fetch a new order list. It
			// only stores the position and broadcasts "com.pinpin.locationsuccess" with TYPE
			// "LOCATIONSUCCESED".
			if (!TextUtils.isEmpty(TYPE) && "请求重新定位".equals(TYPE)) {
				// Cleared so that only one fix is treated as the requested relocation; later fixes
				// take the normal branch.
				TYPE = "";
				currentLocations = aLocation;
				startPoint = new LatLonPoint(aLocation.getLatitude(),
						aLocation.getLongitude());
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(aLocation.getLatitude(), aLocation
										.getLongitude()), 14));
				application.setCitycode(aLocation.getCityCode());
				application.setCitycodeName(aLocation.getCity());
				application.setStartPoint(startPoint);
				application.setAddress(aLocation.getAddress());
				deactivate();
				// 发通知,返回结束
				Intent intent = new Intent("com.pinpin.locationsuccess");
				intent.putExtra("TYPE", "LOCATIONSUCCESED");
				sendBroadcast(intent);
				currentLocation = aLocation;
				isPositioning = false;
			} else {
				currentLocations = aLocation;
				startPoint = new LatLonPoint(aLocation.getLatitude(),
						aLocation.getLongitude());
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(aLocation.getLatitude(), aLocation
										.getLongitude()), 14));
				application.setCitycode(aLocation.getCityCode());
				application.setCitycodeName(aLocation.getCity());
				application.setStartPoint(startPoint);
				application.setAddress(aLocation.getAddress());
				deactivate();
				// The role picks both the endpoint and the request code: 10088 for drivers and
				// 10089 for passengers. callBack handles both codes the same way.
				if (application.isAccessType()) {
					getOwnerList(
							"https://www.rideshare.example:8080/v1/index.php?r=default/driver/orderGetByDistance",
							application.getUid(), application.getToken(),
							"" + aLocation.getLongitude(),
							"" + aLocation.getLatitude());
				} else {
					getPassengerList(
							"https://www.rideshare.example:8080/v1/index.php?r=default/passenger/orderGetByDistance",
							application.getUid(), application.getToken(),
							"" + aLocation.getLongitude(),
							"" + aLocation.getLatitude());
				}

			}
			// Set after either branch, so requestLocation accepts a new request once this fix has
			// arrived.
			currentLocation = aLocation;
			isPositioning = false;
		} else {
			currentLocation = aLocation;
			isPositioning = false;
		}
	}

	/**
	 * Last action received by the broadcast receiver; read and reset by onLocationChanged.
	 */
	private String TYPE;

	/**
	 * rCode 0 with a formatted address writes that address into the destination field. 27 and 32
	 * show the network and key error strings. Any other code shows the generic error text followed
	 * by the number, for example error_other plus "33".
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		super.onRegeocodeSearched(result, rCode);
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String address = result.getRegeocodeAddress().getFormatAddress();
				etInputDestination.setText("" + address);
			} else {
				ToastUtil.makeShortText(HomeActivity.this, "没有搜索到数据");
			}
		} else if (rCode == 27) {
			ToastUtil.makeShortText(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.makeShortText(this, R.string.error_key);
		} else {
			ToastUtil.makeShortText(this, getString(R.string.error_other)
					+ rCode);
		}
	}

	/**
	 * 点击某个标记后触发,这里主要是显示周边车主和乘客的信息
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onMarkerClick(final Marker mark) {
		// Markers without an attached map, such as the blinking position marker that
		// addMarkerToCurrent never gives an object, only hide the info window and return.
		Map<String, String> map = (Map<String, String>) mark.getObject();
		if (null == map || map.size() <= 0) {
			marker.hideInfoWindow();
			return false;
		}
		// 如果有上一个被点击,更改它的图标
		if (null != markOld) {
			if (application.isAccessType()) {
				markOld.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_map_uncheck_people));
			} else {
				markOld.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_map_uncheckcar));
			}
		}
		if (application.isAccessType()) {
			mark.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_check_people));
		} else {
			mark.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_checkcar));
		}
		// A fresh popup view per tap, so values from an earlier order never carry over.
		pop_Apply = LayoutInflater.from(HomeActivity.this).inflate(
				R.layout.pop_invite_passenger, null);
		findViewId();
		// These start as null. If parsing throws partway, every value not yet read stays null, and
		// the setText calls below print the text "null", for example "null元/人".
		String name = null;
		String price = null;
		String start_loc = null;
		String stop_loc = null;
		String setoff_time = null;
		String distance = null;
		String gender = null;
		String order_id = null;
		try {
			// "detail" holds a JSON string. getString throws for a missing key, which jumps to the
			// catch and leaves every later field unset, including uid, which is read before name.
			JSONObject jsonObject = new JSONObject(map.get("detail"));
			order_id = map.get("order_id");
			uid = jsonObject.getString("uid");
			name = jsonObject.getString("name");
			gender = jsonObject.getString("gender");
			String age = jsonObject.getString("age");
			price = jsonObject.getString("price");
			start_loc = jsonObject.getString("start_loc");
			stop_loc = jsonObject.getString("stop_loc");
			setoff_time = jsonObject.getString("setoff_time");
			distance = jsonObject.getString("distance");
			// "0" gives the gray no-insurance shape and text colour, and "1" gives the insured
			// shape. Any other value leaves the layout default.
			String baoxian = jsonObject.getString("insurance_status");
			if (baoxian != null) {
				if (baoxian.equals("0")) {
					tv_baoxian.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_baoxian_no));
					tv_baoxian.setTextColor(getResources().getColor(
							R.color.unify_gray_2));
				} else if (baoxian.equals("1")) {
					tv_baoxian.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_baoxian_have_t));
				}
			} else {
				tv_baoxian.setVisibility(View.GONE);
			}
			// Gender "1" uses the male placeholder and "2" the female one. Other values keep the
			// layout's images. The placeholders may later be replaced by the pictures loaded
			// below.
			if (gender.equals("1")) {
				iv_displayhead
						.setImageResource(R.drawable.icon_boy_nohead);
				iv_displayhead2
						.setImageResource(R.drawable.icon_boy_nohead);
			} else if(gender.equals("2")){
				iv_displayhead
						.setImageResource(R.drawable.icon_girl_nohead);
				iv_displayhead2
						.setImageResource(R.drawable.icon_girl_nohead);
			}
			// "pic" holds a JSON array as a string. Index 0 loads into the first head and index 1
			// into the second; any further entries are ignored. Loading runs through Volley, so
			// the pictures arrive after the popup is shown.
			if (jsonObject.has("pic")) {
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("pic"));
				for (int i = 0; i < jsonArray.length(); i++) {
					if (i == 0) {
						AnsynHttpRequest.readBitmapVolley(
								(String) jsonArray.opt(i), iv_displayhead,
								HomeActivity.this);
					} else if (i == 1) {
						AnsynHttpRequest.readBitmapVolley(
								(String) jsonArray.opt(i), iv_displayhead2,
								HomeActivity.this);
					}
				}
			}
			// Only the first two tags are shown, and each tag view is made visible only when its
			// entry exists.
			if (jsonObject.has("tags")) {
				JSONArray jsonArray2 = new JSONArray(
						jsonObject.getString("tags"));
				for (int i = 0; i < jsonArray2.length(); i++) {
					if (i == 0 && null != jsonArray2.opt(i)) {
						tv_biaoqian.setVisibility(View.VISIBLE);
						tv_biaoqian.setText("" + jsonArray2.opt(i));
					}
					if (i == 1 && null != jsonArray2.opt(i)) {
						tv_biaoqian2.setVisibility(View.VISIBLE);
						tv_biaoqian2.setText("" + jsonArray2.opt(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the first character of the name is kept, followed by the honorific. For example,
		// "Abc" with gender "1" shows "A先生". An empty name shows the honorific alone, and other
		// genders leave the name view untouched.
		if ("1".equals(gender)) {
			if (!TextUtils.isEmpty(name)) {
				try {
					name = name.substring(0, 1);
				} catch (Exception e) {

				}
				tv_name.setText(name + "先生");
			} else {
				tv_name.setText("先生");
			}
		} else if("2".equals(gender)){
			if (!TextUtils.isEmpty(name)) {
				try {
					name = name.substring(0, 1);
				} catch (Exception e) {

				}
				tv_name.setText(name + "女士");
			} else {
				tv_name.setText("女士");
			}
		}
		tv_startpoint.setText(start_loc);
		tv_endpoint.setText(stop_loc);
		// For example, price "30" shows "30元/人" and distance "2.5" shows "距离您约2.5公里".
		tv_money.setText(price + "元/人");
		tv_distance.setText("距离您约" + distance + "公里");
		tv_time.setText("出发时间:" + setoff_time);
		// Copied into fields because the confirm listener, created later, must send the ids of the
		// most recently tapped order.
		o_uid = uid;
		o_order_id = order_id;
		Button applyride = (Button) pop_Apply
				.findViewById(R.id.btn_applyride_ride_car);
		// The SOS layout is reused as the apply confirmation, with a role-specific hint. It is
		// inflated once per marker tap and wrapped in a new PopupWindow on each apply click.
		final View pop_sos = View.inflate(HomeActivity.this, R.layout.pop_sos,
				null);
		// 判断用户的身份,然后赋予不同的信息
		if (application.isAccessType()) {
			applyride.setText("邀请乘客");
		} else {
			applyride.setText("申请乘车");
		}
		applyride.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked when the button is clicked, not when the popup opens. A
				// logged-out user can therefore view orders but not apply.
				if (!application.isLogon()) {
					ToastUtil.makeShortText(HomeActivity.this, "请登陆后执行此操作");
				} else {
					pw_sos = new PopupWindow(pop_sos);
					pw_sos.setBackgroundDrawable(new BitmapDrawable());
					pw_sos.setOutsideTouchable(true);
					pw_sos.setFocusable(true);
					pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
					pw_sos.setWidth(LayoutParams.MATCH_PARENT);
					pw_sos.setHeight(LayoutParams.WRAP_CONTENT);
					ImageButton dis = (ImageButton) pop_sos
							.findViewById(R.id.ib_dis);
					pw_sos.showAtLocation((View) findViewById(R.id.map), Gravity.BOTTOM, 0, 0);
					TextView call_out = (TextView) pop_sos
							.findViewById(R.id.tv_callphone_sos_enable);
					TextView tv_title = (TextView) pop_sos
							.findViewById(R.id.tv_title);
					TextView cancle_call = (TextView) pop_sos
							.findViewById(R.id.tv_callphone_sos_cancle);
					if (application.isAccessType()) {
						tv_title.setHint("确认邀请乘客搭乘您车辆");
					} else {
						tv_title.setHint("确认申请搭乘该车主车辆");
					}
					call_out.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Drivers send an invite with code 10092 and passengers send an
							// application with code 10093. The success toast comes later from
							// callBack.
							if (application.isAccessType()) {
								driversApplyInterface(
										"https://www.rideshare.example:8080/v1/index.php?r=default/driver/orderApplyDirect",
										application.getUid(),
										application.getToken(), o_uid,
										o_order_id);
							} else {
								passengerApplyInterface(
										"https://www.rideshare.example:8080/v1/index.php?r=default/passenger/orderApplyDirect",
										application.getUid(),
										application.getToken(), o_uid,
										o_order_id);
							}
							// Dismissed as soon as the request is queued; the wait dialog stays up
							// until callBack runs.
							pw_sos.dismiss();
						}
					});
					dis.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							pw_sos.dismiss();
						}
					});
					cancle_call.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw_sos.dismiss();
						}
					});
				}
			}
		});
		// A background drawable combined with outside-touchable and focusable lets a tap outside
		// or the back key dismiss the popup. The popup spans the full width at the bottom of the
		// map view.
		pw = new PopupWindow(pop_Apply);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.MyPopupAnimation);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		pw.showAtLocation((View) findViewById(R.id.map), Gravity.BOTTOM, 0, 0);
		// The checked icon lasts only while this popup is open; dismissing it restores this
		// marker's unchecked icon for the current role.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (application.isAccessType()) {
					mark.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_uncheck_people));
				} else {
					mark.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_uncheckcar));
				}
			}
		});
		// Remembered so the next tap can reset its icon, even if this popup's dismiss listener has
		// already done so.
		markOld = mark;
		marker.hideInfoWindow();
		return false;
	}

	/**
	 * The switch handles views by id. The menu items are then compared by reference after it, so a
	 * menu item click passes through the switch's default case first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the profile of the uid from the most recently tapped order, and also closes a
		// confirmation popup if one exists.
		case R.id.iv_displayhead:
		case R.id.iv_displayhead2:
			Intent intent = new Intent(HomeActivity.this,
					OtherDataFragment.class);
			intent.putExtra("id", uid);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			if (null != pw_sos) {
				pw_sos.dismiss();
			}
			break;
		// The destination field opens the release screen only for a logged-in user; otherwise it
		// shows a toast and opens login.
		case R.id.et_input_destination:
			if (application.isLogon()) {
				Intent intents = new Intent(this, ReleaseActivity.class);
				startActivity(intents);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				ToastUtil.makeShortText(this, "请先进行登录");
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		case R.id.iv_iv_left:
			resideMenu.openMenu(0);
			break;
		case R.id.ll_title_right:
			if (application.isLogon()) {
				Intent intents = new Intent(this, TripActivity.class);
				startActivity(intents);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				ToastUtil.makeShortText(this, "请先进行登录");
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		// Builds a new SOS popup anchored to the alarm icon each time it is tapped.
		case R.id.iv_alarm:
			final View pop_sos = View.inflate(HomeActivity.this, R.layout.pop_sos,
					null);
			ImageButton dis = (ImageButton) pop_sos.findViewById(R.id.ib_dis);
			pw_sos = new PopupWindow(pop_sos);
			pw_sos.setBackgroundDrawable(new BitmapDrawable());
			pw_sos.setOutsideTouchable(true);
			pw_sos.setFocusable(true);
			pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
			pw_sos.setWidth(LayoutParams.MATCH_PARENT);
			pw_sos.setHeight(LayoutParams.WRAP_CONTENT);
			pw_sos.showAtLocation((View) findViewById(R.id.iv_alarm), Gravity.BOTTOM, 0, 0);
			TextView call_out = (TextView) pop_sos.findViewById(R.id.tv_callphone_sos_enable);
			TextView tv_title = (TextView) pop_sos.findViewById(R.id.tv_title);
			tv_title.setHint("确定要拨打当地的报警电话并发送紧急信息");
			TextView cancle_call = (TextView) pop_sos.findViewById(R.id.tv_callphone_sos_cancle);
			call_out.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The SOS report is sent only when a start point is known and both uid and
					// token are non-empty. The call below is placed either way.
					if (null != startPoint && !application.getUid().equals("")
							&& !application.getToken().equals("")) {
						SOSInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/sos",
								application.getUid(), application.getToken(),
								"" + startPoint.getLongitude(), ""+startPoint.getLatitude());
						
					}
					// ACTION_CALL dials the number directly rather than opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent callWorker = new Intent("android.intent.action.CALL",
							Uri.parse("tel:110"));
					startActivity(callWorker);
					pw_sos.dismiss();
				}
			});
			cancle_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw_sos.dismiss();
				}
			});
			dis.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pw_sos.dismiss();
				}
			});
			break;
		// Relocation from the locator button goes through the same guard as the
		// broadcast-triggered one.
		case R.id.iv_locator:
			requestLocation();
			break;
		case R.id.tv_setup:
			startActivity(new Intent(this, SetupActivity.class));
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}
		// All three menu destinations require login and otherwise redirect to the login screen.
		if (v == walletMenu) {
			if (application.isLogon()) {
				Intent intents = new Intent(this, MyWalletActivity.class);
				startActivity(intents);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				ToastUtil.makeShortText(this, "请先进行登录");
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		} else if (v == moreMenu) {
			if (application.isLogon()) {
				Intent intents = new Intent(this, MoreActivity.class);
				startActivity(intents);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				ToastUtil.makeShortText(this, "请先进行登录");
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			}
		} else if (v == spectacle) {
			if (application.isLogon()) {
				Intent intents = new Intent(this, PagesHoldActivity.class);
				startActivity(intents);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else {
				ToastUtil.makeShortText(this, "请先进行登录");
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}

	/**
	 * 切换后调用该方法进行定位
	 */
	private void requestLocation() {
		// Checks run in this order: network first, then whether the map exists, then whether a fix
		// is already pending. Only when all pass does newLocation run. isPositioning is cleared
		// again in onLocationChanged.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtil.makeShortText(
					this,
					getResources().getString(
							R.string.http_request_failed));
		} else {
			if ((null == currentLocation
					|| currentLocation.getLongitude() == 0 || currentLocation
					.getLatitude() == 0)
					&& !NetworkUtils.isNetworkConnected(this)) {// 如果历史定位为空,同时又没有网络
																// ,就直接返回
				ToastUtil.makeShortText(this, "暂未获取到您的位置信息");
			} else {
				if (null != aMap) {
					if (isPositioning) {
						ToastUtil.makeShortText(this, "请不要重复定位......");
					} else {
						newLocation();
					}
				} else {
					ToastUtil.makeShortText(this, "地图加载中");
				}
			}
		}
	}

	/**
	 * 检测是否插入可用的手机卡
	 */
	public boolean isCanUseSim() {
		// Returns true only when the SIM state is SIM_STATE_READY. Any other state, or an
		// exception while querying, returns false.
		boolean ishave = false;
		try {
			TelephonyManager mgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
				ishave = true;
			} else {
				ishave = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ishave;

	}

	/**
	 * 图片随机旋转
	 */
	public Bitmap RanddomRotateBitMap(int drawberid) {
		// Rotates a decoded resource by a random whole angle from 0 to 359 degrees. createBitmap
		// with the matrix sizes the result to the rotated bounds; at 90 degrees, a 40x20 image
		// becomes 20x40. The true flag filters the result.
		random = new Random();
		matrix = new Matrix();
		currrandom = random.nextInt(360);
		matrix.reset();// 重置矩阵
		matrix.setRotate(currrandom);// 设置旋转角度
		Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(),
				drawberid);
		return Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
				tmpBitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片旋转
	 */
	public Bitmap RotateBitMap(int drawberid, int rotateAngle) {
		// Same as the random version, but with the caller's angle. The resource is decoded again
		// on every call.
		random = new Random();
		matrix = new Matrix();
		matrix.reset();// 重置矩阵
		matrix.setRotate(rotateAngle);// 设置旋转角度
		Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(),
				drawberid);
		return Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
				tmpBitmap.getHeight(), matrix, true);
	}

	@Override
	protected void onResume() {
		// Refreshes the menu's login display, because login may have changed on another screen.
		super.onResume();
		resideMenu.logOn(application);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes a leftover SOS or confirmation popup when the user comes back, for example after
		// the emergency call screen.
		if(null!=pw_sos){
			pw_sos.dismiss();
		}
	}

	@Override
	protected void onPause() {
		// Neither popup is left showing while the activity is not in front.
		super.onPause();
		if (null != pw_sos) {
			pw_sos.dismiss();
		}
		if (null != pw) {
			pw.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in setContentView. deactivate runs before the superclass
		// teardown.
		if (recobdlist != null) {
			unregisterReceiver(recobdlist);
		}
		deactivate();
		super.onDestroy();
	}

	// 退出双击退出
	@Override
	public void onBackPressed() {
		// A second press within 1000 ms exits. Since firstTime starts at 0, the first press always
		// shows the toast. With presses at 0 ms and 700 ms the app closes; a press at 1500 ms
		// instead shows the toast again and restarts the window.
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		} else {
			Utils.closeActivity();
		}
	}

	/**
	 * 接口:车主获取附近的乘客订单
	 */
	private void getOwnerList(String url, String uid, String token,
			String lng, String lat) {
		// The wait dialog shown here is dismissed at the top of callBack for every request code.
		// Logged-in users also send uid and token; otherwise only the coordinates are appended.
		showWaitDialog();
		if (application.isLogon()) {
			url = url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
					+ "&lat=" + lat;
		} else {
			url = url + "&lng=" + lng + "&lat=" + lat;
		}

		AnsynHttpRequest.requestGetOrPost(2, this,
				url, null, callBack, GlobalVariables.getRequestQueue(this),
				10088, null);
	}

	/**
	 * 解析json数据包
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		// Dismisses the wait dialog first, whatever the outcome. Codes 10088 and 10089 share
		// handling: status 10000 parses the body and redraws markers from the "list" entry, 40001
		// shows the request-failed toast, and other statuses are ignored. 10092 and 10093 only
		// toast on success, and 10149 (SOS) is ignored.
		@Override
		public void back(String data, int status, int requestCode,
				Object Extras) {
			dismissWaitDialog();
			switch (requestCode) {
			case 10088:
				switch (status) {
				case 10000:
					Bundle bundle = ParserUtil.PeripheryJSON(data);
					ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle
							.getSerializable("list");
					addMarkerToMap(list);
					break;
				case 40001:
					ToastUtil.makeShortText(HomeActivity.this, getResources()
							.getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
			case 10089:
				switch (status) {
				case 10000:
					Bundle bundle = ParserUtil.PeripheryJSON(data);
					ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle
							.getSerializable("list");
					addMarkerToMap(list);
					break;
				case 40001:
					ToastUtil.makeShortText(HomeActivity.this, getResources()
							.getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
			case 10092:
				switch (status) {
				case 10000:
					ToastUtil
							.makeShortText(HomeActivity.this, "邀请成功");
					break;
				default:
					break;
				}
				break;
			case 10093:
				switch (status) {
				case 10000:
					ToastUtil
							.makeShortText(HomeActivity.this, "申请成功");
					break;
				default:
					break;
				}
				break;
			case 10149:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Target user and order for the apply or invite confirmation, set by onMarkerClick.
	 */
	private String o_uid, o_order_id;


	/**
	 * 接口:乘客获取附近的车主订单
	 */
	private void getPassengerList(String url, String uid, String token,
			String lng, String lat) {
		// Passenger counterpart of getOwnerList, with request code 10089.
		showWaitDialog();
		if (application.isLogon()) {
			url = url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
					+ "&lat=" + lat;
		} else {
			url = url + "&lng=" + lng + "&lat=" + lat;
		}
		AnsynHttpRequest.requestGetOrPost(2, this,
				url, null, callBack, GlobalVariables.getRequestQueue(this),
				10089, null);
	}


	/**
	 * 接口:点对点申请接口-车主对乘客
	 */
	private void driversApplyInterface(String url, String uid, String token,
			String o_uid, String o_order_id) {
		// No login check here; the apply button checks isLogon before this can be reached. The
		// request uses code 10092.
		showWaitDialog();
			url = url + "&" + "uid=" + uid + "&token=" + token + "&o_uid="
					+ o_uid + "&o_order_id=" + o_order_id;
		AnsynHttpRequest.requestGetOrPost(2, this,
				url, null, callBack, GlobalVariables.getRequestQueue(this),
				10092, null);
	}

	/**
	 * 接口:点对点申请接口-乘客对车主
	 */
	private void passengerApplyInterface(String url, String uid, String token,
			String o_uid, String o_order_id) {
		// Passenger counterpart with request code 10093.
		showWaitDialog();
		url = url + "&" + "uid=" + uid + "&token=" + token + "&o_uid=" + o_uid
				+ "&o_order_id=" + o_order_id;
		AnsynHttpRequest.requestGetOrPost(2, this,
				url, null, callBack, GlobalVariables.getRequestQueue(this),
				10093, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// getBoolean returns false when the extra is absent, so only an explicit isRefresh
			// triggers a new fix, and only once the map exists. redDot runs on every new intent.
			boolean isRefresh = bundle.getBoolean("isRefresh");
			// 如果标记重新定位,就重新走一下这个定位方法
			if (isRefresh && null != aMap) {
				newLocation();
			}
		}
		redDot();
	}

	/**
	 * 接口 求救
	 */
	private void SOSInterface(String url, String uid, String token,
			String lng, String lat) {
		// Uses request code 10149, whose reply only closes the wait dialog.
		showWaitDialog();
		url = url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
				+ "&lat=" + lat;
		AnsynHttpRequest.requestGetOrPost(2, this,
				url, null, callBack, GlobalVariables.getRequestQueue(this),
				10149, null);
	}

	/**
	 * 实现SpeechListener接口
	 */
	private SpeechListener listener = new SpeechListener() {

		// All three callbacks are empty, so the outcome of the speech login in setContentView is
		// not acted on.
		@Override
		public void onCompleted(SpeechError arg0) {

		}

		@Override
		public void onData(byte[] arg0) {

		}

		@Override
		public void onEvent(int arg0, Bundle arg1) {

		}
	};

	/**
	 * Does nothing while locationCCtMarker is null. Otherwise the marker follows the camera centre
	 * while it moves, and when movement ends the centre is reverse-geocoded into the destination
	 * field.
	 */
	AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			if (locationCCtMarker != null) {
				LatLng center = cameraPosition.target;
				locationCCtMarker.setPosition(center);
			}
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			if (locationCCtMarker != null) {
				LatLng center = cameraPosition.target;
				addMarkersToMap(center);
				locationCCtMarker.setPosition(center);
			}
		}
	};

	/**
	 * The badge is restyled and hidden on every call, then shown only if a counter for the current
	 * role is nonzero. Drivers use Matching_D and Conduct_D, passengers Matching_P and Conduct_P;
	 * for example, a passenger with Matching_P 0 and Conduct_P 2 sees the dot.
	 */
	public void redDot() {
		badge1.setText("");
		badge1.setTextSize(1);
		badge1.setTextColor(getResources().getColor(R.color.unify_red));
		badge1.setBadgePosition(2);
		badge1.setBackgroundResource(R.drawable.redpoint_icon);
		badge1.hide();
		if (application.isAccessType()) {
			if (application.getMatching_D() != 0
					|| application.getConduct_D() != 0) {
				badge1.toggle(true);
			}
		} else {
			if (application.getMatching_P() != 0
					|| application.getConduct_P() != 0) {
				badge1.toggle(true);
			}
		}
	}

	/**
	 * Opening and closing the side menu trigger no extra behaviour.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {

		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};
}
