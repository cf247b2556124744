/*
 * Shared helpers for Robolectric tests: restarting BackendServer and dropping the app's Volley
 * queue, spinning the main looper until a condition holds, and calling backend routes directly
 * over HTTP to prepare data. It also registers and logs in a user through those routes, and offers
 * small view, toast, location and WeChat helpers. Network replies reach the app through the main
 * looper, so tests pair an action with idleUntil or settle before asserting.
 */
package com.obbero.pinpin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.wxapi.WXPayEntryActivity;

import server.BackendServer;
import server.Store;

/** 测试共用：后端替身、主线程空转等待、经后端路由注册并登录一个用户，以及走界面用的小工具 */
public class TestSupport {

	/**
	 * The route is appended after r=default/ and the query after an ampersand; for example, route
	 * login/getCode with query type=1 gives ...r=default/login/getCode&type=1.
	 */
	static final String API = "https://api.carpool.example:8080/v1/index.php?r=default/";

	public static void startBackend() throws Exception {
		BackendServer.start();
		// 每个测试如同新起的应用：上一个测试没等到答复的请求，不再在共用的 Volley 队列里挡住同样的请求
		if (GlobalVariables.mQueue != null) {
			GlobalVariables.mQueue.stop();
			GlobalVariables.mQueue = null;
		}
	}

	/** 让主线程（Volley 在此交付答复）转动，直到条件成立；有上限 */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 100 ms main-looper time plus 25 ms real sleep, about 20 s
		// simulated and 5 s real. The condition is checked after each idle, never before the first
		// one.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	/** 直接调用后端路由（用于准备数据）；body 为 null 时 GET，否则以表单 POST */
	public static JSONObject call(String route, String query, String body) throws Exception {
		// With an empty query the URL ends in a bare ampersand. Query and body are sent as given,
		// so the caller must URL-encode values.
		HttpURLConnection c = (HttpURLConnection) new URL(API + route + "&" + query).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		// Status 400 and above reads the error stream, so failing routes still yield their JSON
		// body; a body that is not a JSON object throws JSONException.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// InputStream.transferTo needs Java 9 or later.
		in.transferTo(buf);
		return new JSONObject(buf.toString("UTF-8"));
	}

	/** 短信网关写进后端日志的验证码 */
	public static String smsCode(String phone) {
		// Store.find yields null when no row matches, which would throw here, so a code must be
		// requested for phone first.
		return Store.find("codes", "phone", phone).get("code");
	}

	/** 经后端注册并登录一个用户（member "1" 车主，"2" 乘客），存下登录资料，如应用登录成功后那样 */
	public static GlobalVariables signIn(String phone, String member) throws Exception {
		// Three routes in order: request a type 1 code, register with it and the fixed password
		// 123456, then log in. The login reply is parsed by ParserUtil.parserLogin and stored as
		// the profile.
		call("login/getCode", "type=1&phone=" + phone + "&member=" + member, null);
		call("login/register", "", "phone=" + phone + "&code=" + smsCode(phone) + "&password=123456&member=" + member
				+ "&gender=1&age=30&device=0&drv_exp=3");
		JSONObject login = call("login/dologin", "", "phone=" + phone + "&password=123456&member=" + member);
		GlobalVariables application = (GlobalVariables) RuntimeEnvironment.getApplication();
		Bundle profile = ParserUtil.parserLogin(login.toString());
		application.setAccess(profile);
		// accessType is true only for member "1".
		application.setAccessType("1".equals(member));
		application.setIschooseAccessType(true);
		application.setLogon(true);
		return application;
	}

	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Throws NullPointerException if from started nothing; the assert compares class names
		// before the activity is built and set up.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static int rows(ListView list) {
		// Adapter counts include header and footer rows, so they are subtracted; a list with no
		// adapter counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires any TextWatchers on the field, as typing would.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 定位替身交出的位置 */
	public static void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Sets the GPS provider's last known location in Robolectric's shadow LocationManager,
		// stamped with the current time.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	public static boolean toast(String text) {
		// Compares with the most recent toast only, so an earlier toast with the same text is not
		// found once a newer one appears.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	public static boolean has(View v, String text) {
		// A TextView is judged by its own text alone; any other view matches if some descendant
		// matches exactly, searched depth first.
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** 首页侧滑菜单里的一项 */
	public static View menuItem(Activity home, String title) {
		// Looks only at direct children of layout_left_menu and returns the first whose subtree
		// has a TextView reading exactly title, else null.
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.layout_left_menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (has(menu.getChildAt(i), title)) {
				return menu.getChildAt(i);
			}
		}
		return null;
	}

	public static String query(GlobalVariables app) {
		// Query string for authenticated routes, built from the signed-in app's uid and token.
		return "uid=" + app.getUid() + "&token=" + app.getToken();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 让主线程转一会儿，等答复到达 */
	public static void settle() throws InterruptedException {
		// A one-element array lets the lambda count. idleUntil returns on the thirteenth check,
		// after 13 idles of 100 ms (1.3 s simulated) and 12 sleeps of 25 ms.
		int[] turns = { 0 };
		TestSupport.idleUntil(() -> ++turns[0] > 12);
	}

	/** 微信替身的答复：如 Android 那样建起它启动的 WXPayEntryActivity（它把结果交给付款的界面） */
	public static boolean wechatAnswered() {
		// Reads activities started from the application context, not from any given activity.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (answer == null) {
			return false;
		}
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building it runs its onCreate, which passes the result on to the stored payer.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		return true;
	}

	public static PopupWindow popup() {
		// Latest popup window recorded by the shadow application, or null if none was shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
