// Part of the backend server's stand-in (see BackendServer): ride insurance — the free insurance form, driver
// insurance plans bought through Alipay, months bought on the safety page, the insurance terms page.
// Writes the shared table insurance (id, uid, member, type "free"/"paid", name, phone, card_id, month, money,
// beg_date, end_date); its own table insurance_pays (pay_id, uid, member, month, money, name, phone, card_id,
// status "0" unpaid/"1" paid, add_time) holds the Alipay orders until Alipay's notice says they are paid.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class InsuranceRoutes {

	static final String API = "https://api.carpool.example:8080/v1/index.php?r=default/";
	/** 车主保险的套餐：月数与价格（元） */
	static final int[][] PLANS = { { 3, 30 }, { 6, 55 }, { 12, 99 } };
	/** 免费保险的月数 */
	static final int FREE_MONTHS = 1;
	/** 安全页每月保险的价格（元），与页面的单价相同 */
	static final int SAFE_PRICE = 4;

	static void register() {
		// 免费保险资料：每个身份一份，再次提交时更新
		BackendServer.both("insuranceFree", (p, member) -> {
			Map<String, String> u = signedIn(p);
			checkCard(p.get("card_id"));
			for (Map<String, String> row : Store.rows("insurance", "uid", u.get("uid"))) {
				if ("free".equals(row.get("type"))) {
					row.put("name", p.get("name"));
					row.put("phone", p.get("phone"));
					row.put("card_id", p.get("card_id"));
					return BackendServer.ok();
				}
			}
			LocalDate today = LocalDate.now();
			Store.insert("insurance", "id", "uid", u.get("uid"), "member", member, "type", "free", "name", p.get("name"),
					"phone", p.get("phone"), "card_id", p.get("card_id"), "month", FREE_MONTHS, "money", "0",
					"beg_date", today, "end_date", today.plusMonths(FREE_MONTHS));
			return BackendServer.ok();
		});
		// 购买前：套餐（买下后的到期日）、投保人资料、当前保险
		BackendServer.routes.put("driver/insuranceBefore", p -> {
			Map<String, String> u = signedIn(p);
			LocalDate start = start(u.get("uid"));
			List<JSONObject> plans = new ArrayList<JSONObject>();
			for (int[] plan : PLANS) {
				plans.add(new JSONObject().put("month", plan[0]).put("fee", plan[1]).put("type", plan[0] + "个月")
						.put("end_date", start.plusMonths(plan[0])).put("logo", ""));
			}
			Map<String, String> last = null;
			for (Map<String, String> row : Store.rows("insurance", "uid", u.get("uid"))) {
				last = row;
			}
			// 总搭乘人数：已付款的拼车
			int passengers = 0;
			for (Map<String, String> deal : Store.rows("deals", "driver_uid", u.get("uid"))) {
				passengers += "3".equals(deal.get("deal_finish")) ? 1 : 0;
			}
			JSONObject o = BackendServer.ok().put("list", Store.list(plans)).put("alipay_account", "seller@carpool.example")
					.put("insurance_url", API + "person/insurance").put("logo", u.get("logo"))
					.put("name", last == null ? "" : last.get("name")).put("card_id", last == null ? "" : last.get("card_id"))
					.put("phone", last == null ? u.get("phone") : last.get("phone"))
					.put("passengers", passengers);
			Map<String, String> current = current(u.get("uid"));
			if (current != null) {
				o.put("id", current.get("id")).put("beg_date", current.get("beg_date")).put("end_date", current.get("end_date"));
			}
			return o;
		});
		// 支付宝下单：记下待付的保险单，签名由订单串算出；付款结果由支付宝经 notify_url 通知
		BackendServer.routes.put("alipay/driverInsuranceSign", p -> {
			Map<String, String> u = signedIn(p);
			checkCard(p.get("card_id"));
			Map<String, String> pay = Store.insert("insurance_pays", "pay_id", "uid", u.get("uid"), "member", u.get("member"),
					"month", p.get("month"), "money", p.get("money"), "name", p.get("name"), "phone", p.get("phone"),
					"card_id", p.get("card_id"), "status", "0", "add_time", Store.now());
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((p.get("order_info") + pay.get("pay_id")).getBytes(StandardCharsets.UTF_8));
			return BackendServer.ok().put("sign", Base64.getEncoder().encodeToString(digest))
					.put("notify_url", API + "alipay/driverInsuranceNotify").put("pay_id", pay.get("pay_id"));
		});
		// 支付宝的付款通知：已付的保险单成为保险，接在当前保险之后
		BackendServer.routes.put("alipay/driverInsuranceNotify", p -> {
			Map<String, String> pay = Store.find("insurance_pays", "pay_id", p.get("out_trade_no"));
			if (pay != null && "0".equals(pay.get("status")) && "TRADE_SUCCESS".equals(p.get("trade_status"))) {
				pay.put("status", "1");
				add(pay.get("uid"), pay.get("member"), pay.get("name"), pay.get("phone"), pay.get("card_id"),
						Integer.parseInt(pay.get("month")), pay.get("money"));
			}
			return "success";
		});
		BackendServer.routes.put("person/insuranceDate", p -> months(signedIn(p)));
		// 安全页经微信付款后购买 month 个月
		BackendServer.routes.put("person/insuranceSucceed", p -> {
			Map<String, String> u = signedIn(p);
			int month = Integer.parseInt(p.get("month"));
			add(u.get("uid"), u.get("member"), u.get("name"), u.get("phone"), "", month, String.valueOf(month * SAFE_PRICE));
			return months(u);
		});
		BackendServer.routes.put("person/insurance", p -> "<html><head><meta charset=\"utf-8\"><title>保险条款</title></head>"
				+ "<body><h1>保险条款</h1><p>拼车期间发生意外时，按保险有效期内的保单赔偿。</p></body></html>");
	}

	static Map<String, String> signedIn(Map<String, String> p) throws Exception {
		Map<String, String> u = Store.user(p);
		if (u == null) {
			throw new BackendServer.Refused("请重新登录");
		}
		return u;
	}

	/** 身份证号：18 位，末位可为 X */
	static void checkCard(String card) throws Exception {
		if (card == null || !card.matches("\\d{17}[\\dXx]")) {
			throw new BackendServer.Refused("身份证号不正确");
		}
	}

	/** 仍有效的保险中到期最晚的一份，没有时为 null */
	static Map<String, String> current(String uid) {
		Map<String, String> latest = null;
		for (Map<String, String> row : Store.rows("insurance", "uid", uid)) {
			LocalDate end = LocalDate.parse(row.get("end_date"));
			if (!end.isBefore(LocalDate.now()) && (latest == null || end.isAfter(LocalDate.parse(latest.get("end_date"))))) {
				latest = row;
			}
		}
		return latest;
	}

	/** 新买的保险从当前保险到期时起，没有时从今天起 */
	static LocalDate start(String uid) {
		Map<String, String> current = current(uid);
		return current == null ? LocalDate.now() : LocalDate.parse(current.get("end_date"));
	}

	static void add(String uid, String member, String name, String phone, String card, int month, String money) {
		LocalDate beg = start(uid);
		Store.insert("insurance", "id", "uid", uid, "member", member, "type", "paid", "name", name, "phone", phone,
				"card_id", card, "month", month, "money", money, "beg_date", beg, "end_date", beg.plusMonths(month));
	}

	/** 剩余的保险月数 */
	static JSONObject months(Map<String, String> u) throws Exception {
		Map<String, String> current = current(u.get("uid"));
		long months = current == null ? 0
				: Period.between(LocalDate.now(), LocalDate.parse(current.get("end_date"))).toTotalMonths();
		return BackendServer.ok().put("insurance", String.valueOf(months));
	}
}
