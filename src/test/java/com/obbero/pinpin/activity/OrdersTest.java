/*
 * Robolectric tests that drive the app's order screens against the in-process backend, then check
 * both what the screens show and the rows the backend keeps in Store. Helpers build state through
 * backend calls: user signs in a fresh phone number, deal has a driver publish, a passenger apply
 * directly and the driver accept, and voucher redeems a code. orders walks the Home, Trip and
 * Order screens to reach the order lists. The user signed in last is the app's current user, so
 * each test signs in the other party first and the acting party second.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.popup;
import static com.obbero.pinpin.TestSupport.text;
import static com.obbero.pinpin.TestSupport.rows;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.utils.TTSController;

import server.Store;
import server.WalletRoutes;

/** 订单：进行中与已完成、打电话、取消、导航去接乘客、上车与猜拳、付款、评价 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Shared counter for phone numbers. Each user call pre-increments it, so the first number
	 * built is 13700002001 and no two users in one run share a phone.
	 */
	private static int phones = 2000;

	@Before
	public void setUp() throws Exception {
		// The backend must be running before any sign-in or backend call in the test.
		TestSupport.startBackend();
	}

	/** 注册并登录一个新用户：{uid, token, phone}；最后登录的是应用当前的用户 */
	private static String[] user(String member) throws Exception {
		// again reads only the phone slot of this array; the uid and token come back from the
		// sign-in.
		return again(new String[] { "", "", "1370000" + (++phones) }, member);
	}

	private static String[] again(String[] who, String member) throws Exception {
		// Signing in makes this user the app's current user, and the uid and token are then read
		// from the application.
		GlobalVariables app = TestSupport.signIn(who[2], member);
		return new String[] { app.getUid(), app.getToken(), who[2] };
	}

	/**
	 * Query fragment put in front of every authenticated backend call.
	 */
	private static String auth(String[] who) {
		return "uid=" + who[0] + "&token=" + who[1];
	}

	/** 车主发布、乘客申请、车主接受：成交一笔（约 12 公里）；返回 deal_id */
	private static String deal(String[] driver, String[] passenger) throws Exception {
		// The driver's trip runs from 31.20,121.40 to 31.29,121.48, with a departure far ahead,
		// one seat and target_gender 3. The passenger's copy moves only the start latitude to
		// 31.205, because "31.20" appears nowhere else in the string.
		String trip = "&start_loc=甲&stop_loc=乙&start_lat=31.20&start_lng=121.40&end_lat=31.29&end_lng=121.48"
				+ "&setoff_time=2030-01-01 08:00:00&target_gender=3&seat=1";
		TestSupport.call("driver/orderPublish", "", auth(driver) + trip);
		// The driver's order must be read after it is published and before the passenger applies.
		// The last row of the driver's orders is taken as the one just created.
		List<Map<String, String>> orders = Store.rows("orders", "uid", driver[0]);
		TestSupport.call("passenger/orderPublish", "", auth(passenger) + trip.replace("31.20", "31.205"));
		TestSupport.call("passenger/orderApplyDirect", auth(passenger) + "&o_order_id=" + orders.get(orders.size() - 1).get("order_id"), null);
		// The request row is found by the passenger's uid, which is unique because each passenger
		// is a new user. Accepting that request creates the deal row.
		TestSupport.call("driver/orderAccept", auth(driver) + "&msg_id=" + Store.find("requests", "from_uid", passenger[0]).get("msg_id"), null);
		return Store.find("deals", "passenger_uid", passenger[0]).get("deal_id");
	}

	/** 乘客兑换来的一张拼车券 */
	private static String voucher(String[] passenger, String money) throws Exception {
		// The code is unique to this passenger and is registered with its amount before it is
		// redeemed, so the resulting voucher row can be found by uid.
		WalletRoutes.voucherCodes.put("DEAL" + passenger[0], money);
		TestSupport.call("person/voucherAdd", auth(passenger) + "&code=DEAL" + passenger[0], null);
		return Store.find("vouchers", "uid", passenger[0]).get("voucher_id");
	}

	/** 从首页标题栏右侧进入行程页，再进“我的订单” */
	private static OrderActivity orders() throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_title_right).performClick();
		TripActivity trips = next(home, TripActivity.class);
		trips.findViewById(R.id.layout_line3).performClick();
		OrderActivity orders = next(trips, OrderActivity.class);
		// Each test makes a single deal for the current user, so exactly one row is expected
		// across the ongoing and completed lists. The wait also covers the lists loading.
		assertTrue(TestSupport.idleUntil(() -> rows(orders.lvDriversOrPassengerConduct) + rows(orders.lvDriversOrPassengerComplete) == 1));
		return orders;
	}

	private static void clickInRow(ListView list, int id) {
		// The adapter of a list with headers counts the headers first, so the position equal to
		// the header count is the first order. A fresh row view is built and its child clicked,
		// which only works if click handlers are attached in getView.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(id).performClick();
	}

	@Test
	public void ongoingOrderCallsOtherPartyAndCancels() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		String dealId = deal(driver, me);
		OrderActivity orders = orders();
		assertEquals(1, rows(orders.lvDriversOrPassengerConduct));

		// The current user is the passenger, so the call must go to the driver's phone.
		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_phone);
		Intent call = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + driver[2], call.getDataString());

		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_cancel);
		// Cancel opens a confirmation popup whose tv_callphone_sos_enable button confirms; the
		// deal's status then becomes "2".
		popup().getContentView().findViewById(R.id.tv_callphone_sos_enable).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(orders.lvDriversOrPassengerConduct) == 0));
		assertEquals("2", Store.find("deals", "deal_id", dealId).get("status"));
	}

	@Test
	public void boardedOrderCannotBeCancelled() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		String dealId = deal(driver, me);
		// Boarding is marked straight on the backend. After that the cancel is refused, the screen
		// shows its generic failure toast, and the deal keeps status "0".
		TestSupport.call("passenger/onCar", auth(me) + "&deal_id=" + dealId, null);
		OrderActivity orders = orders();

		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_cancel);
		popup().getContentView().findViewById(R.id.tv_callphone_sos_enable).performClick();
		assertTrue(TestSupport.idleUntil(() -> "网络请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, rows(orders.lvDriversOrPassengerConduct));
		assertEquals("0", Store.find("deals", "deal_id", dealId).get("status"));
	}

	@Test
	public void driverNavigatesToPassengerUntilArrival() throws Exception {
		// The passenger signs in first so that the driver is the current user.
		String[] passenger = user("2");
		String[] me = user("1");
		deal(me, passenger);
		GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
		app.setSetupSimulationNav(true);
		// The shared speech controller is destroyed before navigation opens; the spoken text is
		// later read from the last TextToSpeech instance.
		TTSController.getInstance(app).destroy();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// This fix is 0.001 degrees of latitude, about 110 metres, from the passenger's start at
		// 31.205,121.40. The test expects navigation to report arrival and return to the order
		// screen.
		here.setLatitude(31.204);
		here.setLongitude(121.40);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		OrderActivity orders = orders();

		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_detail);
		PassengerNavigationActivity navi = next(orders, PassengerNavigationActivity.class);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(navi).peekNextStartedActivity() != null));
		assertEquals(OrderActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The init callback is fired by hand with SUCCESS, and the arrival message is then
		// expected to be the last text spoken.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("已到达乘客地点，将退出导航", shadowOf(tts).getLastSpokenText());
	}

	/** 手机猛摇一下（加速度超过 19） */
	private static void shake() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// An x value of 25 is above the threshold of 19. The event goes to the listeners
		// registered with the application's sensor manager.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { 25, 0, 0 }).build());
	}

	/** 乘客在订单里点上车，进入游戏并出手；返回游戏页 */
	private static GamesActivity boardAndPlay(String dealId) throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added only when none exists, so the game screen can register for it
		// and shake finds the same sensor.
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		OrderActivity orders = orders();
		// tv_place is the boarding button and is confirmed in the popup. The deal's deal_finish
		// becomes "2" and the game screen opens.
		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_place);
		popup().getContentView().findViewById(R.id.tv_callphone_sos_enable).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(orders).peekNextStartedActivity() != null));
		assertEquals("2", Store.find("deals", "deal_id", dealId).get("deal_finish"));
		GamesActivity games = next(orders, GamesActivity.class);
		games.findViewById(R.id.btn_start_game).performClick();
		// game_id is set once the backend answers the start; callers use it to look up the game
		// row.
		assertTrue(TestSupport.idleUntil(() -> games.game_id != null));
		return games;
	}

	private static String passengerGesture(String gameId) {
		return Store.find("games", "game_id", gameId).get("passenger_gesture");
	}

	@Test
	public void passengerBoardsWinsShakeGameAndDiscountShowsInPayment() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		String dealId = deal(driver, me);
		GamesActivity games = boardAndPlay(dealId);
		// 车主出输给乘客的一手：1 剪刀 2 石头 3 布
		int pg = Integer.parseInt(passengerGesture(games.game_id));
		// pg - 1 is the gesture that loses to pg, and 3 is used when pg is 1. For example, a
		// passenger rock (2) meets driver 1, a passenger paper (3) meets driver 2, and a passenger
		// scissors (1) meets driver 3.
		TestSupport.call("driver/gameStart", auth(driver) + "&deal_id=" + dealId + "&gesture=" + (pg == 1 ? 3 : pg - 1), null);
		shake();
		int price = Integer.parseInt(Store.find("deals", "deal_id", dealId).get("price"));
		// The reward is a fifth of the price with integer division, so a price of 12 gives 2 off.
		assertTrue(TestSupport.idleUntil(() -> text(games, R.id.tv_reward).equals("乘客赢了，车费减免" + price / 5 + "元")));

		OrderActivity orders = orders();
		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_pay);
		PayOrederActivity pay = next(orders, PayOrederActivity.class);
		assertTrue(TestSupport.idleUntil(() -> text(pay, R.id.tv_gamevalue).equals(String.valueOf(price / 5))));
		// The cast to double gives the expected text a decimal part: for a price of 12 the amount
		// due reads "10.0".
		assertEquals(String.valueOf((double) (price - price / 5)), text(pay, R.id.tv_ordermoney));
	}

	@Test
	public void drawReplaysTheGame() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		String dealId = deal(driver, me);
		GamesActivity games = boardAndPlay(dealId);
		String first = games.game_id;
		// The driver plays the passenger's own gesture, so the game is a draw.
		TestSupport.call("driver/gameStart", auth(driver) + "&deal_id=" + dealId + "&gesture=" + passengerGesture(first), null);
		shake();
		assertTrue(TestSupport.idleUntil(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.btn_game_win_check_price) != null));
		// who_win "0" marks the draw on the first game.
		assertEquals("0", Store.find("games", "game_id", first).get("who_win"));

		// The draw popup's button starts a new game, so game_id changes. The new game has status
		// "1" and the deal keeps discount "0".
		popup().getContentView().findViewById(R.id.btn_game_win_check_price).performClick();
		assertTrue(TestSupport.idleUntil(() -> !first.equals(games.game_id)));
		assertEquals("1", Store.find("games", "game_id", games.game_id).get("status"));
		assertEquals("0", Store.find("deals", "deal_id", dealId).get("discount"));
	}

	private static PayOrederActivity payScreen(String[] me, String dealId) throws Exception {
		// Boarding is marked on the backend so the order row offers the pay button.
		TestSupport.call("passenger/onCar", auth(me) + "&deal_id=" + dealId, null);
		OrderActivity orders = orders();
		clickInRow(orders.lvDriversOrPassengerConduct, R.id.tv_pay);
		PayOrederActivity pay = next(orders, PayOrederActivity.class);
		String price = Store.find("deals", "deal_id", dealId).get("price");
		// Waiting for the price to appear means the deal has loaded before any coupon is chosen.
		assertTrue(TestSupport.idleUntil(() -> text(pay, R.id.ll_routetimevalue).equals(price)));
		return pay;
	}

	/** 从钱包选一张券 */
	private static void pickCoupon(PayOrederActivity pay, String voucherId, String money) {
		pay.findViewById(R.id.tv_dj).performClick();
		Intent picker = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyWalletActivity.class.getName(), picker.getComponent().getClassName());
		// The wallet screen is never run. Its answer is delivered with result code 20 and the
		// couponid and couponmoney extras that the pay screen reads.
		shadowOf(pay).receiveResult(picker, 20, new Intent().putExtra("couponid", voucherId).putExtra("couponmoney", money));
	}

	/** 用 10 元券经支付宝付款：未付时券仍可用，付了订单记为已付、券用掉 */
	@Test
	public void unpaidAlipayLeavesOrderUnpaidUntilPaid() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		String dealId = deal(driver, me);
		String voucherId = voucher(me, "10");
		PayOrederActivity pay = payScreen(me, dealId);
		pickCoupon(pay, voucherId, "10");

		pay.findViewById(R.id.btn_ok_pay).performClick();
		// With PayTask in its default unpaid state, payment fails with 6001. Nothing is started,
		// the deal stays at deal_finish "2" and the voucher stays at finish "1".
		assertTrue(TestSupport.idleUntil(() -> "支付失败6001".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
		assertEquals("2", Store.find("deals", "deal_id", dealId).get("deal_finish"));
		assertEquals("1", Store.find("vouchers", "voucher_id", voucherId).get("finish"));

		// This static flag makes PayTask report success. finally resets it so later tests see the
		// failing default.
		PayTask.setPaidForTest(true);
		try {
			pay.findViewById(R.id.btn_ok_pay).performClick();
			assertTrue(TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
			assertEquals(EvaluationActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
			// A successful payment moves deal_finish to "3" and the voucher's finish to "5".
			assertTrue(TestSupport.idleUntil(() -> "3".equals(Store.find("deals", "deal_id", dealId).get("deal_finish"))));
			assertEquals("5", Store.find("vouchers", "voucher_id", voucherId).get("finish"));
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	@Test
	public void couponCoveringFarePaysNothing() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		String dealId = deal(driver, me);
		String voucherId = voucher(me, "100");
		PayOrederActivity pay = payScreen(me, dealId);
		pickCoupon(pay, voucherId, "100");
		// A 100 coupon exceeds the fare, so the amount due is "0". Paying then opens evaluation
		// even though PayTask is in its failing default.
		assertEquals("0", text(pay, R.id.tv_ordermoney));

		pay.findViewById(R.id.btn_ok_pay).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
		assertEquals(EvaluationActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", Store.find("deals", "deal_id", dealId).get("deal_finish"));
		assertEquals("5", Store.find("vouchers", "voucher_id", voucherId).get("finish"));
	}

	/** 已付清的一笔，乘客从“已完成”进入评价页，标签已载入 */
	private static EvaluationActivity rate(String[] driver, String[] me) throws Exception {
		String dealId = deal(driver, me);
		TestSupport.call("passenger/onCar", auth(me) + "&deal_id=" + dealId, null);
		// Paying nothing with a 100 voucher completes the deal, which moves it to the completed
		// list. There, the row's tv_pay button opens evaluation.
		TestSupport.call("passenger/payNothing", auth(me) + "&deal_id=" + dealId + "&voucher_id=" + voucher(me, "100"), null);
		OrderActivity orders = orders();
		clickInRow(orders.lvDriversOrPassengerComplete, R.id.tv_pay);
		EvaluationActivity evaluation = next(orders, EvaluationActivity.class);
		GridView tags = (GridView) evaluation.findViewById(R.id.pGridView);
		// The backend returns six tags. Waiting for all of them means tag clicks land on loaded
		// items.
		assertTrue(TestSupport.idleUntil(() -> tags.getAdapter().getCount() == 6));
		return evaluation;
	}

	@Test
	public void passengerRatesDriverWithTagRankAndText() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		EvaluationActivity evaluation = rate(driver, me);
		GridView tags = (GridView) evaluation.findViewById(R.id.pGridView);
		// Position 1, the second tag, is stored as tag_ids "2," with a trailing comma, and that
		// tag's count in the driver's list becomes 1.
		tags.performItemClick(null, 1, 1);
		evaluation.room_ratingbar.setRating(4);
		evaluation.et_person_nick.setText("准时到达");
		evaluation.findViewById(R.id.btn_quit_login).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(evaluation).peekNextStartedActivity() != null));

		Map<String, String> comment = Store.find("comments", "from_uid", me[0]);
		assertEquals(driver[0], comment.get("to_uid"));
		assertEquals("2,", comment.get("tag_ids"));
		assertEquals("4", comment.get("rank"));
		assertEquals("准时到达", comment.get("content"));
		assertEquals("1", TestSupport.call("person/getCommentTagList", auth(me) + "&page=1&o_uid=" + driver[0], null)
				.getJSONArray("list").getJSONObject(1).getString("count"));
	}

	@Test
	public void ratingWithoutTagKeepsRankOnly() throws Exception {
		String[] driver = user("1");
		String[] me = user("2");
		EvaluationActivity evaluation = rate(driver, me);
		evaluation.room_ratingbar.setRating(3);
		evaluation.findViewById(R.id.btn_quit_login).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(evaluation).peekNextStartedActivity() != null));

		Map<String, String> comment = Store.find("comments", "from_uid", me[0]);
		// With no tag chosen, tag_ids is empty. The deal still records the comment with
		// passenger_commented "1".
		assertEquals("", comment.get("tag_ids"));
		assertEquals("3", comment.get("rank"));
		assertEquals("1", Store.find("deals", "passenger_uid", me[0]).get("passenger_commented"));
	}
}
