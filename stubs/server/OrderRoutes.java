// Part of the backend server's stand-in (see BackendServer): published trips — publish, trips near a point, apply
// to or invite a trip's owner; the home screen's SOS and another user's profile and ratings; the insurance badge
// on the publish screen; frequent routes (add, list). Own tables:
//   sos     id, uid, lng, lat, add_time                                   (emergency reports)
//   routes  route_id, uid, member, origin, terminal, type, start_lon, start_lat, end_lon, end_lat, way1, way2, way3,
//           add_time                                                      (frequent routes)
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

class OrderRoutes {

	/** 附近的范围（公里） */
	static final double NEAR_KM = 50;
	/** 车主未投保时可免费体验保险的次数（按发布的行程计） */
	static final int FREE_TIMES = 3;
	/** 评价列表每页条数 */
	static final int PAGE_SIZE = 10;
	static final String INSURANCE_URL = InsuranceRoutes.API + "person/insurance";

	static void register() {
		BackendServer.both("orderPublish", (p, member) -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			double km = km(p.get("start_lat"), p.get("start_lng"), p.get("end_lat"), p.get("end_lng"));
			int seat = p.get("seat") == null ? 1 : Integer.parseInt(p.get("seat"));
			// 与发布页的估价相同：每位 (1 + (座位*2-2)/10) * 公里，至少 1 元
			int price = (int) Math.max(1, ((seat * 2 - 2.0) / 10.0 + 1) * km);
			Store.insert("orders", "order_id", "uid", u.get("uid"), "member", member, "start_loc", p.get("start_loc"),
					"stop_loc", p.get("stop_loc"), "start_lat", p.get("start_lat"), "start_lng", p.get("start_lng"),
					"end_lat", p.get("end_lat"), "end_lng", p.get("end_lng"), "setoff_time", p.get("setoff_time"),
					"seat", seat, "target_gender", p.get("target_gender"), "distance", String.format("%.1f", km),
					"price", price, "way", p.get("way"), "status", "0", "add_time", Store.now());
			return BackendServer.ok().put("message", "发布成功");
		});
		// 车主看附近乘客发布的行程，乘客看附近车主的
		BackendServer.both("orderGetByDistance", (p, member) -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> o : Store.rows("orders", "status", "0")) {
				Map<String, String> owner = Store.find("users", "uid", o.get("uid"));
				double km = km(p.get("lat"), p.get("lng"), o.get("start_lat"), o.get("start_lng"));
				if (o.get("member").equals(member) || o.get("uid").equals(p.get("uid")) || km > NEAR_KM) {
					continue;
				}
				JSONObject detail = Store.json(o, "uid", "price", "start_loc", "stop_loc", "setoff_time")
						.put("name", owner.get("name")).put("gender", owner.get("gender")).put("age", owner.get("age"))
						.put("distance", String.format("%.1f", km)).put("insurance_status", insured(o.get("uid"), o.get("member")))
						.put("pic", new JSONArray().toString()).put("tags", new JSONArray().toString());
				items.add(Store.json(o, "order_id", "start_lat", "start_lng").put("detail", detail.toString()));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		// 乘客申请车主的行程 / 车主邀请乘客：记为发给行程主人的请求
		BackendServer.both("orderApplyDirect", (p, member) -> {
			Map<String, String> u = Store.user(p);
			Map<String, String> o = Store.find("orders", "order_id", p.get("o_order_id"));
			if (u == null || o == null || !"0".equals(o.get("status")) || o.get("member").equals(member)) {
				throw new BackendServer.Refused(u == null ? "请重新登录" : "该行程已不可申请");
			}
			Map<String, String> mine = null;
			for (Map<String, String> own : Store.rows("orders", "uid", u.get("uid"))) {
				if ("0".equals(own.get("status")) && own.get("member").equals(member)) {
					mine = own;
				}
			}
			Store.insert("requests", "msg_id", "from_uid", u.get("uid"), "from_member", member, "from_order_id",
					mine == null ? "" : mine.get("order_id"), "to_uid", o.get("uid"), "to_order_id", o.get("order_id"),
					"status", "0", "add_time", Store.now());
			return BackendServer.ok().put("message", "已发送");
		});
		// 求救：记下位置
		BackendServer.routes.put("person/sos", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			Store.insert("sos", "id", "uid", u.get("uid"), "lng", p.get("lng"), "lat", p.get("lat"), "add_time", Store.now());
			return BackendServer.ok();
		});
		// 他人资料（不需 token）：与“我的资料”同样的内容
		BackendServer.routes.put("person/otherInfo", p -> {
			Map<String, String> u = Store.find("users", "uid", p.get("uid"));
			if (u == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			return ProfileRoutes.info(u);
		});
		// 收到的评价，新的在前，按页
		BackendServer.routes.put("person/getCommentList", p -> {
			List<Map<String, String>> got = Store.rows("comments", "to_uid", p.get("uid"));
			Collections.reverse(got);
			int from = (Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE;
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = from; i < got.size() && i < from + PAGE_SIZE; i++) {
				Map<String, String> author = Store.find("users", "uid", got.get(i).get("from_uid"));
				items.add(Store.json(got.get(i), "add_time", "content").put("user_id", author.get("uid"))
						.put("name", author.get("name")).put("user_logo", author.get("logo")));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		// 发布页的保险标记：车主 1 免费体验 2 需填资料 3 免费险有效 4 已过期 5 购买的保险有效
		BackendServer.routes.put("driver/insuranceCheck", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			Map<String, String> ins = insurance(u.get("uid"), "1");
			JSONObject o = BackendServer.ok().put("insurance_url", INSURANCE_URL);
			if (ins == null) {
				int left = FREE_TIMES;
				for (Map<String, String> own : Store.rows("orders", "uid", u.get("uid"))) {
					left -= own.get("member").equals("1") ? 1 : 0;
				}
				return o.put("state", left > 0 ? 1 : 2).put("left_times", String.valueOf(Math.max(left, 0)));
			}
			int state = "0".equals(insured(u.get("uid"), "1")) ? 4 : "paid".equals(ins.get("type")) ? 5 : 3;
			return o.put("state", state).put("beg_date", ins.get("beg_date")).put("end_date", ins.get("end_date"));
		});
		// 乘客：填过资料（有保险记录）时带回资料
		BackendServer.routes.put("passenger/insuranceCheck", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			Map<String, String> ins = insurance(u.get("uid"), "2");
			return BackendServer.ok().put("insurance_status", insured(u.get("uid"), "2")).put("insurance_url", INSURANCE_URL)
					.put("card_id", ins == null ? "" : ins.get("card_id"))
					.put("name", ins == null ? u.get("name") : ins.get("name"))
					.put("phone", ins == null ? u.get("phone") : ins.get("phone"));
		});
		// 常用路线：途经点为 "名称,经度,纬度"
		BackendServer.routes.put("owner/routeAdd", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			Store.insert("routes", "route_id", "uid", u.get("uid"), "member", p.get("member"), "origin", p.get("origin"),
					"terminal", p.get("terminal"), "type", p.get("type"), "start_lon", p.get("start_lon"),
					"start_lat", p.get("start_lat"), "end_lon", p.get("end_lon"), "end_lat", p.get("end_lat"),
					"way1", p.get("way1"), "way2", p.get("way2"), "way3", p.get("way3"), "add_time", Store.now());
			return BackendServer.ok();
		});
		// 自己存的常用路线
		BackendServer.routes.put("group/lineList", p -> {
			Map<String, String> u = Store.user(p);
			if (u == null) {
				throw new BackendServer.Refused("请重新登录");
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> r : Store.rows("routes", "uid", u.get("uid"))) {
				items.add(Store.json(r));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
	}

	/** 保险是否有效："1" 有效，"0" 没有 */
	static String insured(String uid, String member) {
		Map<String, String> ins = insurance(uid, member);
		return ins != null && ins.get("end_date").compareTo(Store.now().substring(0, 10)) >= 0 ? "1" : "0";
	}

	/** 用户某身份最近的一条保险记录 */
	static Map<String, String> insurance(String uid, String member) {
		Map<String, String> last = null;
		for (Map<String, String> ins : Store.rows("insurance", "uid", uid)) {
			if (member.equals(ins.get("member"))) {
				last = ins;
			}
		}
		return last;
	}

	static double km(String lat1, String lng1, String lat2, String lng2) {
		return AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(lat1), Double.parseDouble(lng1)),
				new LatLng(Double.parseDouble(lat2), Double.parseDouble(lng2))) / 1000;
	}
}
