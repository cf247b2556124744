package com.obbero.pinpin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.ParserUtil;

import server.BackendServer;
import server.Store;

/** 测试共用：后端替身、主线程空转等待、经后端路由注册并登录一个用户 */
public class TestSupport {

	static final String API = "http://api.carpool.example:8080/v1/index.php?r=default/";

	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	/** 让主线程（Volley 在此交付答复）转动，直到条件成立；有上限 */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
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
		HttpURLConnection c = (HttpURLConnection) new URL(API + route + "&" + query).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return new JSONObject(buf.toString("UTF-8"));
	}

	/** 短信网关写进后端日志的验证码 */
	public static String smsCode(String phone) {
		return Store.find("codes", "phone", phone).get("code");
	}

	/** 经后端注册并登录一个用户（member "1" 车主，"2" 乘客），存下登录资料，如应用登录成功后那样 */
	public static GlobalVariables signIn(String phone, String member) throws Exception {
		call("login/getCode", "type=1&phone=" + phone + "&member=" + member, null);
		call("login/register", "", "phone=" + phone + "&code=" + smsCode(phone) + "&password=123456&member=" + member
				+ "&gender=1&age=30&device=0&drv_exp=3");
		JSONObject login = call("login/dologin", "", "phone=" + phone + "&password=123456&member=" + member);
		GlobalVariables application = (GlobalVariables) RuntimeEnvironment.getApplication();
		Bundle profile = ParserUtil.parserLogin(login.toString());
		application.setAccess(profile);
		application.setAccessType("1".equals(member));
		application.setIschooseAccessType(true);
		application.setLogon(true);
		return application;
	}
}
