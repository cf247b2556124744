// Part of the backend server's stand-in (see BackendServer): groups — the logo upload and creation, groups near a
// point / recommended / mine / searched (with hot searches), details, join requests and their audit, the message
// centre, group chat and the customer-service conversation; the activity list and the campaign banner
// (person/shuffling).
// Own tables:
//   groups            id, uid (owner), name, logo (URL), place, introduce, notice, lat, lng, liveness (messages sent),
//                     add_time
//   group_members     id, gid, uid, type ("1" member, "0" waiting for the owner's audit)
//   group_msgs        id, to_uid, type ("1" group message or notice, "5" join request), content, gid (empty: the
//                     user's conversation with customer service), info_id (the request's group_members id), uid,
//                     name (sender), add_time
//   group_searches    id, name, times
//   group_logos       id, data (the uploaded picture's bytes, as ISO-8859-1 text)
//   activities        id, title, add_time                 (the operator's: no route writes them)
//   shuffling         id, title, pic, req_url_path        (the operator's: no route writes them)
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class GroupRoutes {

	/** 每页条数 */
	static final int PAGE = 20;
	/** 上传的群头像由此取回 */
	static final String LOGO_URL = "https://www.service.example:8080/v1/index.php?r=default/group/logo&id=";

	static void register() {
		// 收下群头像（multipart：logo 为图片字节）
		BackendServer.routes.put("group/uploadGroup", p -> {
			user(p);
			String url = LOGO_URL + Store.insert("group_logos", "id", "data", p.get("logo")).get("id");
			return BackendServer.ok().put("logo", url).put("path", url);
		});
		BackendServer.routes.put("group/logo", p -> {
			Map<String, String> logo = Store.find("group_logos", "id", p.get("id"));
			return logo == null ? null : logo.get("data").getBytes(StandardCharsets.ISO_8859_1);
		});
		// 建群（CreateGroupFragment）与群聊发消息（GroupChatActivity）同用此路由：发消息带 gid
		BackendServer.routes.put("group/messageAdd", p -> {
			Map<String, String> u = user(p);
			// 拼拼客服（gid 为空）：留言存下，放进本人与客服的会话
			if ("".equals(p.get("gid"))) {
				tell(u.get("uid"), "1", p.get("content"), "", "", u);
				return BackendServer.ok();
			}
			if (p.containsKey("gid")) {
				Map<String, String> g = Store.find("groups", "id", p.get("gid"));
				Map<String, String> m = g == null ? null : member(g.get("id"), u.get("uid"));
				if (m == null || !"1".equals(m.get("type"))) {
					return BackendServer.fail("您不是该群成员");
				}
				g.put("liveness", String.valueOf(Integer.parseInt(g.get("liveness")) + 1));
				for (Map<String, String> to : members(g.get("id"))) {
					tell(to.get("uid"), "1", p.get("content"), g.get("id"), "", u);
				}
				return BackendServer.ok();
			}
			Map<String, String> g = Store.insert("groups", "id", "uid", u.get("uid"), "name", p.get("name"), "logo",
					p.get("logo"), "place", p.get("place"), "introduce", p.get("introduce"), "notice", p.get("notice"),
					"lat", p.get("lat"), "lng", p.get("lng"), "liveness", "0", "add_time", Store.now());
			Store.insert("group_members", "id", "gid", g.get("id"), "uid", u.get("uid"), "type", "1");
			return BackendServer.ok().put("message", "创建成功");
		});
		BackendServer.routes.put("group/nearGroup", p -> {
			user(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> g : near(p)) {
				items.add(item(g, "id", "logo", "name").put("distance", String.format("%.1fkm", km(p, g))));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		// 推荐：附近我未加入的群，活跃的在前
		BackendServer.routes.put("group/groupRecommend", p -> {
			Map<String, String> u = user(p);
			List<Map<String, String>> groups = near(p);
			groups.removeIf(g -> member(g.get("id"), u.get("uid")) != null);
			groups.sort(Comparator.comparingInt(g -> -Integer.parseInt(g.get("liveness"))));
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> g : groups) {
				items.add(item(g, "id", "logo", "name", "liveness", "notice"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("group/myGroup", p -> {
			Map<String, String> u = user(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> m : Store.rows("group_members", "uid", u.get("uid"))) {
				items.add(item(Store.find("groups", "id", m.get("gid")), "id", "logo", "name").put("type", m.get("type")));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("group/hotSearch", p -> {
			List<Map<String, String>> searches = new ArrayList<Map<String, String>>(Store.table("group_searches"));
			searches.sort(Comparator.comparingInt(s -> -Integer.parseInt(s.get("times"))));
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> s : searches.subList(0, Math.min(8, searches.size()))) {
				items.add(Store.json(s, "name"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		// 按名称查找，近的在前；找到的搜索词计入热门搜索
		BackendServer.routes.put("group/searchGroup", p -> {
			user(p);
			String name = p.get("name");
			List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : new ArrayList<Map<String, String>>(Store.table("groups"))) {
				if (g.get("name").toLowerCase().contains(name.toLowerCase())) {
					groups.add(g);
				}
			}
			if (groups.isEmpty()) {
				return BackendServer.fail("没有找到相关群组");
			}
			Map<String, String> s = Store.find("group_searches", "name", name);
			if (s == null) {
				Store.insert("group_searches", "id", "name", name, "times", "1");
			} else {
				s.put("times", String.valueOf(Integer.parseInt(s.get("times")) + 1));
			}
			groups.sort(Comparator.comparingDouble(g -> km(p, g)));
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> g : groups) {
				items.add(item(g, "id", "logo", "name", "notice"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("group/groupDetails", p -> {
			Map<String, String> u = user(p);
			Map<String, String> g = Store.find("groups", "id", p.get("id"));
			if (g == null) {
				return BackendServer.fail("群组不存在");
			}
			Map<String, String> owner = Store.find("users", "uid", g.get("uid"));
			Map<String, String> m = member(g.get("id"), u.get("uid"));
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (Map<String, String> one : members(g.get("id"))) {
				users.add(Store.json(Store.find("users", "uid", one.get("uid")), "logo", "name"));
			}
			return item(g, "name", "notice", "place", "introduce", "add_time", "logo", "liveness").put("state", 1)
					.put("number", g.get("id")).put("join", m != null && "1".equals(m.get("type")) ? "1" : "0")
					.put("mainName", owner.get("name")).put("mainLogo", owner.get("logo"))
					.put("groupUser", Store.list(users));
		});
		// 申请加入：等群主在消息中心审核
		BackendServer.routes.put("group/joinGroup", p -> {
			Map<String, String> u = user(p);
			Map<String, String> g = Store.find("groups", "id", p.get("id"));
			if (g == null) {
				return BackendServer.fail("群组不存在");
			}
			Map<String, String> m = member(g.get("id"), u.get("uid"));
			if (m != null) {
				return BackendServer.fail("1".equals(m.get("type")) ? "您已是群成员" : "您已申请，请等待群主审核");
			}
			m = Store.insert("group_members", "id", "gid", g.get("id"), "uid", u.get("uid"), "type", "0");
			tell(g.get("uid"), "5", u.get("name") + " 申请加入群组 " + g.get("name"), g.get("id"), m.get("id"), u);
			return BackendServer.ok();
		});
		// 消息中心：发给我的消息，新的在前
		BackendServer.routes.put("group/message", p -> {
			Map<String, String> u = user(p);
			List<Map<String, String>> mine = Store.rows("group_msgs", "to_uid", u.get("uid"));
			Collections.reverse(mine);
			int from = Math.min((Integer.parseInt(p.get("page")) - 1) * PAGE, mine.size());
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> one : mine.subList(from, Math.min(from + PAGE, mine.size()))) {
				items.add(Store.json(one, "id", "type", "content", "gid", "info_id", "uid", "name", "add_time"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("group/messageDel", p -> {
			Store.table("group_msgs").removeAll(Store.rows("group_msgs", "to_uid", user(p).get("uid")));
			return BackendServer.ok();
		});
		BackendServer.routes.put("group/infoDel", p -> {
			Map<String, String> one = Store.find("group_msgs", "id", p.get("id"));
			if (one == null || !one.get("to_uid").equals(user(p).get("uid"))) {
				return BackendServer.fail("消息不存在");
			}
			Store.table("group_msgs").remove(one);
			return BackendServer.ok();
		});
		// 群主审核入群申请：type 1 同意，其他为拒绝；申请消息随之删去，申请人收到结果
		BackendServer.routes.put("group/audit", p -> {
			Map<String, String> u = user(p);
			Map<String, String> g = Store.find("groups", "id", p.get("gid"));
			Map<String, String> m = Store.find("group_members", "id", p.get("info_id"));
			if (g == null || m == null || !g.get("uid").equals(u.get("uid")) || !m.get("gid").equals(g.get("id"))) {
				return BackendServer.fail("该申请已处理");
			}
			boolean agree = "1".equals(p.get("type"));
			if (agree) {
				m.put("type", "1");
			} else {
				Store.table("group_members").remove(m);
			}
			Store.table("group_msgs").removeAll(Store.rows("group_msgs", "info_id", m.get("id")));
			tell(m.get("uid"), "1", "群主" + (agree ? "同意" : "拒绝") + "了您加入 " + g.get("name") + " 的申请", g.get("id"),
					"", u);
			return BackendServer.ok();
		});
		BackendServer.routes.put("group/activityList", p -> {
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(Store.table("activities"));
			Collections.reverse(all);
			int from = Math.min((Integer.parseInt(p.get("page")) - 1) * PAGE, all.size());
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> a : all.subList(from, Math.min(from + PAGE, all.size()))) {
				items.add(Store.json(a, "id", "title"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
		BackendServer.routes.put("person/shuffling", p -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Map<String, String> c : new ArrayList<Map<String, String>>(Store.table("shuffling"))) {
				items.add(Store.json(c, "id", "title", "pic", "req_url_path"));
			}
			return BackendServer.ok().put("list", Store.list(items));
		});
	}

	private static Map<String, String> user(Map<String, String> p) throws Exception {
		Map<String, String> u = Store.user(p);
		if (u == null) {
			throw new BackendServer.Refused("请重新登录");
		}
		return u;
	}

	private static Map<String, String> member(String gid, String uid) {
		for (Map<String, String> m : Store.rows("group_members", "gid", gid)) {
			if (m.get("uid").equals(uid)) {
				return m;
			}
		}
		return null;
	}

	private static List<Map<String, String>> members(String gid) {
		List<Map<String, String>> found = Store.rows("group_members", "gid", gid);
		found.removeIf(m -> !"1".equals(m.get("type")));
		return found;
	}

	/** 群的几项，加上成员数 */
	private static JSONObject item(Map<String, String> g, String... keys) throws Exception {
		return Store.json(g, keys).put("userNumber", String.valueOf(members(g.get("id")).size()));
	}

	/** 离所给点 NEAR_KM 以内的群，近的在前 */
	private static List<Map<String, String>> near(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : new ArrayList<Map<String, String>>(Store.table("groups"))) {
			if (km(p, g) <= OrderRoutes.NEAR_KM) {
				found.add(g);
			}
		}
		found.sort(Comparator.comparingDouble(g -> km(p, g)));
		return found;
	}

	private static double km(Map<String, String> p, Map<String, String> g) {
		return OrderRoutes.km(p.get("lat"), p.get("lng"), g.get("lat"), g.get("lng"));
	}

	private static void tell(String toUid, String type, String content, String gid, String infoId,
			Map<String, String> from) {
		Store.insert("group_msgs", "id", "to_uid", toUid, "type", type, "content", content, "gid", gid, "info_id",
				infoId, "uid", from.get("uid"), "name", from.get("name"), "add_time", Store.now());
	}
}
