// Part of the backend server's stand-in (see BackendServer): my trips and requests (published / applied lists,
// cancel, requests to me, accept → deal, refuse, match results and invitations), then the deals (orders): lists,
// cancel, boarding, the rock-paper-scissors game, payment and rating.
// Tables written here: deals, games, comments (fields in the brief), and tags (id, name: the rating tags, filled
// once from TAGS); the request rows come from OrderRoutes.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class DealRoutes {

	/** 评价标签（id 为下标 + 1） */
	static final String[] TAGS = { "准时", "热情", "车内整洁", "驾驶平稳", "礼貌", "路线熟悉", "守时守约", "聊得来" };
	/** 匹配：起点（与终点）相距不超过的公里数 */
	static final double MATCH_KM = 3;
	static final int PAGE_SIZE = 10;

	static void register() {
		// 标签表（id, name），评价与资料页共用
		for (int i = 0; i < TAGS.length; i++) {
			Map<String, String> tag = new LinkedHashMap<String, String>();
			tag.put("id", String.valueOf(i + 1));
			tag.put("name", TAGS[i]);
			Store.table("tags").add(tag);
		}
		// 我发布的行程（未成交）
		BackendServer.both("orderPublishedGet", (p, member) -> {
			Map<String, String> u = signedIn(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> o : Store.rows("orders", "uid", u.get("uid"))) {
				if (o.get("member").equals(member) && "0".equals(o.get("status"))) {
					items.add(trip(o).put("peoplenum", o.get("seat")).put("push_times", String.valueOf(matches(o, true).size())));
				}
			}
			return page(items, p);
		});
		// 我申请 / 邀请的行程（对方未答复）
		BackendServer.both("orderAppliedGet", (p, member) -> {
			Map<String, String> u = signedIn(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> r : Store.rows("requests", "from_uid", u.get("uid"))) {
				if (r.get("from_member").equals(member) && "0".equals(r.get("status"))) {
					Map<String, String> o = Store.find("orders", "order_id", r.get("to_order_id"));
					items.add(trip(o).put("des_name", Store.find("users", "uid", o.get("uid")).get("name")));
				}
			}
			return page(items, p);
		});
		// 取消自己发布的行程，或撤回对别人行程的申请
		BackendServer.both("orderCancel", (p, member) -> {
			Map<String, String> u = signedIn(p);
			Map<String, String> o = Store.find("orders", "order_id", p.get("order_id"));
			if (o != null && o.get("uid").equals(u.get("uid")) && "0".equals(o.get("status"))) {
				o.put("status", "2");
				for (Map<String, String> r : Store.rows("requests", "status", "0")) {
					if (o.get("order_id").equals(r.get("to_order_id")) || o.get("order_id").equals(r.get("from_order_id"))) {
						r.put("status", "2");
					}
				}
				return BackendServer.ok();
			}
			for (Map<String, String> r : Store.rows("requests", "from_uid", u.get("uid"))) {
				if ("0".equals(r.get("status")) && r.get("to_order_id").equals(p.get("order_id"))) {
					Store.table("requests").remove(r);
					return BackendServer.ok();
				}
			}
			throw new BackendServer.Refused("该行程已不可取消");
		});
		// 发给我的拼车请求
		BackendServer.both("orderInDetailGet", (p, member) -> {
			Map<String, String> u = signedIn(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> r : Store.rows("requests", "to_uid", u.get("uid"))) {
				Map<String, String> to = Store.find("orders", "order_id", r.get("to_order_id"));
				if ("0".equals(r.get("status")) && to.get("member").equals(member)) {
					Map<String, String> from = Store.find("users", "uid", r.get("from_uid"));
					Map<String, String> d = driverOrder(r), ps = passengerOrder(r), o = ps != null ? ps : d;
					items.add(Store.json(from, "name", "logo", "gender", "age")
							.put("start_loc", o.get("start_loc")).put("stop_loc", o.get("stop_loc"))
							.put("price", o.get("price")).put("distance", o.get("distance"))
							.put("setoff_time", o.get("setoff_time")).put("end_lat", o.get("end_lat"))
							.put("end_lng", o.get("end_lng")).put("driver_start_lat", start(d, ps, "start_lat"))
							.put("driver_start_lng", start(d, ps, "start_lng"))
							.put("passenger_start_lat", start(ps, d, "start_lat"))
							.put("passenger_start_lng", start(ps, d, "start_lng"))
							.put("driver_order_id", d == null ? "" : d.get("order_id"))
							.put("passenger_order_id", ps == null ? "" : ps.get("order_id")).put("msg_id", r.get("msg_id")));
				}
			}
			return page(items, p);
		});
		// 推送打开后看对方的资料和路线（车主看乘客，乘客看车主）
		BackendServer.routes.put("driver/passengerShortInfoGet", p -> shortInfo(p, "1"));
		BackendServer.routes.put("passenger/driverShortInfoGet", p -> shortInfo(p, "2"));
		// 接受请求：两条行程成交为一笔订单
		BackendServer.both("orderAccept", (p, member) -> {
			Map<String, String> u = signedIn(p);
			Map<String, String> r = Store.find("requests", "msg_id", p.get("msg_id"));
			if (r == null || !r.get("to_uid").equals(u.get("uid")) || !"0".equals(r.get("status"))) {
				return BackendServer.ok().put("result", "0");
			}
			Map<String, String> d = driverOrder(r), ps = passengerOrder(r), o = ps != null ? ps : d;
			if ((d != null && !"0".equals(d.get("status"))) || (ps != null && !"0".equals(ps.get("status")))) {
				return BackendServer.ok().put("result", "0");
			}
			r.put("status", "1");
			boolean fromDriver = "1".equals(r.get("from_member"));
			Store.insert("deals", "deal_id", "driver_uid", fromDriver ? r.get("from_uid") : r.get("to_uid"),
					"passenger_uid", fromDriver ? r.get("to_uid") : r.get("from_uid"),
					"driver_order_id", d == null ? "" : d.get("order_id"), "passenger_order_id", ps == null ? "" : ps.get("order_id"),
					"start_loc", o.get("start_loc"), "stop_loc", o.get("stop_loc"), "setoff_time", o.get("setoff_time"),
					"distance", o.get("distance"), "price", o.get("price"), "deal_finish", "1", "status", "0", "paid", "",
					"discount", "0", "voucher_id", "", "driver_commented", "0", "passenger_commented", "0",
					"add_time", Store.now());
			for (Map<String, String> x : new Map[] { d, ps }) {
				if (x != null) {
					x.put("status", "1");
				}
			}
			return BackendServer.ok().put("result", "1");
		});
		BackendServer.both("orderRefuse", (p, member) -> {
			Map<String, String> u = signedIn(p);
			Map<String, String> r = Store.find("requests", "msg_id", p.get("msg_id"));
			if (r == null || !r.get("to_uid").equals(u.get("uid")) || !"0".equals(r.get("status"))) {
				throw new BackendServer.Refused("该请求已处理");
			}
			r.put("status", "2");
			return BackendServer.ok();
		});
		// 匹配结果：车主按路线（state 2）或按起点距离（state 3）找乘客，乘客按路线找车主
		BackendServer.routes.put("circuit/matching", p -> {
			Map<String, String> mine = myOrder(p, "info_id");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> o : matches(mine, "2".equals(p.get("state")))) {
				items.add(matched(mine, o).put("seat", o.get("seat")).put("group_name", "").put("info_id", o.get("order_id")));
			}
			return page(items, p, "lvlist");
		});
		BackendServer.routes.put("line/matching", p -> {
			Map<String, String> mine = myOrder(p, "info_id");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> o : matches(mine, true)) {
				items.add(matched(mine, o).put("money", o.get("price")).put("surplus_seat", o.get("seat"))
						.put("is_insurance", insured(o.get("uid"))).put("brand", "").put("color", "")
						.put("id", o.get("order_id")));
			}
			return page(items, p, "lvlist");
		});
		// 在匹配结果里邀请乘客 / 向车主申请：记为发给对方的请求
		BackendServer.routes.put("owner/invitePassenger", p -> invite(p, "1"));
		BackendServer.routes.put("owner/inviteowner", p -> invite(p, "2"));

		// 订单：进行中（待上车、待支付）与已完成（已支付）
		BackendServer.both("dealNotCompletedGet", (p, member) -> {
			Map<String, String> u = signedIn(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> d : myDeals(u, member)) {
				if (!"3".equals(d.get("deal_finish"))) {
					Map<String, String> other = other(d, member);
					Map<String, String> ps = Store.find("orders", "order_id", d.get("passenger_order_id"));
					Map<String, String> dr = Store.find("orders", "order_id", d.get("driver_order_id"));
					items.add(Store.json(d, "deal_id", "deal_finish", "setoff_time", "start_loc", "stop_loc", "distance", "price")
							.put("name", other.get("name")).put("logo", other.get("logo")).put("phone", other.get("phone"))
							.put("act_id", d.get("deal_id")).put("insurance_status", insured(d.get("driver_uid")))
							.put("passenger_start_lat", start(ps, dr, "start_lat"))
							.put("passenger_start_lng", start(ps, dr, "start_lng")).put("driver_user_id", d.get("driver_uid"))
							.put("brand_id", "").put("car_name", car(d)));
				}
			}
			return page(items, p);
		});
		BackendServer.both("dealWasCompletedGet", (p, member) -> {
			Map<String, String> u = signedIn(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> d : myDeals(u, member)) {
				if ("3".equals(d.get("deal_finish"))) {
					Map<String, String> other = other(d, member);
					items.add(Store.json(d, "deal_id", "setoff_time", "start_loc", "stop_loc", "distance", "price")
							.put("commented", d.get("1".equals(member) ? "driver_commented" : "passenger_commented"))
							.put("name", other.get("name")).put("logo", other.get("logo"))
							.put("driver_user_id", d.get("driver_uid")).put("passenger_user_id", d.get("passenger_uid"))
							.put("brand_id", "").put("car_name", car(d)));
				}
			}
			return page(items, p);
		});
		// 只有待上车的订单可以取消
		BackendServer.both("dealCancel", (p, member) -> {
			Map<String, String> d = myDeal(p, member);
			if (!"1".equals(d.get("deal_finish"))) {
				throw new BackendServer.Refused("乘客已上车，订单不能取消");
			}
			d.put("status", "2");
			return BackendServer.ok();
		});
		BackendServer.routes.put("passenger/onCar", p -> {
			Map<String, String> d = myDeal(p, "2");
			if (!"1".equals(d.get("deal_finish"))) {
				throw new BackendServer.Refused("已上车");
			}
			d.put("deal_finish", "2");
			return BackendServer.ok();
		});
		// 猜拳：1 剪刀 2 石头 3 布；双方出手后定胜负，平局再来一局；乘客赢则车费减免两成
		BackendServer.both("gameStart", (p, member) -> {
			Map<String, String> d = myDeal(p, member);
			Map<String, String> game = null;
			for (Map<String, String> g : Store.rows("games", "deal_id", d.get("deal_id"))) {
				if ("1".equals(g.get("status"))) {
					game = g;
				} else if (!"0".equals(g.get("who_win"))) {
					throw new BackendServer.Refused("游戏已结束");
				}
			}
			if (game == null) {
				game = Store.insert("games", "game_id", "deal_id", d.get("deal_id"), "driver_gesture", "",
						"passenger_gesture", "", "who_win", "", "status", "1", "text", "", "discount", "0", "add_time", Store.now());
			}
			game.put("1".equals(member) ? "driver_gesture" : "passenger_gesture", p.get("gesture"));
			if (!game.get("driver_gesture").isEmpty() && !game.get("passenger_gesture").isEmpty()) {
				decide(game, d);
			}
			return BackendServer.ok().put("gesture", p.get("gesture")).put("game_id", game.get("game_id"));
		});
		BackendServer.both("gameResult", (p, member) -> {
			myDeal(p, member);
			Map<String, String> g = Store.find("games", "game_id", p.get("game_id"));
			return BackendServer.ok().put("status", g.get("status")).put("driver_gesture", g.get("driver_gesture"))
					.put("passenger_gesture", g.get("passenger_gesture")).put("who_win", g.get("who_win"))
					.put("text", g.get("text"));
		});
		// 支付：车费、里程与游戏减免
		BackendServer.routes.put("passenger/onPay", p -> {
			Map<String, String> d = myDeal(p, "2");
			return BackendServer.ok().put("price", d.get("price")).put("distance", d.get("distance"))
					.put("discount", d.get("discount"));
		});
		// 车费减去游戏减免与优惠券后不足 0 元，无需支付
		BackendServer.routes.put("passenger/payNothing", p -> {
			Map<String, String> d = myDeal(p, "2");
			Map<String, String> v = voucher(p);
			double owed = Double.parseDouble(d.get("price")) - Double.parseDouble(d.get("discount"))
					- (v == null ? 0 : Double.parseDouble(v.get("money")));
			if (!"2".equals(d.get("deal_finish")) || owed > 0) {
				throw new BackendServer.Refused("需要支付");
			}
			useVoucher(v, d);
			d.put("deal_finish", "3");
			d.put("paid", "0");
			return BackendServer.ok();
		});
		// 支付宝签名：服务端为客户端拼好的订单串签名，并记下所用的优惠券
		BackendServer.routes.put("alipay/pincheSign", p -> {
			Map<String, String> d = myDeal(p, "2");
			if (!"2".equals(d.get("deal_finish"))) {
				throw new BackendServer.Refused("订单不在待支付状态");
			}
			Map<String, String> v = voucher(p);
			d.put("voucher_id", v == null ? "" : v.get("voucher_id"));
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(p.get("order_info").getBytes(StandardCharsets.UTF_8));
			return BackendServer.ok().put("notify_url", "https://api.carpool.example:8080/v1/index.php?r=default/alipay/notify")
					.put("sign", Base64.getEncoder().encodeToString(digest));
		});
		// 支付宝的异步通知（付款成功后支付宝服务端调用 notify_url）：订单记为已支付，签名时记下的优惠券这时才用掉
		BackendServer.routes.put("alipay/notify", p -> {
			Map<String, String> d = Store.find("deals", "deal_id", p.get("out_trade_no"));
			if (d == null || !"2".equals(d.get("deal_finish"))) {
				throw new BackendServer.Refused("fail");
			}
			useVoucher(Store.find("vouchers", "voucher_id", d.get("voucher_id")), d);
			d.put("deal_finish", "3");
			d.put("paid", p.get("total_fee"));
			return "success";
		});
		// 评价标签：每页 6 个，翻页循环；count 为对方得到该标签的次数
		BackendServer.routes.put("person/getCommentTagList", p -> {
			signedIn(p);
			int from = (Integer.parseInt(p.get("page")) - 1) * 6;
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < 6; i++) {
				int id = (from + i) % TAGS.length + 1;
				int count = 0;
				for (Map<String, String> c : Store.rows("comments", "to_uid", p.get("o_uid"))) {
					count += ("," + c.get("tag_ids")).contains("," + id + ",") ? 1 : 0;
				}
				items.add(Store.json(Store.find("tags", "id", String.valueOf(id))).put("count", String.valueOf(count)));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		// 行程结束（已支付）后评价对方，每人一次
		BackendServer.both("dealComment", (p, member) -> {
			Map<String, String> u = signedIn(p);
			Map<String, String> d = myDeal(p, member);
			String flag = "1".equals(member) ? "driver_commented" : "passenger_commented";
			if (!"3".equals(d.get("deal_finish")) || "1".equals(d.get(flag))) {
				throw new BackendServer.Refused("不能评价");
			}
			d.put(flag, "1");
			Store.insert("comments", "comment_id", "deal_id", d.get("deal_id"), "from_uid", u.get("uid"),
					"to_uid", other(d, member).get("uid"), "rank", p.get("rank"), "content", p.get("content"),
					"tag_ids", p.get("tag_ids"), "add_time", Store.now());
			return BackendServer.ok();
		});
	}

	static Map<String, String> signedIn(Map<String, String> p) throws Exception {
		Map<String, String> u = Store.user(p);
		if (u == null) {
			throw new BackendServer.Refused("请重新登录");
		}
		return u;
	}

	static JSONObject page(List<JSONObject> items, Map<String, String> p) throws Exception {
		return page(items, p, "list");
	}

	static JSONObject page(List<JSONObject> items, Map<String, String> p, String key) throws Exception {
		int from = Math.min(items.size(), (Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE);
		return BackendServer.ok().put(key, Store.list(items.subList(from, Math.min(items.size(), from + PAGE_SIZE))));
	}

	/** 行程及其主人的资料（详情页用） */
	static JSONObject trip(Map<String, String> o) throws Exception {
		Map<String, String> owner = Store.find("users", "uid", o.get("uid"));
		return Store.json(o, "order_id", "setoff_time", "start_loc", "stop_loc", "distance", "price", "start_lat", "start_lng",
				"end_lat", "end_lng").put("name", owner.get("name")).put("logo", owner.get("logo"))
				.put("gender", owner.get("gender")).put("age", owner.get("age")).put("uid", owner.get("uid"));
	}

	/** 另一身份中与这条行程相合的未成交行程：起点相近，按路线时终点也相近 */
	static List<Map<String, String>> matches(Map<String, String> mine, boolean byRoute) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : Store.rows("orders", "status", "0")) {
			if (!o.get("member").equals(mine.get("member")) && !o.get("uid").equals(mine.get("uid"))
					&& OrderRoutes.km(mine.get("start_lat"), mine.get("start_lng"), o.get("start_lat"), o.get("start_lng")) <= MATCH_KM
					&& (!byRoute || OrderRoutes.km(mine.get("end_lat"), mine.get("end_lng"), o.get("end_lat"), o.get("end_lng")) <= MATCH_KM)) {
				found.add(o);
			}
		}
		return found;
	}

	/** 参数 key 所指的我的行程 */
	static Map<String, String> myOrder(Map<String, String> p, String key) throws Exception {
		Map<String, String> u = signedIn(p);
		Map<String, String> o = Store.find("orders", "order_id", p.get(key));
		if (o == null || !o.get("uid").equals(u.get("uid"))) {
			throw new BackendServer.Refused("没有该行程");
		}
		return o;
	}

	/** 匹配结果一行：对方的资料、行程，起点间的距离（米）与车程（分钟） */
	static JSONObject matched(Map<String, String> mine, Map<String, String> o) throws Exception {
		Map<String, String> owner = Store.find("users", "uid", o.get("uid"));
		double m = OrderRoutes.km(mine.get("start_lat"), mine.get("start_lng"), o.get("start_lat"), o.get("start_lng")) * 1000;
		return Store.json(owner, "name", "logo", "gender").put("comment_rank", rank(o.get("uid")))
				.put("distance", String.valueOf(Math.round(m))).put("user_time", String.valueOf(Math.round(m / (40 / 3.6) / 60)))
				.put("go_off", o.get("setoff_time")).put("origin", o.get("start_loc")).put("terminal", o.get("stop_loc"))
				.put("user_id", o.get("uid"));
	}

	/** 用户得到的平均评分 */
	static String rank(String uid) {
		List<Map<String, String>> cs = Store.rows("comments", "to_uid", uid);
		double sum = 0;
		for (Map<String, String> c : cs) {
			sum += Double.parseDouble(c.get("rank"));
		}
		return String.valueOf(cs.isEmpty() ? 0 : sum / cs.size());
	}

	static JSONObject invite(Map<String, String> p, String member) throws Exception {
		Map<String, String> mine = myOrder(p, "order_id");
		Map<String, String> o = Store.find("orders", "order_id", p.get("info_id"));
		if (o == null || !"0".equals(o.get("status")) || o.get("member").equals(member)) {
			throw new BackendServer.Refused("该行程已不可邀请");
		}
		Store.insert("requests", "msg_id", "from_uid", mine.get("uid"), "from_member", member, "from_order_id",
				mine.get("order_id"), "to_uid", o.get("uid"), "to_order_id", o.get("order_id"), "status", "0",
				"add_time", Store.now());
		return BackendServer.ok();
	}

	static Map<String, String> driverOrder(Map<String, String> r) {
		return Store.find("orders", "order_id", "1".equals(r.get("from_member")) ? r.get("from_order_id") : r.get("to_order_id"));
	}

	static Map<String, String> passengerOrder(Map<String, String> r) {
		return Store.find("orders", "order_id", "2".equals(r.get("from_member")) ? r.get("from_order_id") : r.get("to_order_id"));
	}

	/** 一方行程的某个坐标；这一方没有发布行程时用另一方的 */
	static String start(Map<String, String> o, Map<String, String> otherwise, String key) {
		return (o != null ? o : otherwise).get(key);
	}

	static JSONObject shortInfo(Map<String, String> p, String member) throws Exception {
		boolean driver = "1".equals(member);
		Map<String, String> me = Store.find("users", "uid", p.get(driver ? "driver_uid" : "passenger_uid"));
		if (me == null || !me.get("token").equals(p.get("token"))) {
			throw new BackendServer.Refused("请重新登录");
		}
		Map<String, String> other = Store.find("users", "uid", p.get(driver ? "passenger_uid" : "driver_uid"));
		Map<String, String> mine = Store.find("orders", "order_id", p.get(driver ? "driver_order_id" : "passenger_order_id"));
		Map<String, String> theirs = Store.find("orders", "order_id", p.get(driver ? "passenger_order_id" : "driver_order_id"));
		Map<String, String> o = theirs != null ? theirs : mine;
		int deals = 0, good = 0;
		for (Map<String, String> d : Store.table("deals")) {
			deals += other.get("uid").equals(d.get("driver_uid")) || other.get("uid").equals(d.get("passenger_uid")) ? 1 : 0;
		}
		for (Map<String, String> c : Store.rows("comments", "to_uid", other.get("uid"))) {
			good += Double.parseDouble(c.get("rank")) >= 4 ? 1 : 0;
		}
		return BackendServer.ok().put("distance", mine == null || theirs == null ? "0" : String.format("%.1f",
				OrderRoutes.km(mine.get("start_lat"), mine.get("start_lng"), theirs.get("start_lat"), theirs.get("start_lng"))))
				.put("price", o.get("price")).put("start_loc", o.get("start_loc")).put("stop_loc", o.get("stop_loc"))
				.put("setoff_time", o.get("setoff_time")).put("start_lat", o.get("start_lat")).put("start_lng", o.get("start_lng"))
				.put("end_lat", o.get("end_lat")).put("end_lng", o.get("end_lng")).put("name", other.get("name"))
				.put("gender", other.get("gender")).put("age", other.get("age")).put("logo", other.get("logo"))
				.put("insurance_status", insured(driver ? me.get("uid") : other.get("uid"))).put("drv_exp", other.get("drv_exp"))
				.put("pinche_sum", String.valueOf(deals)).put("haopin_sum", String.valueOf(good));
	}

	/** 车主的车型（资料里没有时为空） */
	static String car(Map<String, String> d) {
		String name = Store.find("users", "uid", d.get("driver_uid")).get("carname");
		return name == null ? "" : name;
	}

	static String insured(String uid) {
		return Store.rows("insurance", "uid", uid).isEmpty() ? "0" : "1";
	}

	/** 我（以该身份）的有效订单 */
	static List<Map<String, String>> myDeals(Map<String, String> u, String member) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : Store.rows("deals", "1".equals(member) ? "driver_uid" : "passenger_uid", u.get("uid"))) {
			if ("0".equals(d.get("status"))) {
				found.add(d);
			}
		}
		return found;
	}

	static Map<String, String> myDeal(Map<String, String> p, String member) throws Exception {
		Map<String, String> u = signedIn(p);
		for (Map<String, String> d : myDeals(u, member)) {
			if (d.get("deal_id").equals(p.get("deal_id"))) {
				return d;
			}
		}
		throw new BackendServer.Refused("没有该订单");
	}

	static Map<String, String> other(Map<String, String> d, String member) {
		return Store.find("users", "uid", d.get("1".equals(member) ? "passenger_uid" : "driver_uid"));
	}

	static void decide(Map<String, String> game, Map<String, String> d) {
		int dg = Integer.parseInt(game.get("driver_gesture")), pg = Integer.parseInt(game.get("passenger_gesture"));
		game.put("status", "3");
		if (dg == pg) {
			game.put("who_win", "0");
			game.put("text", "平局，再来一局");
		} else if (dg % 3 + 1 == pg) {// 石头胜剪刀、布胜石头、剪刀胜布
			int discount = Integer.parseInt(d.get("price")) / 5;
			game.put("who_win", "2");
			game.put("discount", String.valueOf(discount));
			game.put("text", "乘客赢了，车费减免" + discount + "元");
			d.put("discount", String.valueOf(discount));
		} else {
			game.put("who_win", "1");
			game.put("text", "车主赢了，车费不减免");
		}
	}

	/** 我可用的优惠券；voucher_id 为 "0" 时没有选 */
	static Map<String, String> voucher(Map<String, String> p) throws Exception {
		Map<String, String> v = Store.find("vouchers", "voucher_id", p.get("voucher_id"));
		if ("0".equals(p.get("voucher_id")) || p.get("voucher_id") == null) {
			return null;
		}
		if (v == null || !v.get("uid").equals(p.get("uid")) || !"1".equals(v.get("finish"))) {
			throw new BackendServer.Refused("优惠券不可用");
		}
		return v;
	}

	static void useVoucher(Map<String, String> v, Map<String, String> d) {
		if (v != null) {
			v.put("finish", "5");
			d.put("voucher_id", v.get("voucher_id"));
		}
	}
}
