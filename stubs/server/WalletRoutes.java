// Part of the backend server's stand-in (see BackendServer): wallet — income, payments, withdrawals and balance
// worked out from the paid deals (deals, deal_finish "3": a driver's income is what his passengers paid, a
// passenger's payments what he paid) and the withdrawals table; coupons redeemed by code; shake game history;
// the cash password. Own table: cash_passwords (id, uid, withdrawal) — until a user sets one, his login password stands.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WalletRoutes {

	/** 设置：发出的兑换码 → 券面额（元）；兑换后券归兑换人，兑换码作废 */
	public static final Map<String, String> voucherCodes = new ConcurrentHashMap<String, String>();

	/** 列表每页条数 */
	static final int PAGE_SIZE = 10;

	static {
		voucherCodes.put("PINPIN5", "5");
		voucherCodes.put("PINPIN10", "10");
	}

	static void register() {
		BackendServer.routes.put("person/getWallet", p -> {
			Map<String, String> u = user(p);
			return BackendServer.ok().put("revenue_sum", yuan(sum(paid(u, "driver_uid"), "paid")))
					.put("pay_sum", yuan(sum(paid(u, "passenger_uid"), "paid")))
					.put("withdraw_sum", yuan(sum(withdrawals(u), "money"))).put("balance", yuan(balance(u)));
		});
		BackendServer.routes.put("person/accountBalance", p -> BackendServer.ok().put("balance", yuan(balance(user(p)))));
		BackendServer.routes.put("person/setWithdraw", p -> {
			Map<String, String> u = user(p);
			// 申请提现（CashPasswordActivity）带提现密码与方式 type（"1" 银行卡，"2" 支付宝）；钱包的提现不带
			if (p.containsKey("password") && !cashPassword(u).equals(p.get("password"))) {
				throw new BackendServer.Refused("提现密码错误");
			}
			BigDecimal money = new BigDecimal(p.get("money"));
			BigDecimal balance = balance(u);
			if (money.signum() <= 0 || money.compareTo(balance) > 0) {
				throw new BackendServer.Refused("提现金额超出余额");
			}
			Store.insert("withdrawals", "id", "uid", u.get("uid"), "money", yuan(money), "alipay_account",
					p.get("alipay_account"), "name", p.get("name"), "type", p.get("type"), "add_time", Store.now());
			return BackendServer.ok().put("balance", yuan(balance.subtract(money)));
		});
		// 明细：收入（车主收到的车费）、支出（乘客付的车费）、提现
		BackendServer.routes.put("person/getRevenueList",
				p -> records(page(paid(user(p), "driver_uid"), p), "paid", "deal_id"));
		BackendServer.routes.put("person/getPayList",
				p -> records(page(paid(user(p), "passenger_uid"), p), "paid", "deal_id"));
		BackendServer.routes.put("person/getWithdrawList",
				p -> records(page(withdrawals(user(p)), p), "money", "id"));
		// 分成记录：每笔收到的车费
		BackendServer.routes.put("person/apportion", p -> records(paid(user(p), "driver_uid"), "paid", "deal_id"));
		BackendServer.routes.put("person/voucherList", p -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> v : page(Store.rows("vouchers", "uid", user(p).get("uid")), p)) {
				items.add(Store.json(v, "voucher_id", "money", "finish"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("person/voucherAdd", p -> {
			Map<String, String> u = user(p);
			String money = voucherCodes.remove(p.get("code"));
			if (money == null) {
				return BackendServer.fail("兑换码无效或已被兑换");
			}
			Store.insert("vouchers", "voucher_id", "uid", u.get("uid"), "code", p.get("code"), "money", money,
					"finish", "1", "add_time", Store.now());
			return BackendServer.ok();
		});
		// 摇一摇记录：本人（车主或乘客）的行程里玩完的猜拳
		BackendServer.both("gameHistory", (p, member) -> {
			String uid = user(p).get("uid");
			List<Map<String, String>> games = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : Store.rows("games", "status", "3")) {
				Map<String, String> deal = Store.find("deals", "deal_id", g.get("deal_id"));
				if (deal != null && uid.equals(deal.get("1".equals(member) ? "driver_uid" : "passenger_uid"))) {
					games.add(g);
				}
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> g : page(games, p)) {
				items.add(Store.json(g, "add_time", "text"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("person/withdrawalEdit", p -> {
			Map<String, String> u = user(p);
			Map<String, String> pwd = Store.find("cash_passwords", "uid", u.get("uid"));
			if (!cashPassword(u).equals(p.get("password"))) {
				return BackendServer.fail("原密码错误");
			}
			if (pwd == null) {
				Store.insert("cash_passwords", "id", "uid", u.get("uid"), "withdrawal", p.get("withdrawal"));
			} else {
				pwd.put("withdrawal", p.get("withdrawal"));
			}
			return BackendServer.ok();
		});
	}

	static Map<String, String> user(Map<String, String> p) throws Exception {
		Map<String, String> u = Store.user(p);
		if (u == null) {
			throw new BackendServer.Refused("请重新登录");
		}
		return u;
	}

	/** 提现密码：没设过时是登录密码 */
	static String cashPassword(Map<String, String> u) {
		Map<String, String> pwd = Store.find("cash_passwords", "uid", u.get("uid"));
		return pwd == null ? u.get("password") : pwd.get("withdrawal");
	}

	/** 用户作为车主（driver_uid）或乘客（passenger_uid）已付款的行程 */
	static List<Map<String, String>> paid(Map<String, String> u, String role) {
		List<Map<String, String>> deals = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : Store.rows("deals", role, u.get("uid"))) {
			if ("3".equals(d.get("deal_finish"))) {
				deals.add(d);
			}
		}
		return deals;
	}

	static BigDecimal balance(Map<String, String> u) {
		return sum(paid(u, "driver_uid"), "paid").subtract(sum(withdrawals(u), "money"));
	}

	static List<Map<String, String>> withdrawals(Map<String, String> u) {
		return Store.rows("withdrawals", "uid", u.get("uid"));
	}

	static BigDecimal sum(List<Map<String, String>> rows, String key) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, String> row : rows) {
			sum = sum.add(new BigDecimal(row.get(key)));
		}
		return sum;
	}

	static String yuan(BigDecimal money) {
		return money.stripTrailingZeros().toPlainString();
	}

	/** 第 page 页（从 1 起） */
	static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
		int from = (Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
	}

	/** 明细列表：时间、金额、单号 */
	static JSONObject records(List<Map<String, String>> rows, String moneyKey, String numberKey) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Map<String, String> row : rows) {
			items.add(new JSONObject().put("add_time", row.get("add_time")).put("money", row.get(moneyKey))
					.put("number", row.get(numberKey)));
		}
		return BackendServer.ok().put("list", Store.list(items));
	}
}
