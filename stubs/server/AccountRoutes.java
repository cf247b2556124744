// Part of the backend server's stand-in (see BackendServer): accounts — SMS codes, register, log in, reset and
// change the password, push id.
package server;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

class AccountRoutes {

	private static final Random random = new Random();

	static void register() {
		// 短信网关无法接入：验证码写进日志，尝试或测试从那里读取
		BackendServer.routes.put("login/getCode", p -> {
			boolean registered = account(p.get("phone"), p.get("member")) != null;
			// 注册页从失败答复的 message 里找“已注册”
			if ("1".equals(p.get("type")) && registered) {
				throw new BackendServer.Refused("该手机号已注册");
			}
			if ("2".equals(p.get("type")) && !registered) {
				return BackendServer.fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			Store.table("codes").removeAll(Store.rows("codes", "phone", p.get("phone")));
			Store.insert("codes", "id", "phone", p.get("phone"), "member", p.get("member"), "type", p.get("type"), "code", code);
			System.out.println("[backend] SMS code for " + p.get("phone") + ": " + code);
			return BackendServer.ok().put("code", "sent");
		});
		BackendServer.routes.put("login/register", p -> {
			if (account(p.get("phone"), p.get("member")) != null) {
				return BackendServer.fail("该手机号已注册");
			}
			if (!codeMatches(p, "1")) {
				return BackendServer.fail("验证码错误");
			}
			Map<String, String> u = Store.insert("users", "uid", "phone", p.get("phone"), "password", p.get("password"),
					"member", p.get("member"), "token", UUID.randomUUID().toString(), "name", p.get("phone"), "logo", "",
					"gender", p.get("gender"), "age", p.get("age"), "signature", "", "emotion", "", "profession", "",
					"drv_exp", p.get("drv_exp"), "rid", "");
			return profile(u);
		});
		BackendServer.routes.put("login/dologin", p -> {
			Map<String, String> u = account(p.get("phone"), p.get("member"));
			if (u == null || !u.get("password").equals(p.get("password"))) {
				return BackendServer.fail("手机号或密码错误");
			}
			u.put("token", UUID.randomUUID().toString());
			return profile(u);
		});
		BackendServer.routes.put("login/forgetPassword", p -> {
			Map<String, String> u = account(p.get("phone"), p.get("member"));
			if (u == null || !codeMatches(p, "2")) {
				return BackendServer.fail("验证码错误");
			}
			u.put("password", p.get("password"));
			return BackendServer.ok();
		});
		BackendServer.routes.put("login/passwordEdit", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				return BackendServer.fail("请重新登录");
			}
			if (!u.get("password").equals(p.get("password"))) {
				return BackendServer.fail("原密码错误");
			}
			u.put("password", p.get("newpass"));
			u.put("token", UUID.randomUUID().toString());
			return BackendServer.ok().put("token", u.get("token"));
		});
		BackendServer.routes.put("person/setRid", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			u.put("rid", p.get("rid"));
			return BackendServer.ok();
		});
	}

	static Map<String, String> account(String phone, String member) {
		for (Map<String, String> u : Store.rows("users", "phone", phone)) {
			if (u.get("member").equals(member)) {
				return u;
			}
		}
		return null;
	}

	static boolean codeMatches(Map<String, String> p, String type) {
		Map<String, String> c = Store.find("codes", "phone", p.get("phone"));
		return c != null && type.equals(c.get("type")) && c.get("member").equals(p.get("member"))
				&& c.get("code").equals(p.get("code"));
	}

	static JSONObject profile(Map<String, String> u) throws Exception {
		JSONObject o = Store.json(u, "uid", "phone", "token", "member", "name", "logo", "gender", "signature", "emotion",
				"age", "drv_exp", "profession");
		return o.put("state", 1).put("message", "成功");
	}
}
