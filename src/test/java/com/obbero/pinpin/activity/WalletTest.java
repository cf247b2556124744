/*
 * Checks wallet, coupon, withdrawal and account screens against the TestSupport backend. Paid
 * trips are seeded by writing deals rows straight into Store, and balances are read back through
 * the person/getWallet route, so what a screen shows can be compared with the server. Screens are
 * reached by clicks from HomeActivity's side menu or header, or built directly with the extras
 * they expect. Pages inside a ViewPager are found by the fragment tags FragmentPagerAdapter gives
 * them. Most checks wait with idleUntil for asynchronous loads, then read toasts, list rows,
 * activity results and Store rows.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.text;
import static com.obbero.pinpin.TestSupport.query;
import static com.obbero.pinpin.TestSupport.menuItem;
import static com.obbero.pinpin.TestSupport.has;
import static com.obbero.pinpin.TestSupport.rows;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;

import server.Store;
import server.WalletRoutes;

/** 钱包：收支与余额、提现、拼车券、摇一摇记录、我的账户与提现密码、明细 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	/** 行程与付款的路由尚未有：按共用字段直接写入 deals 表 */
	private static String deal(String driverUid, String passengerUid, String finish, String paid) {
		// deal_finish "3" counts as paid income and "2" does not, as the first test shows; price
		// and paid both take the given amount, and the deal_id of the new row is returned.
		return Store.insert("deals", "deal_id", "driver_uid", driverUid, "passenger_uid", passengerUid,
				"driver_order_id", "", "passenger_order_id", "", "start_loc", "A", "stop_loc", "B",
				"setoff_time", Store.now(), "distance", "10.0", "price", paid, "deal_finish", finish, "status", "0",
				"paid", paid, "discount", "0", "voucher_id", "", "driver_commented", "0", "passenger_commented", "0",
				"add_time", Store.now()).get("deal_id");
	}

	/** 从首页侧滑菜单“我的钱包”进入 */
	private static MyWalletActivity openWallet() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The menu entry is found by its label rather than by id.
		menuItem(home, "我的钱包").performClick();
		return next(home, MyWalletActivity.class);
	}

	/** 从首页侧滑菜单的头像进我的页，再进我的账户 */
	private static MyAccountActivity openAccount() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layout_header).performClick();
		MeActivity me = next(home, MeActivity.class);
		me.findViewById(R.id.layout_me_myaccount).performClick();
		return next(me, MyAccountActivity.class);
	}

	/** 页签里第 position 页的视图 */
	private static View page(FragmentActivity a, int pagerId, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// the page has to be created already for the lookup to find it.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	@Test
	public void walletShowsPaidIncomeAndWithdrawsWholeBalance() throws Exception {
		// The passenger signs in first so the driver signed in next is the current user.
		String passenger = TestSupport.signIn("13300000002", "2").getUid();
		GlobalVariables app = TestSupport.signIn("13300000001", "1");
		deal(app.getUid(), passenger, "3", "30");
		deal(app.getUid(), passenger, "2", "99"); // 未付款的不算

		MyWalletActivity wallet = openWallet();
		View mine = page(wallet, R.id.lvp_viewpager, 0);
		// Only the finished deal of 30 counts: balance and income are both 30 and nothing has been
		// withdrawn yet.
		assertTrue(TestSupport.idleUntil(() -> text(mine, R.id.tv_balance).equals("30")));
		assertEquals("30", text(mine, R.id.tv_shouru_money));
		assertEquals("0", text(mine, R.id.tv_get_money));

		// The title button on the wallet's own page opens the withdrawal screen.
		mine.findViewById(R.id.ll_title_right).performClick();
		GetMoneyActivity getMoney = next(wallet, GetMoneyActivity.class);
		((EditText) getMoney.findViewById(R.id.et_account)).setText("driver@example.com");
		((EditText) getMoney.findViewById(R.id.et_username)).setText("张三");
		((EditText) getMoney.findViewById(R.id.et_getmoney)).setText("30");
		getMoney.findViewById(R.id.ll_title_right).performClick();
		// The screen closes only after the server accepts the withdrawal.
		assertTrue(TestSupport.idleUntil(getMoney::isFinishing));
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		JSONObject after = TestSupport.call("person/getWallet", query(app), null);
		// The full 30 moves from the balance to the withdrawn total.
		assertEquals("0", after.getString("balance"));
		assertEquals("30", after.getString("withdraw_sum"));
	}

	@Test
	public void withdrawRefusesEmptyOrExcessAmount() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000003", "1");
		deal(app.getUid(), "", "3", "20");
		// The "monkey" extra carries the balance the screen checks amounts against, here 20.
		GetMoneyActivity getMoney = Robolectric
				.buildActivity(GetMoneyActivity.class, new Intent().putExtra("monkey", "20")).setup().get();
		((EditText) getMoney.findViewById(R.id.et_account)).setText("driver@example.com");
		((EditText) getMoney.findViewById(R.id.et_username)).setText("李四");
		// An empty amount and a lone "." are both rejected as invalid before the size check.
		getMoney.findViewById(R.id.ll_title_right).performClick();
		assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
		((EditText) getMoney.findViewById(R.id.et_getmoney)).setText(".");
		getMoney.findViewById(R.id.ll_title_right).performClick();
		assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
		((EditText) getMoney.findViewById(R.id.et_getmoney)).setText("20.5");
		getMoney.findViewById(R.id.ll_title_right).performClick();
		// 20.5 is above the balance of 20 and is refused on the screen, which stays open.
		assertEquals("提现金额不能大于钱包内金额", ShadowToast.getTextOfLatestToast());
		assertFalse(getMoney.isFinishing());

		// 页面上的余额可能已过时：后端自己也不许超出余额
		assertEquals(0, TestSupport.call("person/setWithdraw", "", query(app) + "&money=20.5&alipay_account=a&name=b")
				.getInt("state"));
		// The refused request leaves the balance at 20.
		assertEquals("20", TestSupport.call("person/getWallet", query(app), null).getString("balance"));
	}

	@Test
	public void couponAddedByCodeIsPickedForPayment() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000004", "2");
		// Registers a redeemable code worth 8 for this test.
		WalletRoutes.voucherCodes.put("T13300000004", "8");
		// 支付页选券时这样打开钱包；转屏重建后仍是选券
		MyWalletActivity wallet = Robolectric
				.buildActivity(MyWalletActivity.class, new Intent().putExtra("logo", "1")).setup().recreate().get();
		View coupons = page(wallet, R.id.lvp_viewpager, 1);
		((EditText) coupons.findViewById(R.id.et_coupon)).setText("T13300000004");
		coupons.findViewById(R.id.btn_coupon_add).performClick();
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 1));
		assertEquals("优惠卷添加成功", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 1, 0);
		// Picking the coupon finishes with result code 20, its value in couponmoney and its stored
		// voucher_id in couponid.
		assertEquals(20, shadowOf(wallet).getResultCode());
		assertEquals("8", shadowOf(wallet).getResultIntent().getStringExtra("couponmoney"));
		assertEquals(Store.find("vouchers", "uid", app.getUid()).get("voucher_id"),
				shadowOf(wallet).getResultIntent().getStringExtra("couponid"));
	}

	@Test
	public void spentCodeIsUnknownAndAddsNoCoupon() throws Exception {
		// 兑换码只能兑换一次：别人兑换过后，它与不存在的码一样
		GlobalVariables other = TestSupport.signIn("13300000006", "2");
		WalletRoutes.voucherCodes.put("T13300000005", "5");
		// Another user redeems the code first, directly through the route.
		TestSupport.call("person/voucherAdd", query(other) + "&code=T13300000005", null);
		TestSupport.signIn("13300000005", "2");

		MyWalletActivity wallet = openWallet();
		View coupons = page(wallet, R.id.lvp_viewpager, 1);
		((EditText) coupons.findViewById(R.id.et_coupon)).setText("T13300000005");
		coupons.findViewById(R.id.btn_coupon_add).performClick();
		// Any toast ends the wait; its text is checked next.
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("兑换码无效或已被兑换", ShadowToast.getTextOfLatestToast());
		// No coupon row is added for the spent code.
		assertEquals(0, rows((ListView) coupons.findViewById(R.id.lv_coupon)));
	}

	@Test
	public void shakeHistoryListsFinishedGames() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000007", "2");
		String dealId = deal("", app.getUid(), "3", "10");
		// A finished game (status "3") with its result text is listed.
		Store.insert("games", "game_id", "deal_id", dealId, "driver_gesture", "1", "passenger_gesture", "3",
				"who_win", "2", "status", "3", "text", "乘客赢了，优惠2元", "discount", "2", "add_time", Store.now());
		// A game at status "1" has no result and must be left out.
		Store.insert("games", "game_id", "deal_id", dealId, "driver_gesture", "", "passenger_gesture", "",
				"who_win", "", "status", "1", "text", "", "discount", "0", "add_time", Store.now()); // 没玩完的不列

		MyWalletActivity wallet = openWallet();
		// The shake history is page 2, and its list reuses the lv_coupon id.
		ListView list = (ListView) page(wallet, R.id.lvp_viewpager, 2).findViewById(R.id.lv_coupon);
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 1));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("乘客赢了，优惠2元", text(row, R.id.tv_result));
	}

	@Test
	public void accountFromMePageShowsBalanceAndShareRecords() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000008", "1");
		deal(app.getUid(), "", "3", "15");
		MyAccountActivity account = openAccount();
		// The balance is shown with a ￥ prefix.
		assertTrue(TestSupport.idleUntil(() -> text(account.getWindow().getDecorView(), R.id.tv_account_balance).equals("￥15")));

		// 申请提现按账户余额检查金额
		account.findViewById(R.id.layout_account_money).performClick();
		ApplyCashActivity apply = next(account, ApplyCashActivity.class);
		((EditText) apply.findViewById(R.id.tv_tixian_money)).setText("20");
		apply.findViewById(R.id.btn_cash).performClick();
		// 20 is above the balance of 15 and is refused; 15 passes and is handed on in the "money"
		// extra.
		assertEquals("提现金额不能大于剩余金额", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.tv_tixian_money)).setText("15");
		apply.findViewById(R.id.btn_cash).performClick();
		assertEquals("15", shadowOf(apply).getNextStartedActivity().getStringExtra("money"));

		account.findViewById(R.id.layout_account_record).performClick();
		TradeRecordsActivity records = next(account, TradeRecordsActivity.class);
		// Switches the records screen to share records, where the one finished deal is expected as
		// the only row.
		records.findViewById(R.id.tv_share_record).performClick();
		ListView list = (ListView) records.findViewById(R.id.lv_records);
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 1));
	}

	@Test
	public void applyCashWithTheCashPasswordThenListedInCashRecords() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000012", "1");
		deal(app.getUid(), "", "3", "48.5");
		// Sets the cash password to 888888, using the login password 123456 as the old one.
		TestSupport.call("person/withdrawalEdit", "", query(app) + "&password=123456&withdrawal=888888");
		MyAccountActivity account = openAccount();
		assertTrue(TestSupport.idleUntil(() -> text(account, R.id.tv_account_balance).equals("￥48.5")));
		account.findViewById(R.id.layout_account_money).performClick();
		ApplyCashActivity apply = next(account, ApplyCashActivity.class);
		// A lone "." is refused before the screen moves on to choose a method.
		TestSupport.type(apply, R.id.tv_tixian_money, ".");
		apply.findViewById(R.id.btn_cash).performClick();
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		TestSupport.type(apply, R.id.tv_tixian_money, "20");
		apply.findViewById(R.id.btn_cash).performClick();
		CashMethodActivity method = next(apply, CashMethodActivity.class);
		// The Alipay entry leads to the cash-password screen.
		method.findViewById(R.id.layout_method_zhifubao).performClick();
		CashPasswordActivity password = next(method, CashPasswordActivity.class);

		// 设过提现密码后，登录密码不再是提现密码
		TestSupport.type(password, R.id.tv_tixian_password, "123456");
		password.findViewById(R.id.btn_cash_finish).performClick();
		// The login password is rejected and the screen stays open.
		assertTrue(TestSupport.idleUntil(() -> TestSupport.toast("提现密码错误")));
		assertFalse(password.isFinishing());
		TestSupport.type(password, R.id.tv_tixian_password, "888888");
		password.findViewById(R.id.btn_cash_finish).performClick();
		assertTrue(TestSupport.idleUntil(password::isFinishing));
		assertTrue(TestSupport.toast("提现成功"));
		// 48.5 minus the 20 withdrawn leaves 28.5.
		assertEquals("28.5", TestSupport.call("person/getWallet", query(app), null).getString("balance"));
		// The withdrawal row stores type "2" for the method chosen here.
		assertEquals("2", Store.find("withdrawals", "uid", app.getUid()).get("type"));

		account.findViewById(R.id.layout_account_record).performClick();
		TradeRecordsActivity records = next(account, TradeRecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_records);
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 1));
		// The cash-records row shows the withdrawn amount with a ￥ prefix.
		assertEquals("￥20", text(list.getAdapter().getView(0, null, list), R.id.tv_record_money));
	}

	@Test
	public void refusedRequestShowsFailureToast() throws Exception {
		TestSupport.signIn("13300000009", "1");
		// 在别处重新登录，本机的 token 失效
		TestSupport.call("login/dologin", "", "phone=13300000009&password=123456&member=1");
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		String failed = account.getString(R.string.http_request_failed);
		// With the stale token the account screen's request fails and shows the request-failed
		// string.
		assertTrue(TestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));

		// Clears toasts so the second wait cannot pass on the first failure.
		ShadowToast.reset();
		TradeRecordsActivity records = Robolectric.buildActivity(TradeRecordsActivity.class).setup().get();
		records.findViewById(R.id.tv_share_record).performClick();
		assertTrue(TestSupport.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void cashPasswordChangesOnlyWithRightOldPassword() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000010", "1");
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		account.findViewById(R.id.layout_account_modifypwd).performClick();
		ModifyCashPwdActivity modify = next(account, ModifyCashPwdActivity.class);
		((EditText) modify.findViewById(R.id.tv_cashnew_password)).setText("888888");
		((EditText) modify.findViewById(R.id.tv_cashsure_password)).setText("888888");
		((EditText) modify.findViewById(R.id.tv_cashold_password)).setText("654321");
		modify.findViewById(R.id.btn_modify_finish).performClick();
		assertTrue(TestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(modify.isFinishing());

		// 没设过提现密码时，原密码是登录密码
		((EditText) modify.findViewById(R.id.tv_cashold_password)).setText("123456");
		modify.findViewById(R.id.btn_modify_finish).performClick();
		assertTrue(TestSupport.idleUntil(modify::isFinishing));
		assertEquals("提现密码修改成功", ShadowToast.getTextOfLatestToast());
		// State "1" when 888888 is used as the old password shows it is now the cash password.
		assertEquals("1", TestSupport.call("person/withdrawalEdit", "",
				query(app) + "&password=888888&withdrawal=999999").getString("state"));
	}

	@Test
	public void walletTotalsOpenTheirDetails() throws Exception {
		GlobalVariables app = TestSupport.signIn("13300000011", "1");
		deal(app.getUid(), "", "3", "30");
		// Withdraws 12 through the route, so the wallet's withdrawn total reads 12.
		TestSupport.call("person/setWithdraw", "", query(app) + "&money=12&alipay_account=a&name=b");

		MyWalletActivity wallet = openWallet();
		View mine = page(wallet, R.id.lvp_viewpager, 0);
		assertTrue(TestSupport.idleUntil(() -> text(mine, R.id.tv_get_money).equals("12")));
		// Tapping the withdrawn total opens the details screen at page 2, the withdrawals list.
		mine.findViewById(R.id.tv_get_money).performClick();
		AddUpFragmentActivity details = next(wallet, AddUpFragmentActivity.class);
		assertEquals(2, details.mPager.getCurrentItem());
		ListView withdrawals = (ListView) page(details, R.id.vPager, 2).findViewById(R.id.ptrlistview);
		assertTrue(TestSupport.idleUntil(() -> rows(withdrawals) == 1));
		View row = withdrawals.getAdapter().getView(withdrawals.getHeaderViewsCount(), null, withdrawals);
		// The single row shows the 12 withdrawn, with a ￥ prefix.
		assertEquals("￥12", text(row, R.id.tv_record_money));
	}
}
