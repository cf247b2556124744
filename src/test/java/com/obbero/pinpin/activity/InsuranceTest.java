/*
 * Drives the insurance screens under Robolectric against the local backend that setUp starts: free
 * insurance forms opened from the publish page, buying a driver plan through Alipay, and buying
 * months on the safe page through WeChat. Each test signs in its own phone number and clicks
 * through the real activities. It then checks the UI (toasts, result intents, labels) and the
 * backend state, read back through TestSupport.call or the Store tables. The payment classes keep
 * static paid flags that tests switch on, and tearDown switches both off again.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.query;
import static com.obbero.pinpin.TestSupport.toast;
import static com.obbero.pinpin.TestSupport.text;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.Store;

/** 保险：免费保险资料、购买车主保险、安全页 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, because each test signs in and then talks to the backend.
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		// The paid flags are static and outlive a test, so they are cleared here even when a test
		// fails before its last step.
		PayTask.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
	}

	/** 发布页：如选好终点后从路线页打开 */
	private static PublishActivity publish() {
		// These extras match opening the publish page from the route page once a destination is
		// chosen; the insurance labels read below are loaded from this state.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("type", "5")
				.putExtra("Title", "终点").putExtra("LatLat", "39.9").putExtra("LatLong", "116.4");
		// setup() takes the activity through create, start and resume, so the label requests are
		// already under way when this returns.
		return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void freeInsuranceFormIsRecordedThenReported() throws Exception {
		GlobalVariables app = TestSupport.signIn("13200000001", "1");
		PublishActivity publish = publish();
		// The label is filled in asynchronously, so the test polls for the free-trial text before
		// it clicks the insurance marker.
		assertTrue(TestSupport.idleUntil(() -> text(publish, R.id.tv_baoxianzs).startsWith("免费体验次数")));
		publish.findViewById(R.id.ivb_baoxian1).performClick();
		DriverInsuranceActivity form = next(publish, DriverInsuranceActivity.class);
		fill(form, R.id.et_name, "张三");
		fill(form, R.id.et_phone, "13200000001");
		fill(form, R.id.et_id, "11010519491231002X");
		form.findViewById(R.id.btn_ok).performClick();
		assertTrue(TestSupport.idleUntil(form::isFinishing));
		// A complete form finishes with result code 5 and extra code "1". The backend then reports
		// state 3 for this driver, and a fresh publish page shows a validity period instead of the
		// free-trial count.
		assertEquals(5, shadowOf(form).getResultCode());
		assertEquals("1", shadowOf(form).getResultIntent().getStringExtra("code"));

		assertEquals(3, TestSupport.call("driver/insuranceCheck", query(app), null).getInt("state"));
		PublishActivity again = publish();
		assertTrue(TestSupport.idleUntil(() -> text(again, R.id.tv_baoxianzs).startsWith("保险有效期")));
	}

	@Test
	public void formRefusesEmptyFieldAndBadIdNumber() throws Exception {
		GlobalVariables app = TestSupport.signIn("13200000002", "2");
		PublishActivity publish = publish();
		// For role "2" the label asks the user to fill in details, and the second marker opens the
		// same form.
		assertTrue(TestSupport.idleUntil(() -> text(publish, R.id.tv_baoxianzs2).startsWith("请填写")));
		publish.findViewById(R.id.ivb_baoxian2).performClick();
		DriverInsuranceActivity form = next(publish, DriverInsuranceActivity.class);
		// 乘客的资料由保险检查带入：电话已填
		assertEquals("13200000002", text(form, R.id.et_phone));
		// An empty name is refused locally with a toast, and the form stays open.
		fill(form, R.id.et_name, "");
		form.findViewById(R.id.btn_ok).performClick();
		assertTrue(toast("名字不能为空"));
		assertTrue(!form.isFinishing());

		fill(form, R.id.et_name, "李四");
		// A four-character ID still lets the form finish, but with code "0", and the backend keeps
		// card_id empty for this passenger.
		fill(form, R.id.et_id, "1234");
		form.findViewById(R.id.btn_ok).performClick();
		assertTrue(TestSupport.idleUntil(form::isFinishing));
		assertEquals("0", shadowOf(form).getResultIntent().getStringExtra("code"));
		assertEquals("", TestSupport.call("passenger/insuranceCheck", query(app), null).getString("card_id"));
	}

	@Test
	public void buyDriverInsuranceUnpaidThenPaid() throws Exception {
		GlobalVariables app = TestSupport.signIn("13200000003", "1");
		// 发布页的保险标记在保险过期或已买时如此打开购买页
		Intent open = new Intent(RuntimeEnvironment.getApplication(), InsuranceActivity.class).putExtra("TYPE", "PublishActivity");
		InsuranceActivity plans = Robolectric.buildActivity(InsuranceActivity.class, open).setup().get();
		ListView list = (ListView) plans.findViewById(R.id.view_clv);
		// The plan list comes from the backend, so the test waits for exactly three data rows, not
		// counting header and footer views, before it selects one.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3));
		((EditText) plans.findViewById(R.id.tv_byname)).setText("王五");
		((EditText) plans.findViewById(R.id.tv_identity)).setText("110105194912310021");
		// Pressing buy before a plan is chosen only shows a toast.
		plans.findViewById(R.id.btn).performClick();
		assertTrue(toast("请选择保险类型"));
		// performItemClick positions include header views, so the third plan (index 2) sits at the
		// header count plus 2; the pay page then hints 99.
		int twelveMonths = list.getHeaderViewsCount() + 2;
		list.performItemClick(null, twelveMonths, list.getItemIdAtPosition(twelveMonths));
		plans.findViewById(R.id.btn).performClick();

		PayInsuranceActivity pay = next(plans, PayInsuranceActivity.class);
		assertEquals("99", ((TextView) pay.findViewById(R.id.tv_money)).getHint().toString());
		((CheckBox) pay.findViewById(R.id.cb_alipay)).setChecked(true);
		// While the Alipay paid flag is off, paying shows a failure toast and the pay page stays
		// open.
		pay.findViewById(R.id.btn_pay).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("支付失败")));
		assertTrue(!pay.isFinishing());

		// With the flag on, the same click finishes the page with state "1".
		PayTask.setPaidForTest(true);
		pay.findViewById(R.id.btn_pay).performClick();
		assertTrue(TestSupport.idleUntil(pay::isFinishing));
		assertEquals("1", shadowOf(pay).getResultIntent().getStringExtra("state"));
		// 支付宝的服务端通知付款（付款结果由它经 notify_url 告诉后端）
		List<Map<String, String>> orders = Store.rows("insurance_pays", "uid", app.getUid());
		new URL("https://api.carpool.example:8080/v1/index.php?r=default/alipay/driverInsuranceNotify&out_trade_no="
				+ orders.get(orders.size() - 1).get("pay_id") + "&trade_status=TRADE_SUCCESS").openStream().close();
		assertEquals(5, TestSupport.call("driver/insuranceCheck", query(app), null).getInt("state"));
		assertEquals("12", TestSupport.call("person/insuranceDate", query(app), null).getString("insurance"));
	}

	@Test
	public void safePageShowsMonthsAndBuysThroughWeChat() throws Exception {
		TestSupport.signIn("13200000004", "2");
		// MoreActivity is built directly because only its safe entry is needed here.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.linear_me_safe).performClick();
		SafeActivity safe = next(more, SafeActivity.class);
		assertTrue(TestSupport.idleUntil(() -> "0个月".equals(text(safe, R.id.tv_safe_date))));
		safe.findViewById(R.id.button1).performClick();
		// Without the agreement box ticked, no payment is started.
		assertTrue(toast("请勾选协议"));

		// 买 3 个月：微信答复未付时月数不变
		((CheckBox) safe.findViewById(R.id.iv_chechbox)).setChecked(true);
		safe.findViewById(R.id.iv_safe_add).performClick();
		safe.findViewById(R.id.iv_safe_add).performClick();
		safe.findViewById(R.id.button1).performClick();
		// The test waits for the WeChat reply to be handled before it reads the toast, so the
		// unchanged "0个月" is not checked before the reply could have changed it.
		assertTrue(TestSupport.idleUntil(TestSupport::wechatAnswered));
		assertTrue(toast("用户取消"));
		assertEquals("0个月", text(safe, R.id.tv_safe_date));

		WXAPIFactory.setPaidForTest(true);
		safe.findViewById(R.id.button1).performClick();
		assertTrue(TestSupport.idleUntil(TestSupport::wechatAnswered));
		// Once the paid flag is on, the label is polled until the purchased three months show.
		assertTrue(TestSupport.idleUntil(() -> "3个月".equals(text(safe, R.id.tv_safe_date))));
	}
}
