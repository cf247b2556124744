// Part of the backend server's stand-in (see BackendServer): published trips — publish, trips near a point, apply
// to or invite a trip's owner.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

class OrderRoutes {

	/** 附近的范围（公里） */
	static final double NEAR_KM = 50;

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
					"price", price, "status", "0", "add_time", Store.now());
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
						.put("distance", String.format("%.1f", km)).put("insurance_status", "0")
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
	}

	static double km(String lat1, String lng1, String lat2, String lng2) {
		return AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(lat1), Double.parseDouble(lng1)),
				new LatLng(Double.parseDouble(lat2), Double.parseDouble(lng2))) / 1000;
	}
}
