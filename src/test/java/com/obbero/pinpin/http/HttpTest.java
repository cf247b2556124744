/*
 * Sends requests through AnsynHttpRequest to the backend that TestSupport starts before each test,
 * and collects what the shared callback receives in the answer array. ParserUtil then parses those
 * response bodies. Each request call clears the array and waits for the callback, so a test's
 * requests run one after another.
 */
package com.obbero.pinpin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.alipay.Result;
import com.obbero.pinpin.application.GlobalVariables;

/** 应用的网络层：Volley 的 GET/POST 与失败回调、ParserUtil 的解析、支付宝结果的解析 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private static final String LOGIN = "https://www.rideshare.example:8080/v1/index.php?r=default/login/";
	/**
	 * Slots filled by callBack: the body, the status compared with HttpStaticApi, and the third
	 * argument, which the first test expects to equal the id passed in.
	 */
	private final Object[] answer = new Object[3];

	private final ObserverCallBack callBack = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object tag) {
			answer[0] = data;
			answer[1] = encoding;
			answer[2] = method;
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	private void request(int method, String url, Map<String, String> map, int id) throws Exception {
		// Cleared first, so the wait below cannot be met by the previous request's result.
		answer[0] = answer[1] = answer[2] = null;
		AnsynHttpRequest.requestGetOrPost(method, RuntimeEnvironment.getApplication(), url, map, callBack,
				GlobalVariables.getRequestQueue(RuntimeEnvironment.getApplication()), id, null);
		// Waits on slot 1 only. The callback fills all three slots in one call.
		assertTrue(TestSupport.idleUntil(() -> answer[1] != null));
	}

	@Test
	public void getAppendsParamsAndPostSendsForm() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("phone", "13100000001");
		map.put("member", "2");
		request(2, LOGIN + "getCode", map, 7);
		assertEquals(HttpStaticApi.SUCCESS_HTTP, answer[1]);
		assertEquals(7, answer[2]);

		// The map is reused, so register still carries type, phone and member, along with the code
		// the backend issued for that number.
		map.put("code", TestSupport.smsCode("13100000001"));
		map.put("password", "abcdef");
		request(1, LOGIN + "register", map, 8);
		Bundle profile = ParserUtil.parserLogin((String) answer[0]);
		assertEquals(1, profile.getInt("state"));
		assertEquals("13100000001", profile.getString("phone"));
	}

	@Test
	public void failedAnswerStillHandsOverItsBody() throws Exception {
		TestSupport.signIn("13100000002", "1");
		// The parameters sit in the URL and no map is given. This number was signed in just above,
		// so the backend answers with state 0.
		request(2, LOGIN + "getCode&type=1&phone=13100000002&member=1", null, 9);
		assertEquals(HttpStaticApi.FAILURE_HTTP, answer[1]);
		Bundle failed = ParserUtil.parserJson((String) answer[0]);
		assertEquals(0, failed.getInt("state"));
		assertEquals("该手机号已注册", failed.getString("message"));
	}

	@Test
	public void parserTurnsListsIntoStringMapsAndStateIntoInt() throws Exception {
		// order_id is the JSON number 12 and is expected back as the string "12".
		Bundle b = ParserUtil.parserJson("{\"state\":1,\"message\":\"ok\",\"list\":[{\"order_id\":12,\"price\":\"30\"}]}");
		assertEquals(1, b.getInt("state"));
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) b.getSerializable("list");
		assertEquals("12", list.get(0).get("order_id"));
		assertEquals("30", list.get(0).get("price"));
		try {
			ParserUtil.parserJson("not json");
			// Reached only if parsing did not throw.
			assertTrue(false);
		} catch (JSONException expected) {
		}
	}

	@Test
	public void alipayResultReadsItsStatus() {
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={partner=1}").resultStatus);
		assertEquals("6001", new Result("resultStatus={6001};memo={用户取消};result={}").resultStatus);
	}
}
