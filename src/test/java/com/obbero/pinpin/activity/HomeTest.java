/*
 * Robolectric tests for the home screen. Users and trips are created through the backend, and the
 * screen is opened the way the app opens it after launch. Results are read from map markers,
 * popups, toasts, started intents and the Store tables. Trip markers are found by reading the
 * map's marker list through reflection and keeping those that carry a trip map. Each test signs in
 * and sets the location fix before calling home().
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;

import server.Store;

/** 首页：身份、附近的行程、申请/邀请、求救、侧滑菜单、登录检查 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Counter for phone(), incremented after use, so numbers run from 13900001000 upward, one per
	 * registration.
	 */
	private static int phones = 0;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	private static String phone() {
		// %04d pads to four digits; with 1000 added the suffix stays four digits until the counter
		// reaches 9000.
		return "1390000" + String.format("%04d", 1000 + phones++);
	}

	/** 某身份的用户在某处发布一条行程，返回它的 order_id */
	private static String publish(String member, double lat, double lng) throws Exception {
		GlobalVariables user = TestSupport.signIn(phone(), member);
		// "1" picks the driver publish endpoint, any other value the passenger one; the
		// destination lies 0.1 degrees north of the start.
		TestSupport.call(member.equals("1") ? "driver/orderPublish" : "passenger/orderPublish", "",
				"uid=" + user.getUid() + "&token=" + user.getToken() + "&start_loc=起点&stop_loc=终点&start_lat=" + lat
						+ "&start_lng=" + lng + "&end_lat=" + (lat + 0.1) + "&end_lng=" + lng
						+ "&setoff_time=2026-12-20 08:00:00&seat=1&target_gender=3");
		List<Map<String, String>> own = Store.rows("orders", "uid", user.getUid());
		// The user's last orders row is taken as the new trip.
		return own.get(own.size() - 1).get("order_id");
	}

	/** 像启动后那样经身份选择进入首页 */
	private static HomeActivity home(boolean driver) {
		IdentitySelectorActivity chooser = Robolectric.buildActivity(IdentitySelectorActivity.class).setup().get();
		// The button chosen sets the role; the intent it starts is checked and then reused.
		chooser.findViewById(driver ? R.id.btn_identity_car : R.id.btn_identity_passenger).performClick();
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Building with that intent hands the chooser's extras to the home screen.
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	/** 地图上表示行程的标记（带着行程数据的） */
	@SuppressWarnings("unchecked")
	private static List<Marker> trips(HomeActivity home) {
		List<Marker> all;
		try {
			// The marker list is a private field of the map class, read by reflection; any
			// reflective failure is rethrown unchecked so callers need not declare it.
			Field field = AMap.class.getDeclaredField("markers");
			field.setAccessible(true);
			all = (List<Marker>) field.get(home.aMap);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		List<Marker> trips = new ArrayList<Marker>();
		for (Marker m : all) {
			// Markers with no attached object are skipped, so only trip markers count.
			if (m.getObject() != null) {
				trips.add(m);
			}
		}
		return trips;
	}

	@SuppressWarnings("unchecked")
	private static List<String> orderIds(HomeActivity home) {
		List<String> ids = new ArrayList<String>();
		for (Marker m : trips(home)) {
			// Each trip marker carries its trip row as a map; only order_id is kept.
			ids.add(((Map<String, String>) m.getObject()).get("order_id"));
		}
		return ids;
	}

	/** 侧滑菜单的第 i 项（钱包、活动、更多、身份） */
	private static View menuItem(HomeActivity home, int i) {
		// Looked up from the window's decor view; child i is the menu entry at that index.
		return ((ViewGroup) home.getWindow().getDecorView().findViewById(R.id.layout_left_menu)).getChildAt(i);
	}

	private static String started(android.app.Activity activity) {
		// Each call takes the next queued started intent off the shadow, so calls must follow the
		// clicks in the same order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void nearbyTripsOfTheOtherRoleAreMarkersAndFollowTheRoleSwitch() throws Exception {
		// A near and a far driver trip plus a passenger trip beside the near one; the fix puts
		// this passenger a short way from them.
		String driverTrip = publish("1", 29.65, 91.13);
		String farTrip = publish("1", 31.23, 121.47);
		String passengerTrip = publish("2", 29.66, 91.14);
		TestSupport.signIn(phone(), "2");
		fix(29.64, 91.12);
		HomeActivity home = home(false);
		assertEquals("乘客", ((TextView) home.findViewById(R.id.tv_type)).getText().toString());
		assertTrue(TestSupport.idleUntil(() -> orderIds(home).contains(driverTrip)));
		assertFalse(orderIds(home).contains(farTrip));
		assertFalse(orderIds(home).contains(passengerTrip));
		// The fix is kept as the address in "lat,lng" form.
		assertEquals("29.64,91.12", home.application.getAddress());

		// 侧滑菜单切换为车主：标题与附近的行程随之变化，原身份看到的行程不再显示
		menuItem(home, 3).findViewById(R.id.mCheckSwithcButton3).performClick();
		assertTrue(TestSupport.idleUntil(() -> orderIds(home).contains(passengerTrip)));
		assertEquals("车主", ((TextView) home.findViewById(R.id.tv_type)).getText().toString());
		assertTrue(home.application.isAccessType());
		assertFalse(orderIds(home).contains(driverTrip));
	}

	@Test
	public void noTripsNearShowsNothing() throws Exception {
		publish("1", 29.65, 91.13);
		fix(45.0, 80.0);
		HomeActivity home = home(false);
		// The marker count is read only once the position is in and any wait dialog has closed, so
		// loading is over.
		assertTrue(TestSupport.idleUntil(() -> home.application.getStartPoint() != null
				&& (home.waitDialog == null || !home.waitDialog.isShowing())));
		assertEquals(0, trips(home).size());
	}

	@Test
	public void tapTripThenApplyRecordsRequestAndAvatarOpensProfile() throws Exception {
		String driverTrip = publish("1", 43.80, 87.60);
		String driverUid = Store.find("orders", "order_id", driverTrip).get("uid");
		GlobalVariables passenger = TestSupport.signIn(phone(), "2");
		fix(43.79, 87.59);
		HomeActivity home = home(false);
		assertTrue(TestSupport.idleUntil(() -> orderIds(home).contains(driverTrip)));
		Marker trip = trips(home).get(orderIds(home).indexOf(driverTrip));

		// Calls the screen's marker handler directly with the trip marker, which opens the trip
		// popup.
		home.onMarkerClick(trip);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("起点", ((TextView) popup.findViewById(R.id.tv_startpoint)).getText().toString());
		assertEquals("申请乘车", ((TextView) popup.findViewById(R.id.btn_applyride_ride_car)).getText().toString());
		popup.findViewById(R.id.btn_applyride_ride_car).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The confirm popup's accept button shares its id with the SOS confirm button.
		confirm.getContentView().findViewById(R.id.tv_callphone_sos_enable).performClick();
		assertTrue(TestSupport.idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> request = Store.find("requests", "to_order_id", driverTrip);
		assertEquals(passenger.getUid(), request.get("from_uid"));
		assertEquals(driverUid, request.get("to_uid"));

		// 头像进入对方资料
		popup.findViewById(R.id.iv_displayhead).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(OtherDataFragment.class.getName(), profile.getComponent().getClassName());
		assertEquals(driverUid, profile.getStringExtra("id"));
		// OtherDataFragment is built as an activity from the started intent; its name loads from
		// the backend, hence the wait.
		OtherDataFragment other = Robolectric.buildActivity(OtherDataFragment.class, profile).setup().get();
		String name = Store.find("users", "uid", driverUid).get("name");
		assertTrue(TestSupport.idleUntil(() -> name.equals(((TextView) other.findViewById(R.id.tv_name)).getText().toString())));
	}

	@Test
	public void applyingWithoutLoginIsRefused() throws Exception {
		String driverTrip = publish("1", 23.13, 113.26);
		((GlobalVariables) RuntimeEnvironment.getApplication()).setLogon(false);
		fix(23.12, 113.25);
		HomeActivity home = home(false);
		assertTrue(TestSupport.idleUntil(() -> orderIds(home).contains(driverTrip)));
		home.onMarkerClick(trips(home).get(orderIds(home).indexOf(driverTrip)));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_applyride_ride_car).performClick();
		assertEquals("请登陆后执行此操作", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Store.find("requests", "to_order_id", driverTrip));
	}

	@Test
	public void sosCallsThePoliceAndReportsThePosition() throws Exception {
		GlobalVariables user = TestSupport.signIn(phone(), "2");
		fix(30.66, 104.06);
		HomeActivity home = home(false);
		// Waits for a position so the SOS report has coordinates; the result of the wait is not
		// checked.
		TestSupport.idleUntil(() -> home.application.getStartPoint() != null);
		home.findViewById(R.id.iv_alarm).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_callphone_sos_enable).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:110", call.getDataString());
		assertTrue(TestSupport.idleUntil(() -> Store.find("sos", "uid", user.getUid()) != null));
		assertEquals("30.66", Store.find("sos", "uid", user.getUid()).get("lat"));
	}

	@Test
	public void sideMenuOpensItsScreensAndHeaderShowsTheUser() throws Exception {
		GlobalVariables user = TestSupport.signIn(phone(), "1");
		HomeActivity home = home(true);
		// The menu header shows the signed-in user's name.
		assertEquals(user.getUserName(), ((TextView) home.getWindow().getDecorView().findViewById(R.id.tv_nameleft))
				.getText().toString());
		// Opens the side menu before its items are clicked.
		home.findViewById(R.id.iv_iv_left).performClick();
		menuItem(home, 0).performClick();
		assertEquals(MyWalletActivity.class.getName(), started(home));
		menuItem(home, 1).performClick();
		assertEquals(PagesHoldActivity.class.getName(), started(home));
		menuItem(home, 2).performClick();
		assertEquals(MoreActivity.class.getName(), started(home));
		home.getWindow().getDecorView().findViewById(R.id.layout_header).performClick();
		assertEquals(MeActivity.class.getName(), started(home));
		home.findViewById(R.id.et_input_destination).performClick();
		assertEquals(ReleaseActivity.class.getName(), started(home));
		home.findViewById(R.id.ll_title_right).performClick();
		assertEquals(TripActivity.class.getName(), started(home));
	}

	@Test
	public void notLoggedInEveryGatedActionGoesToLogin() throws Exception {
		// No one signs in here, so the header offers login and each gated action starts
		// LoginActivity instead of its own screen.
		HomeActivity home = home(false);
		assertEquals("点击登录", ((TextView) home.getWindow().getDecorView().findViewById(R.id.tv_nameleft))
				.getText().toString());
		home.getWindow().getDecorView().findViewById(R.id.layout_header).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
		menuItem(home, 0).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
		home.findViewById(R.id.et_input_destination).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
		home.findViewById(R.id.ll_title_right).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
	}
}
