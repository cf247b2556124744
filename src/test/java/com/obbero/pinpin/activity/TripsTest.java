/*
 * Exercises trips end to end: publishing, applying, requests sent to the owner, JPush notices and
 * match results. Helpers register users and call backend routes through TestSupport.call, read the
 * server's Store tables to get ids and check results, and reach screens through the clicks a user
 * makes from HomeActivity. The last user signed in is the app's current user, so tests that set up
 * several users call again() before opening screens. Push tests fake the broadcast, the foreground
 * task and the text-to-speech engine, then check counters on GlobalVariables and the next started
 * activity.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.settle;
import static com.obbero.pinpin.TestSupport.rows;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.utils.TTSController;

import server.Store;

/** 行程：已发布 / 已申请的行程、发给我的请求（接受、拒绝）、推送、匹配结果与邀请 */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	/**
	 * Static, so every user() call in the run gets a new phone number; the first is "1370000" +
	 * 1001 = 13700001001.
	 */
	private static int phones = 1000;
	// 起点与终点；近处的点相距不到 1 公里，远处的在 3 公里外。每个测试北移一度，与别的测试的行程不相邻
	private static double north = 0;
	/**
	 * Rebuilt in every setUp from the current shift; each array is {start_lat, start_lng, end_lat,
	 * end_lng}, the order publish() sends them in.
	 */
	private double[] ROUTE, NEAR, OTHER_END;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		north += 1;
		// With north = 1 the route runs from 21.0,116.40 to 21.09,116.48.
		ROUTE = new double[] { 20 + north, 116.40, 20.09 + north, 116.48 };
		// Starts 0.005 degrees north-east of the route's start and ends 0.005 degrees south-west
		// of its end, so both ends lie close to the route.
		NEAR = new double[] { 20.005 + north, 116.405, 20.085 + north, 116.475 };
		// Starts at the same spot as NEAR but ends at 19.90+north,116.30, south-west of the
		// route's start, so only its start is close.
		OTHER_END = new double[] { 20.005 + north, 116.405, 19.90 + north, 116.30 };
	}

	/** 注册并登录一个新用户：{uid, token, phone}；最后登录的是应用当前的用户 */
	private static String[] user(String member) throws Exception {
		// The uid and token start blank; again() fills them from the signed-in app and keeps the
		// phone.
		return again(new String[] { "", "", "1370000" + (++phones) }, member);
	}

	/** 再次登录（换了 token），成为应用当前的用户 */
	private static String[] again(String[] who, String member) throws Exception {
		GlobalVariables app = TestSupport.signIn(who[2], member);
		return new String[] { app.getUid(), app.getToken(), who[2] };
	}

	private static String role(String member) {
		// Member "1" uses the driver routes; any other value uses the passenger routes.
		return "1".equals(member) ? "driver/" : "passenger/";
	}

	private static String publish(String[] who, String member, double[] at) throws Exception {
		// Publishes a one-seat trip with target_gender 3 at a fixed departure time, using the four
		// coordinates of at.
		TestSupport.call(role(member) + "orderPublish", "", "uid=" + who[0] + "&token=" + who[1] + "&start_loc=甲&stop_loc=乙"
				+ "&start_lat=" + at[0] + "&start_lng=" + at[1] + "&end_lat=" + at[2] + "&end_lng=" + at[3]
				+ "&setoff_time=2030-01-01 08:00:00&target_gender=3&seat=1");
		// The new order's id is read back as the last orders row for this uid, so this relies on
		// Store.rows keeping insertion order.
		List<Map<String, String>> mine = Store.rows("orders", "uid", who[0]);
		return mine.get(mine.size() - 1).get("order_id");
	}

	private static void apply(String[] who, String member, String orderId) throws Exception {
		// Applies directly to another user's order, named by o_order_id.
		TestSupport.call(role(member) + "orderApplyDirect", "uid=" + who[0] + "&token=" + who[1] + "&o_order_id=" + orderId, null);
	}

	private static String lastRequest(String toUid) {
		// Newest request addressed to toUid, found by the same last-row rule as publish().
		List<Map<String, String>> rs = Store.rows("requests", "to_uid", toUid);
		return rs.get(rs.size() - 1).get("msg_id");
	}

	/** 从首页标题栏右侧进入行程页，再点其中一项 */
	private static <T extends Activity> T fromHub(int item, Class<T> cls) {
		// A fresh HomeActivity is built on each call, so one test can open several hub items in
		// turn.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_title_right).performClick();
		TripActivity trips = next(home, TripActivity.class);
		trips.findViewById(item).performClick();
		return next(trips, cls);
	}

	/** 列表第 position 行里的一个按钮 */
	private static void clickInRow(ListView list, int position, int id) {
		// Adapter positions count header rows first, so the data position is shifted by
		// getHeaderViewsCount; the row view is built fresh from the adapter and its button clicked
		// directly.
		list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(id).performClick();
	}

	/** 底部弹出的确认框点“确定” */
	private static void confirmPopup() {
		// Takes the latest popup shown anywhere in the app, so it has to follow directly after the
		// click that opens the confirm popup.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.tv_callphone_sos_enable).performClick();
	}

	@Test
	public void publishedAndAppliedTripsShowDetailsAndCancel() throws Exception {
		String[] driver = user("1");
		String driverOrder = publish(driver, "1", ROUTE);
		String[] me = user("2");
		String myOrder = publish(me, "2", NEAR);
		apply(me, "2", driverOrder);

		ReleaseRouteActivity release = fromHub(R.id.layout_line0, ReleaseRouteActivity.class);
		assertTrue(TestSupport.idleUntil(() -> rows(release.lvDriversOrPassengerMy) == 1
				&& rows(release.lvDriversOrPassengerApply) == 1));
		// 已申请页的详情带上那条行程
		clickInRow(release.lvDriversOrPassengerApply, 0, R.id.tv_detail);
		Intent details = shadowOf(release).getNextStartedActivity();
		assertEquals(RouteDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The extra holds the driver's start latitude as String.valueOf writes it, for example
		// "21.0" when north is 1.
		assertEquals(String.valueOf(ROUTE[0]), details.getStringExtra("start_lat"));
		assertEquals(driverOrder, details.getStringExtra("id"));
		// Building the details screen only checks that it can start from this intent.
		Robolectric.buildActivity(RouteDetailsActivity.class, details).setup();

		// 撤回申请，再取消自己发布的行程
		clickInRow(release.lvDriversOrPassengerApply, 0, R.id.tv_disinvited);
		confirmPopup();
		assertTrue(TestSupport.idleUntil(() -> rows(release.lvDriversOrPassengerApply) == 0));
		clickInRow(release.lvDriversOrPassengerMy, 0, R.id.tv_cancel_publishing);
		confirmPopup();
		assertTrue(TestSupport.idleUntil(() -> rows(release.lvDriversOrPassengerMy) == 0));
		// Status as the server stores it: my cancelled order reads "2" and the driver's order is
		// left at "0".
		assertEquals("2", Store.find("orders", "order_id", myOrder).get("status"));
		assertEquals("0", Store.find("orders", "order_id", driverOrder).get("status"));
		assertTrue(Store.rows("requests", "from_uid", me[0]).isEmpty());
	}

	@Test
	public void emptyListsShowNothing() throws Exception {
		// A fresh driver with no orders; settle() lets all three screens finish loading first,
		// since waiting for zero rows would pass at once.
		user("1");
		ReleaseRouteActivity release = fromHub(R.id.layout_line0, ReleaseRouteActivity.class);
		MyNewsActivity news = fromHub(R.id.layout_line2, MyNewsActivity.class);
		OrderActivity orders = fromHub(R.id.layout_line3, OrderActivity.class);
		settle();
		assertEquals(0, rows(release.lvDriversOrPassengerMy));
		assertEquals(0, rows(release.lvDriversOrPassengerApply));
		assertEquals(0, rows(news.lvDriversOrPassengerConduct));
		assertEquals(0, rows(orders.lvDriversOrPassengerConduct));
		assertEquals(0, rows(orders.lvDriversOrPassengerComplete));
	}

	@Test
	public void requestReachesOwnerWhoAcceptsIntoDeal() throws Exception {
		String[] me = user("1");
		String driverOrder = publish(me, "1", ROUTE);
		String[] passenger = user("2");
		String passengerOrder = publish(passenger, "2", NEAR);
		apply(passenger, "2", driverOrder);
		// The driver signs in again so the request list opens for the owner of the order.
		again(me, "1");

		// layout_line2 opens the list of requests sent to me.
		MyNewsActivity news = fromHub(R.id.layout_line2, MyNewsActivity.class);
		assertTrue(TestSupport.idleUntil(() -> rows(news.lvDriversOrPassengerConduct) == 1));
		// 详情页的路线：车主起点到乘客起点
		clickInRow(news.lvDriversOrPassengerConduct, 0, R.id.tv_place);
		Intent details = shadowOf(news).getNextStartedActivity();
		assertEquals(String.valueOf(NEAR[0]), details.getStringExtra("end_lat"));
		assertEquals(String.valueOf(ROUTE[0]), details.getStringExtra("start_lat"));

		// In this list tv_phone accepts the request; acceptance creates a deal that pairs both
		// orders and opens the orders screen.
		clickInRow(news.lvDriversOrPassengerConduct, 0, R.id.tv_phone);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(news).peekNextStartedActivity() != null));
		assertEquals(OrderActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> deal = Store.find("deals", "driver_order_id", driverOrder);
		assertEquals(passenger[0], deal.get("passenger_uid"));
		assertEquals(passengerOrder, deal.get("passenger_order_id"));
		// The passenger's order moves to status "1" once it is part of a deal.
		assertEquals("1", Store.find("orders", "order_id", passengerOrder).get("status"));
	}

	@Test
	public void requestAlreadyTakenFailsAndRefuseRemovesIt() throws Exception {
		String[] me = user("1");
		String driverOrder = publish(me, "1", ROUTE);
		String[] first = user("2");
		apply(first, "2", driverOrder);
		String[] second = user("2");
		apply(second, "2", driverOrder);
		String[] third = user("2");
		String thirdOrder = publish(third, "2", NEAR);
		// The reassignment keeps the new token, which the direct accept call needs.
		me = again(me, "1");
		TestSupport.call("driver/orderAccept", "uid=" + me[0] + "&token=" + me[1] + "&msg_id="
				+ Store.find("requests", "from_uid", first[0]).get("msg_id"), null);

		MyNewsActivity news = fromHub(R.id.layout_line2, MyNewsActivity.class);
		assertTrue(TestSupport.idleUntil(() -> rows(news.lvDriversOrPassengerConduct) == 1));
		clickInRow(news.lvDriversOrPassengerConduct, 0, R.id.tv_phone);
		// Accepting the taken request fails with a toast and starts nothing.
		assertTrue(TestSupport.idleUntil(() -> "抢单失败".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(news).getNextStartedActivity());

		// In this list tv_detail refuses the request: the row disappears and the request's status
		// becomes "2".
		clickInRow(news.lvDriversOrPassengerConduct, 0, R.id.tv_detail);
		assertTrue(TestSupport.idleUntil(() -> rows(news.lvDriversOrPassengerConduct) == 0));
		assertEquals("2", Store.find("requests", "from_uid", second[0]).get("status"));
		// The third passenger never applied, so that order stays at "0".
		assertEquals("0", Store.find("orders", "order_id", thirdOrder).get("status"));
	}

	private static Intent push(String action, String extras) {
		// Mimics a JPush broadcast: the app's category, the JSON payload in EXTRA_EXTRA and a
		// notification id of 7.
		return new Intent(action).addCategory("com.obbero.pinpin").putExtra(JPushInterface.EXTRA_EXTRA, extras)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
	}

	/** 前台是本应用的某个页面（推送弹窗要看这一点） */
	private static void foreground(Class<?> top) {
		// The fake task list holds one task whose top activity is top, which the receiver takes as
		// the app being in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
	}

	/** 语音引擎就绪（如设备那样回调），返回最后播报的文字 */
	private static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine does not report readiness by itself, so the test calls onInit with
		// SUCCESS as a device would before reading the last spoken text.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void pushNoticeBumpsCounterPopsUpAndOpensRequest() throws Exception {
		String[] me = user("1");
		String driverOrder = publish(me, "1", ROUTE);
		String[] passenger = user("2");
		String passengerOrder = publish(passenger, "2", NEAR);
		apply(passenger, "2", driverOrder);
		again(me, "1");
		GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
		// Push has to be enabled and the counter starts at 0 so that the later 1 counts only this
		// notice; destroying the TTS singleton makes the receiver create a new engine the test can
		// find.
		app.setSetupPush(true);
		app.setMatching_D(0);
		TTSController.getInstance(app).destroy();
		foreground(HomeActivity.class);
		// Type "1" carries both users, both orders and the request id, which the invite screen
		// opened later needs.
		String extras = "{\"t\":\"1\",\"role\":\"2\",\"puid\":\"" + passenger[0] + "\",\"poid\":\"" + passengerOrder
				+ "\",\"duid\":\"" + me[0] + "\",\"doid\":\"" + driverOrder + "\",\"msgid\":\"" + lastRequest(me[0]) + "\"}";

		// On receipt the counter rises, the notice is spoken and a popup activity starts because
		// the app is in front.
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras));
		assertTrue(TestSupport.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
		assertEquals(1, app.getMatching_D());
		assertEquals("有人申请您的路线", spoken());
		assertEquals(MainWeixinTitleRightsActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Opening the same notice sets the counter back to 0 and starts the invite screen for this
		// request.
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras));
		// Runs the queued main-thread work of the receiver before the result is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, app.getMatching_D());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ByOtherInviteActivity.class.getName(), open.getComponent().getClassName());
		ByOtherInviteActivity invite = Robolectric.buildActivity(ByOtherInviteActivity.class, open).setup().get();
		// The fare is filled in from the backend, so the click waits for it.
		assertTrue(TestSupport.idleUntil(() -> ((TextView) invite.findViewById(R.id.tv_howmuch)).getText().length() > 0));
		// Accepting the invite creates a deal with this driver and opens the orders screen.
		invite.findViewById(R.id.tv_invite_receiver).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null));
		assertEquals(OrderActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
		assertEquals(me[0], Store.find("deals", "passenger_order_id", passengerOrder).get("driver_uid"));
	}

	@Test
	public void orderNoticePopsUpAndOpensOrders() throws Exception {
		user("1");
		GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
		app.setSetupPush(true);
		app.setConduct_D(0);
		TTSController.getInstance(app).destroy();
		foreground(HomeActivity.class);

		// Type "2" is an order notice; it speaks a carpool request and raises the conduct counter
		// instead of the matching one.
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"t\":\"2\",\"role\":\"2\"}"));
		assertTrue(TestSupport.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
		assertEquals("有一条拼车请求", spoken());
		assertEquals(1, app.getConduct_D());
		Intent popup = shadowOf(app).getNextStartedActivity();
		MainWeixinTitleRightActivity notice = Robolectric.buildActivity(MainWeixinTitleRightActivity.class, popup).setup().get();
		// The popup shows the spoken text plus a prompt line below it.
		assertEquals("有一条拼车请求\n点击查看", ((TextView) notice.findViewById(R.id.textView2)).getText().toString());
		notice.findViewById(R.id.btn_game_win_check_price).performClick();
		assertEquals(OrderActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushNoticeForOtherRoleOnlyWarns() throws Exception {
		user("1");
		GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
		app.setSetupPush(true);
		app.setMatching_P(0);
		TTSController.getInstance(app).destroy();
		foreground(HomeActivity.class);
		// Role "1" here, where the other push tests use "2", makes the app speak a wrong-identity
		// warning.
		String extras = "{\"t\":\"2\",\"role\":\"1\"}";

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras));
		assertTrue(TestSupport.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
		assertEquals("使用的身份不正确", spoken());
		assertEquals(1, app.getConduct_P());
		// The warning starts no popup, and opening the notice below starts nothing either.
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pushTurnedOffInSetupBringsNoPopup() throws Exception {
		user("1");
		GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
		app.setSetupPush(true);
		app.setConduct_D(0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getWindow().getDecorView().findViewById(R.id.tv_setup).performClick();
		SetupActivity setup = next(home, SetupActivity.class);
		// The second switch on the setup screen turns push notices off, and its label changes to
		// match.
		setup.findViewById(R.id.mCheckSwithcButton2).performClick();
		assertEquals("已关闭", ((TextView) setup.findViewById(R.id.tv_2)).getText().toString());
		foreground(HomeActivity.class);

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"t\":\"2\",\"role\":\"2\"}"));
		// settle() is used because the test waits for nothing to happen; the counter must stay at
		// 0 and no popup may start.
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, app.getConduct_D());
	}

	@Test
	public void networkChangeBindsAliasAgain() throws Exception {
		String[] me = user("1");
		// The stored rid is cleared so the rebinding can be seen.
		Store.find("users", "uid", me[0]).put("rid", "");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, which the connectivity receiver sees on the broadcast
		// below.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The bound alias is the user's uid, written back as rid.
		assertTrue(TestSupport.idleUntil(() -> me[0].equals(Store.find("users", "uid", me[0]).get("rid"))));
	}

	@Test
	public void matchResultsListFittingTripsAndInvite() throws Exception {
		String[] near = user("2");
		String nearOrder = publish(near, "2", NEAR);
		String[] otherEnd = user("2");
		publish(otherEnd, "2", OTHER_END);
		// The driver publishes last so that the driver is the current user when the screens open.
		String[] me = user("1");
		String myOrder = publish(me, "1", ROUTE);

		ReleaseRouteActivity release = fromHub(R.id.layout_line0, ReleaseRouteActivity.class);
		assertTrue(TestSupport.idleUntil(() -> rows(release.lvDriversOrPassengerMy) == 1));
		// The click uses the header-shifted position of the first row, which opens matching for my
		// order.
		release.lvDriversOrPassengerMy.performItemClick(null, release.lvDriversOrPassengerMy.getHeaderViewsCount(), 0);
		MatchingResultActivity matching = next(release, MatchingResultActivity.class);
		// 按路线只有终点也相近的一位，按距离两位都有
		assertTrue(TestSupport.idleUntil(() -> matching.driversGroupData.size() == 1 && matching.driversDistanceData.size() == 2));
		assertEquals(nearOrder, matching.driversGroupData.get(0).get("info_id"));

		// Inviting from the route list writes a request from my order to the passenger's order.
		clickInRow(matching.lvDriversGroup, 0, R.id.btn_invite);
		assertTrue(TestSupport.idleUntil(() -> !Store.rows("requests", "to_uid", near[0]).isEmpty()));
		Map<String, String> r = Store.find("requests", "to_uid", near[0]);
		assertEquals(myOrder, r.get("from_order_id"));
		assertEquals(nearOrder, r.get("to_order_id"));
	}

	@Test
	public void passengerMatchesDriversOnRouteAndApplies() throws Exception {
		String[] driver = user("1");
		String driverOrder = publish(driver, "1", ROUTE);
		// A second driver on OTHER_END gives the passenger a trip that is not on the route.
		publish(user("1"), "1", OTHER_END);
		String[] me = user("2");
		publish(me, "2", NEAR);

		ReleaseRouteActivity release = fromHub(R.id.layout_line0, ReleaseRouteActivity.class);
		assertTrue(TestSupport.idleUntil(() -> rows(release.lvDriversOrPassengerMy) == 1));
		release.lvDriversOrPassengerMy.performItemClick(null, release.lvDriversOrPassengerMy.getHeaderViewsCount(), 0);
		MatchingResultActivity matching = next(release, MatchingResultActivity.class);
		// Only the driver on ROUTE is expected in the perfect-match list.
		assertTrue(TestSupport.idleUntil(() -> matching.passengerPerfectData.size() == 1));
		assertEquals(driverOrder, matching.passengerPerfectData.get(0).get("id"));

		clickInRow(matching.lvPassengerPerfect, 0, R.id.btn_invite);
		assertTrue(TestSupport.idleUntil(() -> !Store.rows("requests", "to_uid", driver[0]).isEmpty()));
		// from_member "2" marks the request as sent by a passenger.
		assertEquals("2", Store.find("requests", "to_uid", driver[0]).get("from_member"));
	}
}
