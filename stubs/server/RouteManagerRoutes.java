// Part of the backend server's stand-in (see BackendServer): the route manager of the older client flow (circuit/*
// driver side, line/* passenger side, owner/*): my trips in four lists (requests I sent, requests to me, ongoing and
// done deals) added as lvlist to the driver|passenger list routes, their details, accept / refuse / cancel, the
// passenger on board, arrival, payment (line/pay, line/paySuccess, circuit/getPayStatus), cancelling an unpaid
// order, comments with their labels, a user's info and reports on a user.
// Reads the shared tables users, orders, insurance; writes requests, deals (accepting goes through orderAccept),
// comments; uses DealRoutes' helpers (signedIn, rank, insured, other, TAGS, PAGE_SIZE). Its own tables:
//   arrivals  id, deal_id, add_time                                     (the driver confirmed the destination)
//   payments  order_sn, uid, deal_id, money, type ("0" e-flower, "1" WeChat), flower_id, status ("0" open, "1" paid)
//   cancels   id, deal_id, uid, reason, add_time
//   reports   id, uid, to_uid, type, add_time
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class RouteManagerRoutes {

	static void register() {
		// 我的路线四个列表：加在车主 / 乘客的行程与订单列表答复里
		for (String member : new String[] { "driver", "passenger" }) {
			withTrips(member + "/orderPublishedGet", 0);
			withTrips(member + "/orderAppliedGet", 1);
			withTrips(member + "/dealNotCompletedGet", 2);
			withTrips(member + "/dealWasCompletedGet", 3);
		}
		// 邀请 / 申请详情：我发出的按 info_id，发给我的按 order_id
		BackendServer.routes.put("circuit/inviteDetail", p -> requestDetail(p, p.get("info_id")));
		BackendServer.routes.put("line/applyDetails", p -> requestDetail(p, p.get("info_id")));
		BackendServer.routes.put("circuit/applyDetails", p -> requestDetail(p, p.get("order_id")));
		BackendServer.routes.put("line/inviteDetails", p -> requestDetail(p, p.get("order_id")));
		for (String side : new String[] { "circuit", "line" }) {
			BackendServer.routes.put(side + "/orderDetails", p -> dealDetail(p));
			BackendServer.routes.put(side + "/indentDetails", p -> dealDetail(p));
			// 撤回我发出的请求
			BackendServer.routes.put(side + "/cancelInvite", p -> {
				Map<String, String> r = myRequest(p, "from_uid");
				Store.table("requests").remove(r);
				return BackendServer.ok();
			});
			// 同意发给我的请求：与新版接口一样成交为订单
			BackendServer.routes.put(side + "/acceptApply", p -> {
				Map<String, String> r = myRequest(p, "to_uid");
				Map<String, String> q = new HashMap<String, String>(p);
				q.put("msg_id", r.get("msg_id"));
				JSONObject answer = (JSONObject) BackendServer.routes.get(("circuit".equals(side) ? "driver" : "passenger") + "/orderAccept").handle(q);
				if (!"1".equals(answer.optString("result"))) {
					throw new BackendServer.Refused("该行程已成交");
				}
				return BackendServer.ok();
			});
			// 未支付时取消订单
			BackendServer.routes.put(side + "/cancelOrder", p -> {
				Map<String, String> d = myDeal(p, p.get("act_id"));
				if ("3".equals(d.get("deal_finish"))) {
					throw new BackendServer.Refused("订单已支付，不能取消");
				}
				d.put("status", "2");
				Store.insert("cancels", "id", "deal_id", d.get("deal_id"), "uid", p.get("uid"), "reason", p.get("reason"),
						"add_time", Store.now());
				return BackendServer.ok();
			});
			// 评价对方：id 为订单号，或按行程号（info_id）找订单
			BackendServer.routes.put(side + "/comment", p -> {
				Map<String, String> u = DealRoutes.signedIn(p);
				Map<String, String> d = null;
				String id = p.get("id") == null ? "" : p.get("id"), info = p.get("info_id");
				for (Map<String, String> x : Store.table("deals")) {
					if (x.get("deal_id").equals(id) || (!info.isEmpty()
							&& (info.equals(x.get("passenger_order_id")) || info.equals(x.get("driver_order_id"))))) {
						d = x;
					}
				}
				boolean driver = d != null && u.get("uid").equals(d.get("driver_uid"));
				String flag = driver ? "driver_commented" : "passenger_commented";
				if (d == null || !u.get("uid").equals(d.get(driver ? "driver_uid" : "passenger_uid"))
						|| !"3".equals(d.get("deal_finish")) || "1".equals(d.get(flag))) {
					return BackendServer.fail("不能评价");
				}
				d.put(flag, "1");
				Store.insert("comments", "comment_id", "deal_id", d.get("deal_id"), "from_uid", u.get("uid"), "to_uid",
						d.get(driver ? "passenger_uid" : "driver_uid"), "rank", p.get("rank"), "content", p.get("content"),
						"tag_ids", p.get("label").isEmpty() ? "" : p.get("label") + ",", "add_time", Store.now());
				return BackendServer.ok();
			});
		}
		BackendServer.routes.put("circuit/refuseApply", p -> {
			Map<String, String> r = myRequest(p, "to_uid");
			r.put("status", "2");
			return BackendServer.ok();
		});
		// 车主确认乘客已上车
		BackendServer.routes.put("circuit/haveGotOn", p -> {
			Map<String, String> d = myDeal(p, p.get("act_id"));
			if (!"1".equals(d.get("deal_finish"))) {
				throw new BackendServer.Refused("乘客已上车");
			}
			d.put("deal_finish", "2");
			return BackendServer.ok();
		});
		// 车主确认到达目的地（info_id 乘客行程，order_id 车主行程）
		BackendServer.routes.put("circuit/affirmDestination", p -> {
			Map<String, String> d = dealOf(p);
			if (d == null || !"2".equals(d.get("deal_finish")) || Store.find("arrivals", "deal_id", d.get("deal_id")) != null) {
				return BackendServer.fail("乘客还未上车");
			}
			Store.insert("arrivals", "id", "deal_id", d.get("deal_id"), "add_time", Store.now());
			return BackendServer.ok();
		});
		// 乘客付款页（到达后）：车费（减去游戏减免）与订单号
		BackendServer.routes.put("line/pay", p -> {
			Map<String, String> d = dealOf(p);
			Map<String, String> pay = d == null ? null : Store.find("payments", "deal_id", d.get("deal_id"));
			if (!payable(d)) {
				return BackendServer.fail("没有待支付的订单");
			}
			if (pay == null) {
				pay = Store.insert("payments", "order_sn", "uid", p.get("uid"), "deal_id", d.get("deal_id"), "money",
						owed(d), "type", "", "flower_id", "", "status", "0");
			}
			return BackendServer.ok().put("order_sn", pay.get("order_sn")).put("road_fuel", d.get("price"))
					.put("discount", d.get("discount"));
		});
		// 付款完成：订单记为已支付，答复车主资料供评价
		BackendServer.routes.put("line/paySuccess", p -> {
			Map<String, String> d = dealOf(p);
			if (!payable(d)) {
				return BackendServer.fail("没有待支付的订单");
			}
			Map<String, String> pay = Store.find("payments", "deal_id", d.get("deal_id"));
			if (pay == null) {
				pay = Store.insert("payments", "order_sn", "uid", p.get("uid"), "deal_id", d.get("deal_id"), "money", owed(d));
			}
			pay.put("type", p.get("type"));
			pay.put("flower_id", p.get("flower_id"));
			pay.put("status", "1");
			d.put("deal_finish", "3");
			d.put("paid", pay.get("money"));
			Map<String, String> driver = Store.find("users", "uid", d.get("driver_uid"));
			int trips = 0;
			for (Map<String, String> x : Store.rows("deals", "driver_uid", driver.get("uid"))) {
				trips += "3".equals(x.get("deal_finish")) ? 1 : 0;
			}
			return BackendServer.ok().put("user_id", driver.get("uid")).put("user_name", driver.get("name"))
					.put("user_logo", driver.get("logo")).put("rank", String.valueOf(trips))
					.put("comment_rank", DealRoutes.rank(driver.get("uid"))).put("insurance", DealRoutes.insured(driver.get("uid")))
					.put("brand", "").put("color", "").put("success_number", String.valueOf(trips))
					.put("info_id", d.get("passenger_order_id")).put("order_id", d.get("driver_order_id"));
		});
		// 车主等乘客付款：未付时 state 0（客户端两秒后再查）
		BackendServer.routes.put("circuit/getPayStatus", p -> {
			Map<String, String> d = dealOf(p);
			Map<String, String> pay = d == null ? null : Store.find("payments", "deal_id", d.get("deal_id"));
			if (pay == null || !"1".equals(pay.get("status"))) {
				return BackendServer.fail("乘客尚未付款").put("type", 0).put("order_sn", pay == null ? "" : pay.get("order_sn"));
			}
			return BackendServer.ok().put("type", Integer.parseInt(pay.get("type"))).put("order_sn", pay.get("order_sn"))
					.put("money", pay.get("money")).put("e-flower", pay.get("flower_id"));
		});
		// 评价标签（与新版评价的标签相同）
		BackendServer.routes.put("owner/labelList", p -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < DealRoutes.TAGS.length; i++) {
				items.add(new JSONObject().put("id", String.valueOf(i + 1)).put("name", DealRoutes.TAGS[i]));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		// 用户资料（id 为对方的 uid）
		BackendServer.routes.put("owner/userInfo", p -> {
			DealRoutes.signedIn(p);
			Map<String, String> o = Store.find("users", "uid", p.get("id"));
			if (o == null) {
				return BackendServer.fail("没有该用户");
			}
			return BackendServer.ok().put("name", o.get("name")).put("gender", o.get("gender")).put("age", o.get("age"))
					.put("emotion", o.get("emotion")).put("signature", o.get("signature")).put("profession", o.get("profession"))
					.put("birthday", "").put("logo", o.get("logo")).put("grade", String.valueOf(trips(o.get("uid"))))
					.put("comment", DealRoutes.rank(o.get("uid"))).put("number", String.valueOf(Store.rows("comments", "to_uid", o.get("uid")).size()))
					.put("insurance", DealRoutes.insured(o.get("uid"))).put("verify", "0").put("pic", Store.list(new ArrayList<JSONObject>()));
		});
		// 举报用户
		BackendServer.routes.put("owner/userInform", p -> {
			Map<String, String> u = DealRoutes.signedIn(p);
			if (Store.find("users", "uid", p.get("id")) == null) {
				return BackendServer.fail("没有该用户");
			}
			Store.insert("reports", "id", "uid", u.get("uid"), "to_uid", p.get("id"), "type", p.get("type"), "add_time", Store.now());
			return BackendServer.ok().put("message", "举报成功");
		});
	}

	/** 在列表接口的答复里加上我的路线要的 lvlist（tab 0 我发出的请求，1 发给我的请求，2 进行中订单，3 已完成订单） */
	static void withTrips(String route, int tab) {
		BackendServer.Route inner = BackendServer.routes.get(route);
		String member = route.startsWith("driver/") ? "1" : "2";
		BackendServer.routes.put(route, p -> {
			JSONObject answer = inner == null ? BackendServer.ok() : (JSONObject) inner.handle(p);
			Map<String, String> u = DealRoutes.signedIn(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			if (tab < 2) {
				for (Map<String, String> r : Store.rows("requests", tab == 0 ? "from_uid" : "to_uid", u.get("uid"))) {
					if ("0".equals(r.get("status"))) {
						items.add(requestItem(r, u, p));
					}
				}
			} else {
				for (Map<String, String> d : Store.rows("deals", "1".equals(member) ? "driver_uid" : "passenger_uid", u.get("uid"))) {
					if ("0".equals(d.get("status")) && (tab == 3) == "3".equals(d.get("deal_finish"))) {
						items.add(dealItem(d, member, tab, p));
					}
				}
			}
			int from = Math.min(items.size(), (Integer.parseInt(p.get("page")) - 1) * DealRoutes.PAGE_SIZE);
			return answer.put("lvlist", Store.list(items.subList(from, Math.min(items.size(), from + DealRoutes.PAGE_SIZE))));
		});
	}

	/** 一条请求：对方的资料与对方的行程（对方没有发布行程时为我的） */
	static JSONObject requestItem(Map<String, String> r, Map<String, String> u, Map<String, String> p) throws Exception {
		boolean mine = u.get("uid").equals(r.get("from_uid"));
		Map<String, String> other = Store.find("users", "uid", r.get(mine ? "to_uid" : "from_uid"));
		Map<String, String> o = Store.find("orders", "order_id", r.get(mine ? "to_order_id" : "from_order_id"));
		o = o != null ? o : Store.find("orders", "order_id", r.get("to_order_id"));
		return person(other, p, o).put("id", r.get("msg_id")).put("act_id", r.get("msg_id")).put("order_id", o.get("order_id"))
				.put("status", r.get("status"));
	}

	/** 一笔订单，end_lat / end_lng 为乘客的目的地；status 进行中为 0 待上车、1 已上车、2 已到达待付款，已完成为 3 待评价、4 已评价 */
	static JSONObject dealItem(Map<String, String> d, String member, int tab, Map<String, String> p) throws Exception {
		Map<String, String> ps = Store.find("orders", "order_id", d.get("passenger_order_id"));
		Map<String, String> dr = Store.find("orders", "order_id", d.get("driver_order_id"));
		String status = tab == 3 ? ("1".equals(d.get("1".equals(member) ? "driver_commented" : "passenger_commented")) ? "4" : "3")
				: "1".equals(d.get("deal_finish")) ? "0" : Store.find("arrivals", "deal_id", d.get("deal_id")) == null ? "1" : "2";
		Map<String, String> other = DealRoutes.other(d, member);
		return person(other, p, ps != null ? ps : dr).put("id", d.get("deal_id")).put("act_id", d.get("deal_id"))
				.put("order_id", d.get("1".equals(member) ? "passenger_order_id" : "driver_order_id"))
				.put("owner_order_id", d.get("driver_order_id")).put("pass_order_id", d.get("passenger_order_id"))
				.put("user_phone", other.get("phone")).put("time", d.get("setoff_time")).put("status", status).put("money", owed(d))
				.put("end_lat", (ps != null ? ps : dr).get("end_lat")).put("end_lng", (ps != null ? ps : dr).get("end_lng"));
	}

	/** 列表一行共有的：对方资料、行程起终点、从我所在处到行程起点的距离（米）与车程（分钟） */
	static JSONObject person(Map<String, String> other, Map<String, String> p, Map<String, String> o) throws Exception {
		double m = p.get("lat") == null ? 0 : OrderRoutes.km(p.get("lat"), p.get("lng"), o.get("start_lat"), o.get("start_lng")) * 1000;
		return new JSONObject().put("user_id", other.get("uid")).put("user_name", other.get("name"))
				.put("user_logo", other.get("logo")).put("gender", other.get("gender"))
				.put("comment_rank", DealRoutes.rank(other.get("uid"))).put("rank", String.valueOf(trips(other.get("uid"))))
				.put("is_insurance", DealRoutes.insured(other.get("uid"))).put("time", o.get("setoff_time"))
				.put("passenger", o.get("seat")).put("numbers", o.get("seat")).put("origin", o.get("start_loc"))
				.put("terminal", o.get("stop_loc")).put("start_lat", o.get("start_lat")).put("start_lng", o.get("start_lng"))
				.put("distance", String.valueOf(Math.round(m))).put("use_time", String.valueOf(Math.round(m / (40 / 3.6) / 60)));
	}

	/** 请求详情：对方资料与年龄、对方行程的起终点与上车点（end_lat / end_lng） */
	static JSONObject requestDetail(Map<String, String> p, String msgId) throws Exception {
		Map<String, String> u = DealRoutes.signedIn(p);
		Map<String, String> r = Store.find("requests", "msg_id", msgId);
		if (r == null || !(u.get("uid").equals(r.get("from_uid")) || u.get("uid").equals(r.get("to_uid")))) {
			throw new BackendServer.Refused("没有该请求");
		}
		JSONObject item = requestItem(r, u, p);
		return BackendServer.ok().put("user_id", item.get("user_id")).put("user_name", item.get("user_name"))
				.put("user_logo", item.get("user_logo")).put("gender", item.get("gender"))
				.put("comment_rank", item.get("comment_rank")).put("rank", item.get("rank"))
				.put("is_insurance", item.get("is_insurance")).put("end_lat", item.get("start_lat"))
				.put("end_lng", item.get("start_lng")).put("origin", item.get("origin")).put("terminal", item.get("terminal"))
				.put("age", Store.find("users", "uid", item.getString("user_id")).get("age"));
	}

	/** 订单详情：上车点到目的地、对方资料、金额与评价数、车主与乘客的行程号 */
	static JSONObject dealDetail(Map<String, String> p) throws Exception {
		Map<String, String> u = DealRoutes.signedIn(p);
		Map<String, String> d = myDeal(p, p.get("act_id"));
		String member = u.get("uid").equals(d.get("driver_uid")) ? "1" : "2";
		Map<String, String> other = DealRoutes.other(d, member);
		Map<String, String> ps = Store.find("orders", "order_id", d.get("passenger_order_id"));
		Map<String, String> o = ps != null ? ps : Store.find("orders", "order_id", d.get("driver_order_id"));
		Map<String, String> pay = Store.find("payments", "deal_id", d.get("deal_id"));
		return BackendServer.ok().put("user_id", other.get("uid")).put("user_name", other.get("name"))
				.put("user_logo", other.get("logo")).put("gender", other.get("gender")).put("phone", other.get("phone"))
				.put("comment_rank", DealRoutes.rank(other.get("uid"))).put("rank", String.valueOf(trips(other.get("uid"))))
				.put("comment_count", String.valueOf(Store.rows("comments", "to_uid", other.get("uid")).size()))
				.put("is_insurance", DealRoutes.insured(d.get("driver_uid"))).put("start_lat", o.get("start_lat"))
				.put("start_lng", o.get("start_lng")).put("end_lat", o.get("end_lat")).put("end_lng", o.get("end_lng"))
				.put("origin", d.get("start_loc")).put("terminal", d.get("stop_loc")).put("dist", d.get("distance") + "公里")
				.put("time", d.get("setoff_time")).put("user_sn", pay == null ? "" : pay.get("order_sn"))
				.put("money", "3".equals(d.get("deal_finish")) ? d.get("paid") : owed(d)).put("vehicle_number", "")
				.put("act_id", d.get("deal_id")).put("deal_id", d.get("deal_id")).put("info_id", d.get("passenger_order_id"))
				.put("record_id", d.get("deal_id")).put("owner_order_id", d.get("driver_order_id"))
				.put("pass_order_id", d.get("passenger_order_id"));
	}

	/** 我的一条未处理的请求（who 为 from_uid：我发出的；to_uid：发给我的） */
	static Map<String, String> myRequest(Map<String, String> p, String who) throws Exception {
		Map<String, String> u = DealRoutes.signedIn(p);
		Map<String, String> r = Store.find("requests", "msg_id", p.get("act_id"));
		if (r == null || !u.get("uid").equals(r.get(who)) || !"0".equals(r.get("status"))) {
			throw new BackendServer.Refused("该请求已处理");
		}
		return r;
	}

	/** 我参与的一笔有效订单 */
	static Map<String, String> myDeal(Map<String, String> p, String dealId) throws Exception {
		Map<String, String> u = DealRoutes.signedIn(p);
		Map<String, String> d = Store.find("deals", "deal_id", dealId);
		if (d == null || !"0".equals(d.get("status"))
				|| !(u.get("uid").equals(d.get("driver_uid")) || u.get("uid").equals(d.get("passenger_uid")))) {
			throw new BackendServer.Refused("没有该订单");
		}
		return d;
	}

	/** 按乘客行程（info_id）与车主行程（order_id）找我参与的有效订单 */
	static Map<String, String> dealOf(Map<String, String> p) throws Exception {
		Map<String, String> u = DealRoutes.signedIn(p);
		Map<String, String> found = null;
		for (Map<String, String> d : Store.table("deals")) {
			boolean mine = u.get("uid").equals(d.get("driver_uid")) || u.get("uid").equals(d.get("passenger_uid"));
			boolean named = d.get("passenger_order_id").equals(p.get("info_id")) && d.get("driver_order_id").equals(p.get("order_id"));
			if (mine && "0".equals(d.get("status")) && named) {
				found = d;
			}
		}
		return found;
	}

	/** 已到达、待付款的订单 */
	static boolean payable(Map<String, String> d) {
		return d != null && "2".equals(d.get("deal_finish")) && Store.find("arrivals", "deal_id", d.get("deal_id")) != null;
	}

	/** 应付车费：车费减去游戏减免 */
	static String owed(Map<String, String> d) {
		return String.valueOf(Math.max(0, Integer.parseInt(d.get("price")) - Integer.parseInt(d.get("discount"))));
	}

	/** 用户完成的订单数 */
	static int trips(String uid) {
		int n = 0;
		for (Map<String, String> d : Store.rows("deals", "deal_finish", "3")) {
			n += uid.equals(d.get("driver_uid")) || uid.equals(d.get("passenger_uid")) ? 1 : 0;
		}
		return n;
	}
}
