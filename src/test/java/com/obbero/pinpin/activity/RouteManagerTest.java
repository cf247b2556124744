/*
 * Robolectric tests that drive the "my route" screens and the pages they open, against a backend
 * started before each test, and then check the rows left in Store. The helpers applied, dealt and
 * arrived build the trip state through direct backend calls. applied has both users sign in and
 * publish a trip, and the passenger applies. dealt has the driver accept, and arrived confirms
 * boarding and arrival. openMyRoute always enters through TripActivity. Each test waits with
 * idleUntil for asynchronous list loads, clicks buttons on the rows, and asserts on the next
 * started Intent and on Store. Activity controllers collected in opened are shut down in tearDown.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.Store;

/** 我的路线：四个列表、详情、同意/拒绝/撤回请求、上车与到达、付款、评价、用户资料 */
@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {

	/**
	 * Static so that it keeps counting across test methods, because JUnit builds a new instance
	 * for each test. Each applied call takes two values, for example next=10 gives passenger
	 * "13600000010" and driver "13600000011", so every test signs in fresh accounts unless it
	 * passes an existing phone.
	 */
	private static int next = 10;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so the backend calls made by the helpers and by the activities
		// have a server to answer them.
		TestSupport.startBackend();
	}

	/**
	 * Only controllers added here are torn down. Activities built with a bare setup().get(), such
	 * as PayActivity or the detail pages, are left as they are.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		// 导航是进程里唯一的一个，关掉页面以免旧页面还听着它
		for (ActivityController<?> c : opened) {
			// Walks each activity through the end of its normal lifecycle, so whatever it releases
			// in onPause, onStop and onDestroy is released before the next test starts.
			c.pause().stop().destroy();
		}
		// The payment test switches the WeChat stub to answer "paid". Resetting it here keeps
		// later tests on the default unpaid answer.
		WXAPIFactory.setPaidForTest(false);
	}

	/**
	 * Convenience overload that gives the passenger a fresh phone number.
	 */
	private String[] applied(boolean asDriver) throws Exception {
		return applied(asDriver, "136000000" + next++);
	}

	/**
	 * 车主与乘客各发布一条行程，乘客向车主申请；最后登录的是 asDriver 所指的一方（乘客的手机号已注册时重新登录）。
	 * 返回 [车主, 乘客] 的 uid/token 参数
	 */
	private String[] applied(boolean asDriver, String passengerPhone) throws Exception {
		String driverPhone = "136000000" + next++;
		// The side that is not asDriver signs in first. The second signIn therefore leaves the
		// application logged in as the side the test acts as. The driver always signs in with "1"
		// and the passenger with "2".
		GlobalVariables app = TestSupport.signIn(asDriver ? passengerPhone : driverPhone, asDriver ? "2" : "1");
		String first = "uid=" + app.getUid() + "&token=" + app.getToken();
		app = TestSupport.signIn(asDriver ? driverPhone : passengerPhone, asDriver ? "1" : "2");
		String second = "uid=" + app.getUid() + "&token=" + app.getToken();
		// Puts the two credential strings back into driver and passenger order, whichever of them
		// signed in first.
		String driver = asDriver ? second : first, passenger = asDriver ? first : second;
		// Both trips share these endpoints. The start (39.90, 116.40) is the passenger pickup
		// point that later tests expect in extras and on the map.
		String trip = "&start_loc=A&stop_loc=B&start_lat=39.90&start_lng=116.40&end_lat=39.98&end_lng=116.31"
				+ "&setoff_time=2026-12-20 08:00:00&target_gender=3";
		TestSupport.call("driver/orderPublish", "", driver + trip);
		TestSupport.call("passenger/orderPublish", "", passenger + trip + "&seat=1");
		String driverUid = uid(driver);
		// Takes the driver's first order row, which is the one just published because the driver
		// account is new.
		String driverOrder = Store.rows("orders", "uid", driverUid).get(0).get("order_id");
		// For this call the parameters go in the second argument with a null third, while the
		// publish calls above pass them in the third.
		TestSupport.call("passenger/orderApplyDirect", passenger + "&o_uid=" + driverUid + "&o_order_id=" + driverOrder, null);
		// Sets the app's own start point to (39.91, 116.41), the same spot that located() reports
		// as the GPS fix. Distance and map assertions measure from here.
		app.setStartPoint(new LatLonPoint(39.91, 116.41));
		return new String[] { driver, passenger };
	}

	/** 参数串 "uid=…&token=…" 里的 uid */
	private static String uid(String who) {
		// Skips the four characters of "uid=" and stops at the first '&'. For example,
		// "uid=42&token=t" gives "42".
		return who.substring(4, who.indexOf('&'));
	}

	private String[] dealt(boolean asDriver) throws Exception {
		// Convenience overload with a fresh passenger phone.
		return dealt(asDriver, "136000000" + next++);
	}

	/** 车主已同意申请，成交为订单；返回 [车主, 乘客, 订单号] */
	private String[] dealt(boolean asDriver, String passengerPhone) throws Exception {
		String[] who = applied(asDriver, passengerPhone);
		String driverUid = uid(who[0]);
		// The request row addressed to the driver holds the msg_id that acceptApply takes as
		// act_id.
		String msg = Store.rows("requests", "to_uid", driverUid).get(0).get("msg_id");
		TestSupport.call("circuit/acceptApply", who[0] + "&act_id=" + msg, null);
		// The deal id is read back from the deals row that acceptApply created for this driver.
		return new String[] { who[0], who[1], Store.rows("deals", "driver_uid", driverUid).get(0).get("deal_id") };
	}

	/** 从行程中心的“我的路线”进入 */
	private MyRouteActivity openMyRoute() throws Exception {
		// Goes through TripActivity's rl_all click and builds MyRouteActivity from the Intent it
		// started, so the route page gets exactly the extras the real entry sets.
		TripActivity trip = Robolectric.buildActivity(TripActivity.class).setup().get();
		trip.findViewById(R.id.rl_all).performClick();
		Intent next = shadowOf(trip).getNextStartedActivity();
		// Registered in opened so that tearDown destroys it.
		ActivityController<MyRouteActivity> c = Robolectric.buildActivity(MyRouteActivity.class, next).setup();
		opened.add(c);
		return c.get();
	}

	private static View row(ListView list, int position) {
		// Adapter positions count header views, so the position is shifted by the header count.
		// The null convertView makes the adapter inflate a new row view on every call.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Puts a GPS fix at the same point as the start point set in applied, for screens that read
	 * the last known location.
	 */
	private static void located() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.41);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider must be enabled, otherwise the stored last known location would not be
		// served as a current position.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void driverSeesApplicationOpensItsDetailsAndAcceptsIt() throws Exception {
		String[] who = applied(true);
		MyRouteActivity route = openMyRoute();
		// The list loads asynchronously, so the test waits until the apply list holds the one
		// application.
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerApply) == 1));
		// 从我所在处（39.91, 116.41）到乘客上车点约 1.4 公里
		String away = ((TextView) row(route.lvDriversOrPassengerApply, 0).findViewById(R.id.tv_time_and_distance)).getText().toString();
		// Worked figures: 0.01° of latitude is about 1.11 km, and 0.01° of longitude at about
		// 39.9° is about 0.85 km. That gives a straight line of about 1.40 km, so the pattern
		// accepts 1300–1499 m, a newline and then a minute count.
		assertTrue(away, away.matches(" 1[34]\\d\\d m\n \\d+ min"));

		row(route.lvDriversOrPassengerApply, 0).findViewById(R.id.btn_detail).performClick();
		// The detail page may be started after a backend reply, so the test waits for a queued
		// start before taking the Intent.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(route).peekNextStartedActivity() != null));
		Intent detail = shadowOf(route).getNextStartedActivity();
		assertEquals(InviteOrApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
		// 对方（乘客）的上车点
		assertEquals("39.90", detail.getStringExtra("end_lat"));
		InviteOrApplyDetailActivity details = Robolectric.buildActivity(InviteOrApplyDetailActivity.class, detail).setup().get();
		details.findViewById(R.id.iv_header).performClick();
		// Clicking the header in the details opens the applicant's profile, keyed by the
		// passenger's uid.
		assertEquals(uid(who[1]), shadowOf(details).getNextStartedActivity().getStringExtra("id"));

		row(route.lvDriversOrPassengerApply, 0).findViewById(R.id.btn_accept).performClick();
		// After the accept, the row leaves the apply list and the deal row starts with deal_finish
		// "1".
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerApply) == 0));
		Map<String, String> deal = Store.find("deals", "driver_uid", uid(who[0]));
		assertEquals("1", deal.get("deal_finish"));
		// 成交后出现在“进行中”
		MyRouteActivity again = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(again.lvDriversOrPassengerConduct) == 1));
	}

	@Test
	public void passengerWithdrawsHisApplicationAndAcceptingItThenFails() throws Exception {
		String[] who = applied(false);
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerMy) == 1));
		// The msg_id is captured before withdrawing, because the request row is deleted
		// afterwards.
		String msg = Store.rows("requests", "from_uid", uid(who[1])).get(0).get("msg_id");

		row(route.lvDriversOrPassengerMy, 0).findViewById(R.id.btn_cancel).performClick();
		// Withdrawing asks for confirmation in a popup. The latest popup window holds the confirm
		// button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_cancel_invite_ok).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerMy) == 0));
		assertNull(Store.find("requests", "msg_id", msg));
		// 撤回的请求车主已不能同意
		JSONObject late = TestSupport.call("circuit/acceptApply", who[0] + "&act_id=" + msg, null);
		// The withdrawn request no longer exists, so the driver's late accept returns state 0.
		assertEquals(0, late.getInt("state"));
	}

	@Test
	public void driverNavigatesToThePassengerThenConfirmsBoardingAndArrival() throws Exception {
		String[] who = dealt(true);
		// The fix is stored before the route page opens, so navigation already has a position.
		located();
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerConduct) == 1));

		row(route.lvDriversOrPassengerConduct, 0).findViewById(R.id.btn_navigation).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(route).peekNextStartedActivity() != null));
		Intent navi = shadowOf(route).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), navi.getComponent().getClassName());
		ActivityController<NavigationActivity> nc = Robolectric.buildActivity(NavigationActivity.class, navi).setup();
		opened.add(nc);
		nc.get().findViewById(R.id.btn_begin).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(nc.get()).peekNextStartedActivity() != null));
		// One click on btn_begin starts two activities. getNextStartedActivity takes them in
		// order, first the taximeter and then the game.
		assertEquals(TeximeterActivity.class.getName(), shadowOf(nc.get()).getNextStartedActivity().getComponent().getClassName());
		Intent game = shadowOf(nc.get()).getNextStartedActivity();
		assertEquals(GamesActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(who[2], game.getStringExtra("deal_id"));
		// Beginning the trip moves the deal from "1" to "2"; "2" is what the confirmation button
		// below depends on.
		assertEquals("2", Store.find("deals", "deal_id", who[2]).get("deal_finish"));

		// 已上车：车主确认到达目的地
		MyRouteActivity again = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(again.lvDriversOrPassengerConduct) == 1));
		View item = row(again.lvDriversOrPassengerConduct, 0);
		// Once the deal is at "2", the ongoing row shows the arrival confirmation button.
		assertEquals(View.VISIBLE, item.findViewById(R.id.btn_confirmation).getVisibility());
		item.findViewById(R.id.btn_confirmation).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(again.lvDriversOrPassengerConduct) == 0));
		// Confirming arrival writes an arrivals row and removes the deal from the ongoing list.
		assertNotNull(Store.find("arrivals", "deal_id", who[2]));
	}

	@Test
	public void ongoingOrderDetailsShowTheRouteAndCancelGoesToCancelOrder() throws Exception {
		String[] who = dealt(false);
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerConduct) == 1));
		row(route.lvDriversOrPassengerConduct, 0).findViewById(R.id.btn_detail).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(route).peekNextStartedActivity() != null));
		Intent detail = shadowOf(route).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The order detail receives the deal id under the extra name act_id.
		assertEquals(who[2], detail.getStringExtra("act_id"));
		ActivityController<OrderDetailActivity> oc = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
		opened.add(oc);
		assertEquals("A", ((TextView) oc.get().findViewById(R.id.tv_start)).getText().toString());

		// 乘客“下一步”进入猜拳游戏
		oc.get().findViewById(R.id.btn_start_navigation).performClick();
		// As a passenger, the next-step button passes the same deal id on under deal_id.
		assertEquals(who[2], shadowOf(oc.get()).getNextStartedActivity().getStringExtra("deal_id"));

		oc.get().findViewById(R.id.btn_cancel_order).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_ok).performClick();
		// The cancel popup's OK button only opens CancelOrderActivity, with the deal id under
		// "id". The backend call that page would send is made directly below.
		Intent cancel = shadowOf(oc.get()).getNextStartedActivity();
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals(who[2], cancel.getStringExtra("id"));
		// 取消订单（CancelOrderActivity 发送的接口）
		assertEquals(1, TestSupport.call("line/cancelOrder", who[1] + "&act_id=" + who[2] + "&reason=x", null).getInt("state"));
		// After cancelling, the deal's status field becomes "2".
		assertEquals("2", Store.find("deals", "deal_id", who[2]).get("status"));
	}

	/** 车主确认乘客上车并到达目的地；返回车主查付款状态用的参数 */
	private static String arrived(String[] who) throws Exception {
		// Boarding must come before affirmDestination. The flower-box test shows that payment is
		// refused until arrival has been confirmed.
		TestSupport.call("circuit/haveGotOn", who[0] + "&act_id=" + who[2], null);
		Map<String, String> deal = Store.find("deals", "deal_id", who[2]);
		// Both order ids are taken from the deal: info_id is the passenger order and order_id the
		// driver order. The same pair also keys getPayStatus.
		String ids = "&info_id=" + deal.get("passenger_order_id") + "&order_id=" + deal.get("driver_order_id");
		TestSupport.call("circuit/affirmDestination", who[0] + ids, null);
		return who[0] + ids;
	}

	/** 乘客两笔已到达的订单，用微信付第一笔：未付时不算，付了只有这一笔记为已付，感谢页显示金额与车主名字 */
	@Test
	public void passengerPaysThroughWechatOnlyWhenPaidThenComments() throws Exception {
		String[] who = dealt(false);
		// Passing the first passenger's stored phone makes the second deal belong to the same
		// passenger, signed in again, with a new driver.
		String[] other = dealt(false, Store.find("users", "uid", uid(who[1])).get("phone"));
		String status = arrived(who);
		arrived(other);
		Map<String, String> deal = Store.find("deals", "deal_id", who[2]), otherDeal = Store.find("deals", "deal_id", other[2]);
		// Before payment, getPayStatus answers state 0.
		assertEquals(0, TestSupport.call("circuit/getPayStatus", status, null).getInt("state"));

		MyRouteActivity route = openMyRoute();
		// Both arrived deals stay in the ongoing list until paid.
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerConduct) == 2));
		row(route.lvDriversOrPassengerConduct, 0).findViewById(R.id.btn_payment).performClick();
		Intent payIntent = shadowOf(route).getNextStartedActivity();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		TextView orderNum = (TextView) pay.findViewById(R.id.tv_order_num);
		// The order number is filled in after a backend reply. The amount is read only after it
		// appears.
		assertTrue(TestSupport.idleUntil(() -> orderNum.getText().length() > 0));
		assertEquals(deal.get("price"), TestSupport.text(pay, R.id.tv_order_money));

		// 微信替身答复未付：不算付款
		((CheckBox) pay.findViewById(R.id.cb_pay_wechat)).setChecked(true);
		pay.findViewById(R.id.btn_pay_order).performClick();
		assertTrue(TestSupport.idleUntil(TestSupport::wechatAnswered));
		// The stub's unpaid answer shows up as the "user cancelled" toast, and the deal stays at
		// "2".
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertEquals("2", deal.get("deal_finish"));

		// From here on the stub answers paid, until tearDown resets it.
		WXAPIFactory.setPaidForTest(true);
		pay.findViewById(R.id.btn_pay_order).performClick();
		assertTrue(TestSupport.idleUntil(TestSupport::wechatAnswered));
		assertTrue(TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
		Intent done = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayAndCommentActivity.class.getName(), done.getComponent().getClassName());
		// Only the paid deal moves to "3". The passenger's other arrived deal stays at "2".
		assertEquals("3", deal.get("deal_finish"));
		assertEquals("2", otherDeal.get("deal_finish"));
		// Here a WeChat payment reports type 1, while the flower-box payment in the next test
		// reports 0.
		assertEquals(1, TestSupport.call("circuit/getPayStatus", status, null).getInt("type"));

		PayAndCommentActivity thanks = Robolectric.buildActivity(PayAndCommentActivity.class, done).setup().get();
		assertEquals("成功收到成本分摊\n" + deal.get("price") + "元", TestSupport.text(thanks, R.id.tv_pay_and_comment_money));
		assertEquals(Store.find("users", "uid", deal.get("driver_uid")).get("name"), TestSupport.text(thanks, R.id.tv_name));
		// 评价车主：标签来自 owner/labelList
		thanks.findViewById(R.id.btn_go_comment).performClick();
		CommentUserActivity comment = Robolectric.buildActivity(CommentUserActivity.class,
				shadowOf(thanks).getNextStartedActivity()).setup().get();
		LinearLayout labels = (LinearLayout) comment.findViewById(R.id.layout_label_container);
		// Labels come from the owner/labelList call, so the container stays empty until that reply
		// arrives.
		assertTrue(TestSupport.idleUntil(() -> labels.getChildCount() > 0));
		((ViewGroup) labels.getChildAt(0)).getChildAt(1).performClick();
		((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
		((TextView) comment.findViewById(R.id.et_commend)).setText("准时");
		// Commit stores the rating, the text and the clicked label, then finishes the page. The
		// test waits for isFinishing before reading the comments row.
		comment.findViewById(R.id.btn_commit).performClick();
		assertTrue(TestSupport.idleUntil(() -> comment.isFinishing()));
		Map<String, String> c = Store.find("comments", "deal_id", who[2]);
		// Clicking the second child of the first label group stores tag_ids "2," for this deal.
		assertEquals("2,", c.get("tag_ids"));
		// “已完成”里显示已评价
		MyRouteActivity again = openMyRoute();
		// The commented deal now appears in the completed list, and its comment button reads
		// "已评价".
		assertTrue(TestSupport.idleUntil(() -> rows(again.lvDriversOrPassengerComplete) == 1));
		assertEquals("已评价", ((TextView) row(again.lvDriversOrPassengerComplete, 0).findViewById(R.id.btn_comment)).getText());
	}

	/** 付款页的另一个付款框（送礼花）：直接记为已付，车主查到的付款方式为 0 */
	@Test
	public void passengerPaysWithTheFlowerBox() throws Exception {
		String[] who = dealt(false);
		// Only boarding is confirmed at first, so the pay call before affirmDestination can be
		// checked to fail.
		TestSupport.call("circuit/haveGotOn", who[0] + "&act_id=" + who[2], null);
		Map<String, String> deal = Store.find("deals", "deal_id", who[2]);
		String ids = "&info_id=" + deal.get("passenger_order_id") + "&order_id=" + deal.get("driver_order_id");
		// 未到达不能付款
		assertEquals(0, TestSupport.call("line/pay", who[1] + ids + "&money=", null).getInt("state"));
		TestSupport.call("circuit/affirmDestination", who[0] + ids, null);

		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerConduct) == 1));
		row(route.lvDriversOrPassengerConduct, 0).findViewById(R.id.btn_payment).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(route).getNextStartedActivity()).setup().get();
		((CheckBox) pay.findViewById(R.id.cb_pay_unionpay)).setChecked(true);
		pay.findViewById(R.id.btn_pay_order).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null));
		assertEquals(PayAndCommentActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, TestSupport.call("circuit/getPayStatus", who[0] + ids, null).getInt("type"));
	}

	@Test
	public void doneOrderDetailsLeadToTheComment() throws Exception {
		String[] who = dealt(false);
		Map<String, String> deal = Store.find("deals", "deal_id", who[2]);
		String ids = "&info_id=" + deal.get("passenger_order_id") + "&order_id=" + deal.get("driver_order_id");
		TestSupport.call("circuit/haveGotOn", who[0] + "&act_id=" + who[2], null);
		TestSupport.call("circuit/affirmDestination", who[0] + ids, null);
		// Pays through the backend directly, with type 0 and flower 3, so the deal lands in the
		// completed list without the pay page.
		TestSupport.call("line/paySuccess", who[1] + ids + "&money=&voucher_id=&type=0&flower_id=3", null);

		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerComplete) == 1));
		row(route.lvDriversOrPassengerComplete, 0).findViewById(R.id.btn_detail).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(route).peekNextStartedActivity() != null));
		ActivityController<OrderDetailActivity> oc = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(route).getNextStartedActivity()).setup();
		opened.add(oc);
		// The order detail shows the deal's stored paid amount, not its price.
		assertEquals("订单金额:￥" + deal.get("paid"), ((TextView) oc.get().findViewById(R.id.tv_order_money)).getText().toString());
		oc.get().findViewById(R.id.btn_go_comment).performClick();
		Intent comment = shadowOf(oc.get()).getNextStartedActivity();
		assertEquals(CommentUserActivity.class.getName(), comment.getComponent().getClassName());
		// The comment page receives the deal id under record_id.
		assertEquals(who[2], comment.getStringExtra("record_id"));
	}

	@Test
	public void driverRefusesAnApplication() throws Exception {
		String[] who = applied(true);
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerApply) == 1));
		row(route.lvDriversOrPassengerApply, 0).findViewById(R.id.btn_refuse).performClick();
		// Refusing uses the same confirmation popup as withdrawing.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_cancel_invite_ok).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerApply) == 0));
		Map<String, String> r = Store.find("requests", "to_uid", uid(who[0]));
		// Refusing keeps the request row and sets its status to "2". Withdrawing, by contrast,
		// deletes the row.
		assertEquals("2", r.get("status"));
	}

	@Test
	public void avatarOpensUserInfoWhereTheUserCanBeReported() throws Exception {
		String[] who = applied(true);
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerApply) == 1));
		row(route.lvDriversOrPassengerApply, 0).findViewById(R.id.iv_header).performClick();
		Intent info = shadowOf(route).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(uid(who[1]), info.getStringExtra("id"));
		UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get();
		TextView title = (TextView) user.findViewById(R.id.tv_title);
		String name = Store.find("users", "uid", info.getStringExtra("id")).get("name");
		// The profile title is filled from a backend reply, so the test waits for the passenger's
		// stored name.
		assertTrue(TestSupport.idleUntil(() -> name.equals(title.getText().toString())));

		user.findViewById(R.id.ll_title_right).performClick();
		// The title-right button opens a report popup. tv_cheat files a report whose type is
		// stored as "2" against the viewed uid.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_cheat).performClick();
		assertTrue(TestSupport.idleUntil(() -> "感谢您的举报,我们会尽快核实处理".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("2", Store.find("reports", "to_uid", info.getStringExtra("id")).get("type"));
	}

	/** 乘客上车开始计价：导航页关闭后计价器仍按模拟行驶的里程计价，到达后带本订单去付款（上一趟行程留下的当前订单不再沿用） */
	@Test
	public void passengerBoardsAndTheTaximeterMetersTheDistanceDrivenThenGoesToPay() throws Exception {
		String[] who = dealt(false);
		located();
		((GlobalVariables) RuntimeEnvironment.getApplication()).setSetupSimulationNav(true);
		// Leaves a current order from an earlier trip with other ids and a 99000 distance. The
		// asserts below show that the pay Intent carries this deal's values instead.
		RuntimeEnvironment.getApplication().getSharedPreferences("currentorder", 0).edit().putBoolean("isorder", true)
				.putString("pass_order_id", "1").putString("owner_order_id", "2").putString("distance", "99000").commit();
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerConduct) == 1));
		row(route.lvDriversOrPassengerConduct, 0).findViewById(R.id.btn_navigation).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(route).peekNextStartedActivity() != null));
		// This controller is not added to opened, because the test destroys it itself further
		// down.
		ActivityController<NavigationActivity> nc = Robolectric.buildActivity(NavigationActivity.class,
				shadowOf(route).getNextStartedActivity()).setup();
		nc.get().findViewById(R.id.btn_begin).performClick();
		Intent meter = shadowOf(nc.get()).getNextStartedActivity();
		assertEquals(TeximeterActivity.class.getName(), meter.getComponent().getClassName());
		// Android 的次序：导航页暂停，计价器开始（定位后规划路线），导航页这才销毁
		nc.pause();
		ActivityController<TeximeterActivity> tc = Robolectric.buildActivity(TeximeterActivity.class, meter).setup();
		opened.add(tc);
		// Lets the taximeter get its location and plan the route while the navigation page is only
		// paused.
		shadowOf(Looper.getMainLooper()).idle();
		nc.stop().destroy();

		// 模拟行驶：从我所在处（39.91, 116.41）到乘客的目的地（39.98, 116.31），途中熄屏又亮屏
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Pausing and resuming in the middle of the trip checks that metering carries on across
		// the screen going off and on.
		tc.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		// Worked figures: about 0.07° × 111.2 km ≈ 7.78 km north and 0.10° × 85.3 km ≈ 8.53 km
		// west, which gives about 11.55 km in a straight line. The meter text must equal this
		// distance in kilometres to one decimal.
		long metres = Math.round(AMapUtils.calculateLineDistance(new LatLng(39.91, 116.41), new LatLng(39.98, 116.31)));
		TextView price = (TextView) tc.get().findViewById(R.id.tv_price);
		assertEquals(new DecimalFormat("0.0").format(metres / 1000.0), price.getText().toString());

		tc.get().findViewById(R.id.btn_confirm).performClick();
		Intent pay = shadowOf(tc.get()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Map<String, String> deal = Store.find("deals", "deal_id", who[2]);
		// The pay Intent carries the deal's price and both of the deal's order ids, not the values
		// from the earlier current order.
		assertEquals(deal.get("price"), pay.getStringExtra("money"));
		assertEquals(deal.get("passenger_order_id"), pay.getStringExtra("info_id"));
		assertEquals(deal.get("driver_order_id"), pay.getStringExtra("order_id"));
	}

	/** 车主同意申请时查看乘客位置：乘客资料，地图上一条线从我所在处连到乘客上车点 */
	@Test
	public void driverAcceptingAnApplicationSeesThePassengersPosition() throws Exception {
		String[] who = applied(true);
		located();
		MyRouteActivity route = openMyRoute();
		assertTrue(TestSupport.idleUntil(() -> rows(route.lvDriversOrPassengerApply) == 1));
		row(route.lvDriversOrPassengerApply, 0).findViewById(R.id.btn_detail).performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(route).peekNextStartedActivity() != null));
		InviteOrApplyDetailActivity details = Robolectric.buildActivity(InviteOrApplyDetailActivity.class,
				shadowOf(route).getNextStartedActivity()).setup().get();
		// Accepting from the details opens a popup whose entries include the passenger-location
		// view.
		details.findViewById(R.id.btn_accept).performClick();
		View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		dialog.findViewById(R.id.tv_phone).performClick();
		dialog.findViewById(R.id.tv_share).performClick();
		dialog.findViewById(R.id.tv_passenger_location).performClick();
		Intent gps = shadowOf(details).getNextStartedActivity();
		// The location entry starts PassengerGPSActivity.
		assertEquals(PassengerGPSActivity.class.getName(), gps.getComponent().getClassName());

		ActivityController<PassengerGPSActivity> gc = Robolectric.buildActivity(PassengerGPSActivity.class, gps).setup();
		opened.add(gc);
		PassengerGPSActivity map = gc.get();
		Map<String, String> passenger = Store.find("users", "uid", uid(who[1]));
		assertEquals(passenger.get("name"), ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
		// The map page shows the passenger's name, the age "30" and the start location prefixed
		// with a tab.
		assertEquals("30", ((TextView) map.findViewById(R.id.tv_age)).getText().toString());
		assertEquals("\t起点:  A", ((TextView) map.findViewById(R.id.tv_startlocation)).getText().toString());
		// The map model keeps drawn lines in a private field, which is read through reflection.
		Field lines = AMap.class.getDeclaredField("polylines");
		lines.setAccessible(true);
		// The line is drawn after the page finds its position, so the test waits until the list is
		// non-empty.
		assertTrue(TestSupport.idleUntil(() -> !polylines(lines, map).isEmpty()));
		Field points = Polyline.class.getDeclaredField("points");
		points.setAccessible(true);
		List<?> line = (List<?>) points.get(polylines(lines, map).get(0));
		// The first point is my position (39.91, 116.41) and the second is the passenger pickup
		// point (39.90, 116.40).
		assertEquals(39.91, ((LatLng) line.get(0)).latitude, 1e-9);
		assertEquals(39.90, ((LatLng) line.get(1)).latitude, 1e-9);
		assertEquals(116.40, ((LatLng) line.get(1)).longitude, 1e-9);
	}

	private static List<?> polylines(Field lines, MapActivity map) {
		// After setAccessible, the access exception should not happen. Wrapping it as an
		// AssertionError lets this helper be used inside the idleUntil lambda without a checked
		// exception.
		try {
			return (List<?>) lines.get(map.aMap);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
