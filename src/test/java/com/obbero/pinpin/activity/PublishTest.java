/*
 * Robolectric tests for choosing a destination, publishing a trip, and keeping home, company and
 * frequent routes, run against the in-process backend with a set location fix and a stub POI
 * search filled by PoiSearch.addPlace. Screens are chained with next, which takes the last started
 * intent, checks its target class and builds that screen from it. A screen started for a result is
 * built from the recorded intent, and its result is handed back to the caller. Checks read screen
 * text, toasts and order rows in Store.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiSearch;
import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;

import server.Store;

/** 发布：选目的地、发布行程、常用地点与常用路线 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * Counter behind phone(), shared by every test in this class.
	 */
	private static int phones = 0;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	private static String phone() {
		// Numbers run 13900005000, 13900005001 and so on. %04d keeps each one at eleven characters
		// while the sum stays below 10000.
		return "1390000" + String.format("%04d", 5000 + phones++);
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** 登录后从首页的目的地框进入选目的地页面 */
	private static ReleaseActivity release(boolean driver) throws Exception {
		TestSupport.signIn(phone(), driver ? "1" : "2");
		return destinationBox();
	}

	private static ReleaseActivity destinationBox() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GlobalVariables user = (GlobalVariables) home.getApplication();
		// Waits for the app's start point before opening the destination box; the result of the
		// wait is not asserted.
		TestSupport.idleUntil(() -> user.getStartPoint() != null);
		home.findViewById(R.id.et_input_destination).performClick();
		return next(home, ReleaseActivity.class);
	}

	/** 首页侧滑菜单 更多 → 常用路线 */
	private static OftenusedRouteActivity frequentRoutes() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.menuItem(home, "更多").performClick();
		MoreActivity more = next(home, MoreActivity.class);
		more.findViewById(R.id.layout_me_routes).performClick();
		return next(more, OftenusedRouteActivity.class);
	}

	/** 在地点输入框里打字，等 POI 搜索答复，点下拉提示的第 row 行；返回提示的行数 */
	private static int pick(Activity activity, int box, String text, int row) throws Exception {
		AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(box);
		input.setText(text);
		TestSupport.settle();
		input.showDropDown(); // 有窗口焦点时输入框自己弹出
		ListView list = (ListView) TestSupport.popup().getContentView();
		// Suggestion rows exist only once the POI search answers. Waiting for more than row
		// children makes the click land on a real row.
		assertTrue(TestSupport.idleUntil(() -> list.getChildCount() > row));
		list.performItemClick(list.getChildAt(row), row, row);
		// Returns the adapter's full count of suggestions, not just the rows that are laid out.
		return list.getAdapter().getCount();
	}

	/**
	 * The destination reaches the publish screen as the Title, LatLat and LatLong string extras.
	 */
	private static void assertPublishTo(Intent publish, String title, String lat, String lng) {
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(title, publish.getStringExtra("Title"));
		assertEquals(lat, publish.getStringExtra("LatLat"));
		assertEquals(lng, publish.getStringExtra("LatLong"));
	}

	/** 地图选点：把地图拖到某处，相机中心经逆地理编码成为目的地，确定后进入发布页 */
	private static PublishActivity publishToMapPoint(ReleaseActivity release, double lat, double lng) throws Exception {
		release.findViewById(R.id.tv_choice).performClick();
		MapChoisePointActivity map = next(release, MapChoisePointActivity.class);
		// The start point must be known before the camera moves.
		assertTrue(TestSupport.idleUntil(() -> map.application.getStartPoint() != null));
		map.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
		// A condition that is already true just lets pending work run, such as turning the new
		// camera centre into the destination.
		TestSupport.idleUntil(() -> true);
		map.findViewById(R.id.ll_title_right).performClick();
		return next(map, PublishActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 发布到：范围页选的范围带回发布页 */
	private static void chooseRange(PublishActivity publish, int id) {
		publish.findViewById(R.id.ll_publish_to).performClick();
		// The same start is also read from the plain queue and discarded, so a later
		// getNextStartedActivity does not return the range screen.
		ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
		shadowOf(publish).getNextStartedActivity();
		PublishRangeActivity range = Robolectric.buildActivity(PublishRangeActivity.class, asked.intent).setup().get();
		range.findViewById(id).performClick();
		// The range screen's result code and intent are handed back as if it had finished.
		shadowOf(publish).receiveResult(asked.intent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
	}

	/** 出发时间：滚轮选框的默认项“现在出发” */
	private static void chooseTime(PublishActivity publish) {
		publish.findViewById(R.id.ll_start_time).performClick();
		// The latest popup is the time wheel, and its OK button keeps the default entry.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_go_off_ok).performClick();
	}

	private static Map<String, String> lastOrder(GlobalVariables user) {
		List<Map<String, String>> own = Store.rows("orders", "uid", user.getUid());
		// Returns null when the user has no orders, so tests can assert that nothing was
		// published. Otherwise the last row is taken as the newest.
		return own.isEmpty() ? null : own.get(own.size() - 1);
	}

	@Test
	public void passengerPublishesToAPointPickedOnTheMap() throws Exception {
		fix(34.26, 108.94);
		ReleaseActivity release = release(false);
		GlobalVariables user = release.application;
		// Moving 0.1 degrees of latitude north, from 34.26 to 34.36, is about 11.1 km, the
		// distance later stored on the order.
		PublishActivity publish = publishToMapPoint(release, 34.36, 108.94);
		// Start and end show as "lat,lng" text, and the end text is what is stored as stop_loc.
		assertEquals("34.26,108.94", ((TextView) publish.findViewById(R.id.et_publish_start_address)).getHint().toString());
		assertEquals("34.36,108.94", ((TextView) publish.findViewById(R.id.et_publish_end_address)).getHint().toString());
		assertEquals("本次拼车约11元/位(价格仅供参考)", text(publish, R.id.tv_publish_desc_price));
		assertTrue(TestSupport.idleUntil(() -> text(publish, R.id.tv_baoxianzs2).startsWith("请填写个人真实信息")));

		// 没选出发时间不能发布
		publish.findViewById(R.id.btn_publish).performClick();
		assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
		assertNull(lastOrder(user));

		publish.findViewById(R.id.iv_sit_plus).performClick();
		// Adding a seat moves the displayed estimate from 11 to 13.
		assertEquals("本次拼车约13元/位(价格仅供参考)", text(publish, R.id.tv_publish_desc_price));
		publish.findViewById(R.id.ll_start_sex).performClick();
		// Item 2 of the gender list shows as men only and is stored as target_gender "1".
		publish.lvCarsdriving.performItemClick(null, 2, 2);
		assertEquals("只拼男", text(publish, R.id.tv_start_sex));
		chooseRange(publish, R.id.tv_publish_range_nearby);
		assertEquals("附近的人", text(publish, R.id.tv_publish_range));
		chooseTime(publish);
		assertEquals("现在出发", text(publish, R.id.tv_start_time));
		publish.findViewById(R.id.btn_publish).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(publish).peekNextStartedActivity() != null));
		assertEquals(ReleaseRouteActivity.class.getName(),
				shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> order = lastOrder(user);
		assertEquals("2", order.get("member"));
		assertEquals("34.36,108.94", order.get("stop_loc"));
		assertEquals("2", order.get("seat"));
		assertEquals("1", order.get("target_gender"));
		assertEquals("11.1", order.get("distance"));
	}

	@Test
	public void driverOffersATripOnTheFreeInsuranceTrialUnlessTheReplacementRefuses() throws Exception {
		fix(36.06, 103.83);
		ReleaseActivity release = release(true);
		GlobalVariables user = release.application;
		PublishActivity publish = publishToMapPoint(release, 36.16, 103.83);
		assertTrue(TestSupport.idleUntil(() -> "免费体验次数:3".equals(text(publish, R.id.tv_baoxianzs))));
		chooseTime(publish);
		// 性别选择弹框点一下就收起，还能再打开
		publish.findViewById(R.id.ll_start_sex).performClick();
		PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A touch down on the popup's content closes it, and the box can be opened again
		// afterwards.
		sex.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(sex.isShowing());
		publish.findViewById(R.id.ll_start_sex).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// 替身拒绝（登录失效）：提示它的原因，留在本页
		String token = user.getToken();
		// An unknown token makes the backend refuse the publish; the real token is kept so it can
		// be restored afterwards.
		user.setToken("expired");
		publish.findViewById(R.id.btn_publish).performClick();
		assertTrue(TestSupport.idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(publish).peekNextStartedActivity());
		assertNull(lastOrder(user));

		user.setToken(token);
		publish.findViewById(R.id.btn_publish).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(publish).peekNextStartedActivity() != null));
		assertEquals("1", lastOrder(user).get("member"));
		// The driver's start_loc is stored as the fixed location's coordinates.
		assertEquals("36.06,103.83", lastOrder(user).get("start_loc"));
	}

	@Test
	public void destinationBySearchThenFromHistory() throws Exception {
		// Both stub names contain 雁塔 and neither contains 钟楼.
		PoiSearch.addPlace("大雁塔", "陕西省 雁塔区 雁塔路", 34.22, 108.96);
		PoiSearch.addPlace("小雁塔", "陕西省 碑林区 友谊西路", 34.24, 108.94);
		fix(34.26, 108.94);
		ReleaseActivity release = release(false);

		// 没有名称含“钟楼”的地点，页面提示
		((TextView) release.findViewById(R.id.et_input_destination)).setText("钟楼");
		assertTrue(TestSupport.idleUntil(() -> "没有找到结果".equals(ShadowToast.getTextOfLatestToast())));

		// 语音：开始听写时弹出录音框，没听到话（替身的错误）时关掉，输入框清空
		release.findViewById(R.id.iv_speak).performClick();
		assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("", text(release, R.id.et_input_destination));

		// 输入名称的一部分：两处列出，选小雁塔进入发布页
		assertEquals(2, pick(release, R.id.et_input_destination, "雁塔", 1));
		assertPublishTo(shadowOf(release).getNextStartedActivity(), "小雁塔", "34.24", "108.94");

		// 再从首页进入：小雁塔在历史里，点它同样进入发布页
		ReleaseActivity again = destinationBox();
		ListView history = (ListView) again.findViewById(R.id.listview);
		// Only the place that was picked is kept in history, not the unmatched search text.
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertPublishTo(shadowOf(again).getNextStartedActivity(), "小雁塔", "34.24", "108.94");

		again.findViewById(R.id.btn_clear).performClick();
		// Clearing leaves an empty string under "Point" in the "location" preferences.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("Point", null));
	}

	/** 常用路线的家或公司：在选点模式的选目的地页面里搜索，选第一处带回 */
	private static void setPlace(OftenusedRouteActivity routes, int item, String text) throws Exception {
		routes.findViewById(item).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(routes).getNextStartedActivityForResult();
		// Building the picker from the for-result intent puts it in picking mode, so choosing row
		// 0 finishes it instead of opening publish.
		ReleaseActivity picker = Robolectric.buildActivity(ReleaseActivity.class, asked.intent).setup().get();
		pick(picker, R.id.et_input_destination, text, 0);
		assertTrue(picker.isFinishing());
		shadowOf(routes).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void homeAndCompanySetBySearchThenUsedAsDestinations() throws Exception {
		PoiSearch.addPlace("曲江池公园", "陕西省 雁塔区 曲江池东路", 34.21, 108.99);
		// The '&' in this name is checked to arrive intact on the routes screen and the publish
		// screen.
		PoiSearch.addPlace("高新软件园A&B座", "陕西省 雁塔区 科技二路", 34.19, 108.88);
		TestSupport.signIn(phone(), "2");
		fix(34.26, 108.94);
		OftenusedRouteActivity routes = frequentRoutes();
		setPlace(routes, R.id.rl_homeitem, "曲江");
		setPlace(routes, R.id.rl_companyitem, "软件园");
		assertEquals("曲江池公园", text(routes, R.id.tv_homelocation));
		assertEquals("高新软件园A&B座", text(routes, R.id.tv_companylocation));

		// 选目的地页面的“家”“公司”直接进入发布页
		ReleaseActivity release = destinationBox();
		// In the code, tv_choise_point leads to the home place and tv_oftenused_route leads to the
		// company.
		release.findViewById(R.id.tv_choise_point).performClick();
		assertPublishTo(shadowOf(release).getNextStartedActivity(), "曲江池公园", "34.21", "108.99");
		release.findViewById(R.id.tv_oftenused_route).performClick();
		assertPublishTo(shadowOf(release).getNextStartedActivity(), "高新软件园A&B座", "34.19", "108.88");
	}

	@Test
	public void frequentRouteNeedsAnEndApartFromTheStart() throws Exception {
		TestSupport.signIn(phone(), "1");
		fix(34.26, 108.94);
		OftenusedRouteActivity routes = Robolectric.buildActivity(OftenusedRouteActivity.class).setup().get();
		routes.findViewById(R.id.ll_title_right).performClick();
		AddOffenRouteActivity add = next(routes, AddOffenRouteActivity.class);
		// The checks run in order: a missing start, then a missing end, then a start and end that
		// are too close.
		add.findViewById(R.id.btn_add_rounte_finish).performClick();
		assertEquals("起点不能为空", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.iv_start_location).performClick();
		assertTrue(TestSupport.idleUntil(() -> "当前位置".equals(((TextView) add.findViewById(R.id.et_start_location))
				.getHint().toString())));
		add.findViewById(R.id.btn_add_rounte_finish).performClick();
		assertEquals("终点不能为空", ShadowToast.getTextOfLatestToast());
		// Setting the end to the current location as well puts both ends on the same point, which
		// triggers the too-close message.
		add.findViewById(R.id.iv_end_location).performClick();
		// This wait is not asserted; the toast check after it shows that the end was set.
		TestSupport.idleUntil(() -> "当前位置".equals(((TextView) add.findViewById(R.id.et_end_location)).getHint().toString()));
		add.findViewById(R.id.btn_add_rounte_finish).performClick();
		assertEquals("起点终点距离过近，请重新设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frequentRouteAddedBySearchIsListedAndPublished() throws Exception {
		PoiSearch.addPlace("软件新城", "陕西省 雁塔区 天谷八路", 34.19, 108.88);
		PoiSearch.addPlace("西安火车站", "陕西省 新城区 环城北路", 34.28, 108.96);
		PoiSearch.addPlace("小寨", "陕西省 雁塔区 长安中路", 34.22, 108.94);
		GlobalVariables user = TestSupport.signIn(phone(), "1");
		OftenusedRouteActivity routes = frequentRoutes();
		routes.findViewById(R.id.ll_title_right).performClick();
		AddOffenRouteActivity add = next(routes, AddOffenRouteActivity.class);
		pick(add, R.id.et_start_location, "软件新", 0);
		pick(add, R.id.et_end_location, "火车站", 0);
		pick(add, R.id.et_passpoint_1, "小寨", 0);
		((Spinner) add.findViewById(R.id.sp_route_type)).setSelection(1);
		add.findViewById(R.id.btn_add_rounte_finish).performClick();
		assertTrue(TestSupport.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(add.isFinishing());

		routes.findViewById(R.id.tv_pinche).performClick();
		PinCheRouteActivity list = next(routes, PinCheRouteActivity.class);
		ListView lines = (ListView) list.findViewById(R.id.lv_pinche_route);
		// The adapter appears only after the routes load, so the wait checks for null first.
		assertTrue(TestSupport.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1));
		assertEquals("西安火车站", ((Map<String, String>) lines.getAdapter().getItem(0)).get("terminal"));

		// Clicking the route opens publish with its start, end and pass point filled in as hints.
		lines.performItemClick(null, 0, 0);
		PublishActivity publish = next(list, PublishActivity.class);
		assertEquals("软件新城", ((TextView) publish.findViewById(R.id.et_publish_start_address)).getHint().toString());
		assertEquals("西安火车站", ((TextView) publish.findViewById(R.id.et_publish_end_address)).getHint().toString());
		assertEquals("小寨", ((TextView) publish.findViewById(R.id.et_passpoint_1)).getHint().toString());
		assertTrue(TestSupport.idleUntil(() -> text(publish, R.id.tv_baoxianzs).startsWith("免费体验次数")));
		chooseTime(publish);
		publish.findViewById(R.id.btn_publish).performClick();
		assertTrue(TestSupport.idleUntil(() -> lastOrder(user) != null));
		assertEquals("软件新城", lastOrder(user).get("start_loc"));
		assertEquals("34.28", lastOrder(user).get("end_lat"));
		// Pass points are stored in "way" as a JSON array of objects carrying a name.
		assertEquals("小寨", new JSONArray(lastOrder(user).get("way")).getJSONObject(0).getString("name"));
	}

	@Test
	public void driverPastTheFreeTrialsMustFillTheInsuranceFormFirst() throws Exception {
		fix(38.04, 114.51);
		ReleaseActivity release = release(true);
		GlobalVariables user = release.application;
		String trip = "uid=" + user.getUid() + "&token=" + user.getToken()
				+ "&start_loc=甲&stop_loc=乙&start_lat=38.04&start_lng=114.51&end_lat=38.14&end_lng=114.51&setoff_time=现在出发";
		// Three direct publishes use up the three free trials a new driver starts with.
		for (int i = 0; i < 3; i++) {
			TestSupport.call("driver/orderPublish", "", trip);
		}
		PublishActivity publish = publishToMapPoint(release, 38.14, 114.51);
		assertTrue(TestSupport.idleUntil(() -> "赠送免费保险，需要填写资料".equals(text(publish, R.id.tv_baoxianzs))));
		chooseTime(publish);
		publish.findViewById(R.id.btn_publish).performClick();
		// The toast appears without waiting, and the order count stays at the three made directly.
		assertEquals("请填写个人资料", ShadowToast.getTextOfLatestToast());
		assertEquals(3, Store.rows("orders", "uid", user.getUid()).size());

		// 填过免费保险的资料后，保险有效，可以发布
		TestSupport.call("driver/insuranceFree", "", "uid=" + user.getUid() + "&token=" + user.getToken()
				+ "&name=张三&phone=13900009999&card_id=110101199001011234");
		PublishActivity again = publishToMapPoint(release, 38.14, 114.51);
		assertTrue(TestSupport.idleUntil(() -> text(again, R.id.tv_baoxianzs).startsWith("保险有效期:")));
		chooseTime(again);
		again.findViewById(R.id.btn_publish).performClick();
		// The publish after the form succeeds, making a fourth order.
		assertTrue(TestSupport.idleUntil(() -> Store.rows("orders", "uid", user.getUid()).size() == 4));
	}
}
