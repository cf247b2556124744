/*
 * Robolectric tests for account flows, driven through the real screens against BackendServer. They
 * cover registering with an SMS code, logging in and the push alias, resetting a forgotten
 * password, changing it from settings, and reading the saved profile back. Screens are opened by
 * clicking and following the started intent, and text goes in through setText. Each check reads a
 * toast or polls Store, the backend's data, with idleUntil until the reply has been handled.
 * Toasts asserted right after a click, without waiting, come from checks made before any request
 * is sent.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.toast;
import static com.obbero.pinpin.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;

import cn.jpush.android.api.TagAliasCallback;

import server.Store;

/** 帐号：注册、登录、找回密码、修改密码，以及登录资料存进偏好、下次启动读回 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The running application object, which holds the login state these tests assert on.
	 */
	private GlobalVariables app;

	@Before
	public void setUp() throws Exception {
		// Starts BackendServer and drops the app's shared Volley queue before each test.
		TestSupport.startBackend();
		app = (GlobalVariables) RuntimeEnvironment.getApplication();
	}

	/** 像用户那样：点上一页的控件，按它发出的 intent 打开下一页 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from, int viewId) {
		// Throws NullPointerException if the click starts no activity. The class is loaded by the
		// name in the intent, so T is checked only when the caller uses the result.
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 未登录时首页的目的地框把人送到登录页 */
	private LoginActivity login() {
		// A new HomeActivity each time; the result is whatever activity the click starts, typed by
		// the caller as LoginActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		return open(home, R.id.et_input_destination);
	}

	private static void registered(String phone, String password) throws Exception {
		// Prepares a driver account (member 1) through the routes directly, bypassing the screens.
		TestSupport.call("login/getCode", "type=1&phone=" + phone + "&member=1", null);
		TestSupport.call("login/register", "", "phone=" + phone + "&code=" + TestSupport.smsCode(phone) + "&password="
				+ password + "&member=1&gender=1&age=30&device=0&drv_exp=3");
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		// The register page, opened from the login page's register link.
		RegisterActivity reg = open(login(), R.id.tv_register);
		type(reg, R.id.et_register_phone, "13800000001");
		// Requests the code; the toast confirms the backend answered before the code is read from
		// Store.
		reg.findViewById(R.id.tv_countdown).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("发送成功")));
		type(reg, R.id.et_register_code, TestSupport.smsCode("13800000001"));
		type(reg, R.id.et_sure_password, "secret1");
		type(reg, R.id.et_register_age, "30");
		type(reg, R.id.et_register_driver_age, "5");
		((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
		reg.findViewById(R.id.btn_register_finish).performClick();
		// Finishing the register page shows the reply was handled. The test then checks the stored
		// password, the app's uid, and the driver age from the form, which is stored as drv_exp.
		assertTrue(TestSupport.idleUntil(reg::isFinishing));
		assertTrue(toast("注册成功"));
		assertEquals("secret1", Store.find("users", "phone", "13800000001").get("password"));
		assertEquals(Store.find("users", "phone", "13800000001").get("uid"), app.getUid());
		assertEquals("5", app.getDrv_exp());
	}

	@Test
	public void registerRefusesKnownPhoneEmptyCodeAndWrongCode() throws Exception {
		// 已注册的手机号拿不到验证码，倒计时停下可重新发送
		registered("13800000003", "secret1");
		RegisterActivity reg = open(login(), R.id.tv_register);
		type(reg, R.id.et_register_phone, "13800000003");
		reg.findViewById(R.id.tv_countdown).performClick();
		TextView getCode = reg.findViewById(R.id.tv_countdown);
		// Waits for the countdown label to reset, which shows the code request for a known phone
		// was refused.
		assertTrue(TestSupport.idleUntil(() -> "重新发送".equals(getCode.getText().toString())));

		type(reg, R.id.et_register_phone, "13800000002");
		type(reg, R.id.et_sure_password, "secret1");
		type(reg, R.id.et_register_age, "30");
		((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
		reg.findViewById(R.id.btn_register_finish).performClick();
		// Checked without waiting, because the empty code is rejected before any request.
		assertTrue(toast("验证码不能为空"));

		reg.findViewById(R.id.tv_countdown).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("发送成功")));
		// Prefixing x makes the code wrong while keeping it non-empty.
		type(reg, R.id.et_register_code, "x" + TestSupport.smsCode("13800000002"));
		reg.findViewById(R.id.btn_register_finish).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("验证码错误")));
		// A wrong code leaves the page open and creates no user row.
		assertFalse(reg.isFinishing());
		assertNull(Store.find("users", "phone", "13800000002"));
	}

	@Test
	public void loginSetsAliasAndReturnsHome() throws Exception {
		registered("13800000011", "secret1");
		LoginActivity login = login();
		type(login, R.id.et_login_username, "13800000011");
		type(login, R.id.et_login_password, "secret1");
		login.findViewById(R.id.btn_login_finish).performClick();
		// Waits for the login reply to set the logged-in flag.
		assertTrue(TestSupport.idleUntil(app::isLogon));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The rid stored by the backend equals the uid, which shows the alias was reported after
		// login.
		assertEquals(app.getUid(), Store.find("users", "phone", "13800000011").get("rid"));
		assertEquals(Store.find("users", "phone", "13800000011").get("token"), app.getToken());

		// 设置别名超时（6002）：改以 "R"+注册号为别名，首页只打开一次
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Reaches the private push alias callback by reflection and feeds it code 6002 directly.
		TagAliasCallback alias = ReflectionHelpers.getField(again, "mAliasCallback");
		alias.gotResult(6002, app.getUid(), null);
		// Expected fallback alias: R followed by the app's registration id.
		String rid = "R" + app.getRegistrationID();
		assertTrue(TestSupport.idleUntil(() -> rid.equals(Store.find("users", "phone", "13800000011").get("rid"))));
		TestSupport.settle();
		// After settling, exactly one HomeActivity start is recorded; the second read finds none.
		assertEquals(HomeActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void loginRefusesWrongPasswordShortPhoneAndThirdParty() throws Exception {
		registered("13800000012", "secret1");
		LoginActivity login = login();
		// A seven-digit phone fails the local check, so the empty-account toast shows without
		// waiting.
		type(login, R.id.et_login_username, "1380000");
		type(login, R.id.et_login_password, "secret1");
		login.findViewById(R.id.btn_login_finish).performClick();
		assertTrue(toast("帐号不能为空"));

		type(login, R.id.et_login_username, "13800000012");
		type(login, R.id.et_login_password, "wrong11");
		login.findViewById(R.id.btn_login_finish).performClick();
		// A wrong password gets the network-failure toast and leaves the app logged out.
		assertTrue(TestSupport.idleUntil(() -> toast("登录失败，请检查网络连接")));
		assertFalse(app.isLogon());

		// Third-party QQ login ends in the cancel-authorization toast in this environment.
		login.findViewById(R.id.iv_login_qq).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("取消授权")));
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		registered("13800000021", "secret1");
		ForgetPasswordActivity forget = open(login(), R.id.tv_login_forget_pwd);
		type(forget, R.id.et_forgetpwd_phone, "13800000021");
		forget.findViewById(R.id.tv_countdown).performClick();
		// Code type 2 marks a password-reset code in Store, apart from type 1 used for
		// registration.
		assertTrue(TestSupport.idleUntil(() -> "2".equals(Store.find("codes", "phone", "13800000021").get("type"))));
		type(forget, R.id.et_forgetpwd_code, TestSupport.smsCode("13800000021"));
		type(forget, R.id.et_forgetpwd_newpwd, "newpass1");
		type(forget, R.id.et_forgetpwd_newpwds, "newpass1");
		forget.findViewById(R.id.btn_forgetpwd_finish).performClick();
		assertTrue(TestSupport.idleUntil(forget::isFinishing));
		// Logging in through the route with the new password returns state 1.
		assertEquals(1, TestSupport.call("login/dologin", "", "phone=13800000021&password=newpass1&member=1").getInt("state"));
	}

	@Test
	public void resetRefusesShortPasswordWrongCodeAndUnknownPhone() throws Exception {
		registered("13800000022", "secret1");
		ForgetPasswordActivity forget = open(login(), R.id.tv_login_forget_pwd);
		type(forget, R.id.et_forgetpwd_phone, "13800000029");
		forget.findViewById(R.id.tv_countdown).performClick();
		// An unregistered phone is refused when the code is requested.
		assertTrue(TestSupport.idleUntil(() -> toast("该手机号未注册")));

		type(forget, R.id.et_forgetpwd_phone, "13800000022");
		forget.findViewById(R.id.tv_countdown).performClick();
		assertTrue(TestSupport.idleUntil(() -> Store.find("codes", "phone", "13800000022") != null));
		type(forget, R.id.et_forgetpwd_code, "x" + TestSupport.smsCode("13800000022"));
		type(forget, R.id.et_forgetpwd_newpwd, "new");
		type(forget, R.id.et_forgetpwd_newpwds, "new");
		forget.findViewById(R.id.btn_forgetpwd_finish).performClick();
		// Three characters fail the 6 to 16 length rule locally, before any request.
		assertTrue(toast("请输入6-16位的密码"));

		type(forget, R.id.et_forgetpwd_newpwd, "newpass1");
		type(forget, R.id.et_forgetpwd_newpwds, "newpass1");
		forget.findViewById(R.id.btn_forgetpwd_finish).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("验证码错误")));
		// The wrong code leaves the stored password unchanged.
		assertEquals("secret1", Store.find("users", "phone", "13800000022").get("password"));
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		// signIn sets the password 123456, which is the correct original password used below.
		TestSupport.signIn("13800000031", "1");
		String oldToken = app.getToken();
		SettingPpActivity settings = Robolectric.buildActivity(SettingPpActivity.class).setup().get();
		ModifyPasswordAcrivity modify = open(settings, R.id.layout_modify_pwd);
		type(modify, R.id.et_original_pwd, "wrong11");
		type(modify, R.id.et_new_pwd, "changed1");
		type(modify, R.id.et_sure_pwd, "changed1");
		modify.findViewById(R.id.btn_modify_finish).performClick();
		assertTrue(TestSupport.idleUntil(() -> toast("原密码错误")));

		type(modify, R.id.et_original_pwd, "123456");
		modify.findViewById(R.id.btn_modify_finish).performClick();
		assertTrue(TestSupport.idleUntil(modify::isFinishing));
		// A successful change issues a new token, and the app's token matches the one in Store.
		assertFalse(oldToken.equals(app.getToken()));
		assertEquals(app.getToken(), Store.find("users", "phone", "13800000031").get("token"));
		assertEquals("changed1", Store.find("users", "phone", "13800000031").get("password"));
	}

	@Test
	public void nextStartReadsProfileBackAndSetsAlias() throws Exception {
		TestSupport.signIn("13800000041", "1");
		app.setFeeling("2");
		app.setIndustry("教师");
		// getAccess reads the saved profile back into the app's fields.
		app.getAccess();
		assertEquals("2", app.getFeeling());
		assertEquals("教师", app.getIndustry());

		// 重新启动时按存下的 uid 设别名并报给后端；token 过期时提示失败
		app.onCreate();
		// Rerunning onCreate reports the saved uid as the alias, which shows up as rid in Store.
		assertTrue(TestSupport.idleUntil(() -> app.getUid().equals(Store.find("users", "phone", "13800000041").get("rid"))));
		// A token unknown to Store makes the alias report fail with a toast.
		app.setToken("stale");
		app.onCreate();
		assertTrue(TestSupport.idleUntil(() -> toast("别名设置失败")));
	}
}
