// Part of the backend server's stand-in (see BackendServer): my page — profile and its edits, ratings received,
// role switch, level, licences, carbon savings, sharing and promotion. Own tables:
//   identities      id, uid, member                      (the role each user last switched to)
//   licence_photos  id, data (the photo's bytes, as ISO-8859-1 text), add_time      (uploaded licence photos)
//   licences        id, uid, type ("1" driving, "2" vehicle), one (original photo id), two (copy photo id), add_time
//   shares          id, uid, type (10 WeChat … 15 SMS), add_time
// Reads tags (id, name): the rating tags whose ids comments.tag_ids lists.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileRoutes {

	/** 每公里少开一辆车节省的碳排放（公斤） */
	static final double CARBON_KG_PER_KM = 0.2;
	static final String[] STARS = { "one", "two", "three", "four", "five" };

	static final String PHOTO_URL = "https://api.carpool.example:8080/v1/index.php?r=default/person/licencePhoto&id=";

	static void register() {
		BackendServer.routes.put("person/myInfo", p -> info(user(p)));
		// 编辑资料：每项一个接口，参数名即字段名
		for (String key : new String[] { "name", "gender", "age", "emotion", "profession", "signature" }) {
			BackendServer.routes.put("person/" + key + "Edit", p -> {
				user(p).put(key, p.get(key));
				return BackendServer.ok().put("message", "修改成功");
			});
		}
		BackendServer.routes.put("login/identities", p -> {
			Map<String, String> u = user(p);
			Store.table("identities").removeAll(Store.rows("identities", "uid", u.get("uid")));
			Store.insert("identities", "id", "uid", u.get("uid"), "member", p.get("member"));
			return BackendServer.ok();
		});
		BackendServer.routes.put("person/getCommentStat", p -> {
			List<Map<String, String>> received = Store.rows("comments", "to_uid", user(p).get("uid"));
			return BackendServer.ok().put("rank", average(received)).put("count", received.size())
					.put("list", tagTimes(received, true));
		});
		BackendServer.routes.put("owner/userComment", p -> {
			user(p);
			List<Map<String, String>> received = Store.rows("comments", "to_uid", p.get("id"));
			JSONObject o = BackendServer.ok().put("comment", average(received)).put("label", tagTimes(received, false));
			List<JSONObject> items = new ArrayList<JSONObject>();
			int[] stars = new int[5];
			for (Map<String, String> c : received) {
				items.add(Store.json(c, "rank", "content", "add_time"));
				int rank = Integer.parseInt(c.get("rank"));
				if (rank >= 1 && rank <= 5) {
					stars[rank - 1]++;
				}
			}
			for (int i = 0; i < 5; i++) {
				o.put(STARS[i], stars[i]);
			}
			return o.put("list", Store.list(items));
		});
		BackendServer.routes.put("person/myGrade", p -> {
			Map<String, String> u = user(p);
			int exp = experience(u);
			return BackendServer.ok().put("grade", exp / 100 + 1).put("score", exp % 100)
					.put("info", 10).put("infoNumber", carpoolExperience(u))
					// user：资料完善度（%），满 50 经验为 100%
					.put("userNumber", 10).put("user", profileExperience(u) * 2)
					.put("commentNumber", 5).put("comment", 5 * Store.rows("comments", "from_uid", u.get("uid")).size());
		});
		BackendServer.routes.put("person/authentication", p -> {
			Map<String, String> u = user(p);
			return BackendServer.ok().put("driving", licence(u, "1") == null ? 0 : 1)
					.put("steer", licence(u, "2") == null ? 0 : 1);
		});
		BackendServer.routes.put("person/getLicence", p -> {
			Map<String, String> l = licence(user(p), p.get("type"));
			return BackendServer.ok().put("one", l == null ? "" : PHOTO_URL + l.get("one"))
					.put("two", l == null ? "" : PHOTO_URL + l.get("two"));
		});
		BackendServer.routes.put("person/uploadLicence", p -> BackendServer.ok().put("id",
				Integer.parseInt(Store.insert("licence_photos", "id", "data", p.get("logo"), "add_time", Store.now()).get("id"))));
		// 上传的证件照片，getLicence 给出的地址
		BackendServer.routes.put("person/licencePhoto", p -> {
			Map<String, String> photo = Store.find("licence_photos", "id", p.get("id"));
			return photo == null ? null : photo.get("data").getBytes(StandardCharsets.ISO_8859_1);
		});
		BackendServer.routes.put("person/drivingLicence", p -> submitLicence(p, "1"));
		BackendServer.routes.put("person/steerLicence", p -> submitLicence(p, "2"));
		BackendServer.routes.put("person/carbonEmission", p -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			double sum = 0;
			for (Map<String, String> d : deals(user(p).get("uid"), "1".equals(p.get("type")) ? "driver_uid" : "passenger_uid")) {
				double kg = Double.parseDouble(d.get("distance")) * CARBON_KG_PER_KM;
				sum += kg;
				items.add(Store.json(d, "add_time").put("carbon", String.format("%.1f", kg)));
			}
			return BackendServer.ok().put("save_carbon", String.format("%.1f", sum)).put("list", Store.list(items));
		});
		BackendServer.routes.put("person/carbonBest", p -> {
			user(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> u : new ArrayList<Map<String, String>>(Store.table("users"))) {
				double km = 0;
				for (Map<String, String> d : deals(u.get("uid"), "driver_uid", "passenger_uid")) {
					km += Double.parseDouble(d.get("distance"));
				}
				if (km > 0) {
					items.add(new JSONObject().put("user_name", u.get("name")).put("user_logo", u.get("logo"))
							.put("carbon", String.format("%.1f", km * CARBON_KG_PER_KM)).put("state", "1"));
				}
			}
			items.sort(Comparator.comparingDouble((JSONObject o) -> -o.optDouble("carbon")));
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("person/share", p -> {
			Store.insert("shares", "id", "uid", user(p).get("uid"), "type", p.get("type"), "add_time", Store.now());
			return BackendServer.ok().put("message", "分享成功");
		});
		BackendServer.routes.put("person/generalize", p -> {
			user(p);
			return BackendServer.ok().put("list", Store.list(ranking()));
		});
		BackendServer.routes.put("person/myFans", p -> {
			String uid = user(p).get("uid");
			JSONObject o = BackendServer.ok();
			for (JSONObject row : ranking()) {
				if (row.getString("uid").equals(uid)) {
					for (String k : new String[] { "name", "logo", "ranking", "integral", "carNumber", "generalize", "fans" }) {
						o.put(k, row.get(k));
					}
				}
			}
			// 注册不带推荐人，没有人成为谁的粉丝
			return o.put("list", new JSONArray());
		});
	}

	/** 由 uid 与 token 认出用户，不符时拒绝 */
	static Map<String, String> user(Map<String, String> p) throws Exception {
		Map<String, String> u = Store.user(p);
		if (u == null) {
			throw new BackendServer.Refused("请重新登录");
		}
		return u;
	}

	/** 个人资料（自己的 myInfo；别人的 otherInfo 也是这个形状） */
	static JSONObject info(Map<String, String> u) throws Exception {
		List<Map<String, String>> received = Store.rows("comments", "to_uid", u.get("uid"));
		int good = 0;
		for (Map<String, String> c : received) {
			if (Integer.parseInt(c.get("rank")) >= 4) {
				good++;
			}
		}
		return Store.json(u, "name", "logo", "gender", "age", "emotion", "profession", "signature", "drv_exp",
				"carname", "carlogo").put("state", 1).put("haopin_sum", String.valueOf(good))
				.put("pinche_sum", String.valueOf(deals(u.get("uid"), "driver_uid", "passenger_uid").size()))
				.put("listpic", new JSONArray()).put("listtags", tagTimes(received, true));
	}

	/** 平均星级，保留一位小数 */
	static String average(List<Map<String, String>> comments) {
		double sum = 0;
		for (Map<String, String> c : comments) {
			sum += Integer.parseInt(c.get("rank"));
		}
		return String.format("%.1f", comments.isEmpty() ? 0 : sum / comments.size());
	}

	/** 评价里的标签：带次数时为 tag_name 与 times，否则只有 name（owner/userComment 的 label） */
	static JSONArray tagTimes(List<Map<String, String>> comments, boolean withTimes) throws Exception {
		Map<String, Integer> times = new LinkedHashMap<String, Integer>();
		for (Map<String, String> c : comments) {
			for (String id : c.get("tag_ids").split(",")) {
				Map<String, String> tag = Store.find("tags", "id", id.trim());
				if (tag != null) {
					times.merge(tag.get("name"), 1, Integer::sum);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> e : times.entrySet()) {
			list.put(withTimes ? new JSONObject().put("tag_name", e.getKey()).put("times", String.valueOf(e.getValue()))
					: new JSONObject().put("name", e.getKey()));
		}
		return list;
	}

	/** 已上车（未取消、不在待上车）的成交行程：uid 出现在所给的任一方字段里 */
	static List<Map<String, String>> deals(String uid, String... sides) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : Store.rows("deals", "status", "0")) {
			for (String side : sides) {
				if (uid.equals(d.get(side)) && !"1".equals(d.get("deal_finish"))) {
					found.add(d);
					break;
				}
			}
		}
		return found;
	}

	static Map<String, String> licence(Map<String, String> u, String type) {
		for (Map<String, String> l : Store.rows("licences", "uid", u.get("uid"))) {
			if (l.get("type").equals(type)) {
				return l;
			}
		}
		return null;
	}

	/** 提交证件：正本 just 与副本 assistant 须是已上传的照片 */
	static JSONObject submitLicence(Map<String, String> p, String type) throws Exception {
		Map<String, String> u = user(p);
		if (Store.find("licence_photos", "id", p.get("just")) == null
				|| Store.find("licence_photos", "id", p.get("assistant")) == null) {
			return BackendServer.fail("请上传证件照片");
		}
		Store.table("licences").remove(licence(u, type));
		Store.insert("licences", "id", "uid", u.get("uid"), "type", type, "one", p.get("just"), "two",
				p.get("assistant"), "add_time", Store.now());
		return BackendServer.ok().put("message", "提交成功");
	}

	/** 经验值（等级值介绍）：发布行程 10、成交 10（第一次另加 100）、评价对方 5、分享应用 20（一次）、完善资料 */
	static int experience(Map<String, String> u) {
		return carpoolExperience(u) + 5 * Store.rows("comments", "from_uid", u.get("uid")).size()
				+ (Store.rows("shares", "uid", u.get("uid")).isEmpty() ? 0 : 20) + profileExperience(u);
	}

	static int carpoolExperience(Map<String, String> u) {
		int dealt = deals(u.get("uid"), "driver_uid", "passenger_uid").size();
		return 10 * Store.rows("orders", "uid", u.get("uid")).size() + 10 * dealt + (dealt > 0 ? 100 : 0);
	}

	/** 完善资料：头像、保险人、提现方式，每项 10，最多 50 */
	static int profileExperience(Map<String, String> u) {
		return (u.get("logo").isEmpty() ? 0 : 10) + (Store.rows("insurance", "uid", u.get("uid")).isEmpty() ? 0 : 10)
				+ (Store.rows("withdrawals", "uid", u.get("uid")).isEmpty() ? 0 : 10);
	}

	/** 推广排行：按推广指数（分享次数），再按积分（经验值） */
	static List<JSONObject> ranking() throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map<String, String> u : new ArrayList<Map<String, String>>(Store.table("users"))) {
			rows.add(new JSONObject().put("uid", u.get("uid")).put("name", u.get("name")).put("logo", u.get("logo"))
					.put("integral", experience(u))
					.put("carNumber", deals(u.get("uid"), "driver_uid", "passenger_uid").size())
					.put("generalize", Store.rows("shares", "uid", u.get("uid")).size()).put("fans", 0));
		}
		rows.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("generalize"))
				.thenComparingInt(o -> -o.optInt("integral")));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("ranking", i + 1);
		}
		return rows;
	}
}
