// Part of the backend server's stand-in (see BackendServer): the More screen — app shared, feedback, and the
// plain pages opened in the app's browser (instructions, reward policy, a campaign's or an activity's page); the
// app's crash reports. Own tables: shares (id, uid, add_time), feedback (id, uid, content, add_time),
// crash_reports (id, content, add_time). The campaign and activity
// pages read GroupRoutes' tables shuffling and activities (id, title).
package server;

import java.util.Map;

class MoreRoutes {

	static void register() {
		BackendServer.routes.put("person/shareApp", p -> {
			Map<String, String> u = InsuranceRoutes.signedIn(p);
			Store.insert("shares", "id", "uid", u.get("uid"), "add_time", Store.now());
			return BackendServer.ok().put("message", "分享成功");
		});
		BackendServer.routes.put("person/feedback", p -> {
			Map<String, String> u = InsuranceRoutes.signedIn(p);
			Store.insert("feedback", "id", "uid", u.get("uid"), "content", p.get("content"), "add_time", Store.now());
			return BackendServer.ok();
		});
		// 崩溃报告（CrashHandler）：存下；答复成功后应用删去本地的报告
		BackendServer.routes.put("person/debug", p -> {
			Store.insert("crash_reports", "id", "content", p.get("content"), "add_time", Store.now());
			return BackendServer.ok();
		});
		BackendServer.routes.put("person/instructions", p -> page("使用说明", "发布行程、找到同路人、上车后支付车费。"));
		BackendServer.routes.put("person/rewardPolicy", p -> page("奖励政策", "推荐好友使用拼拼，可获得积分奖励。"));
		BackendServer.routes.put("group/activityDetails", p -> item("activities", p.get("id")));
		BackendServer.routes.put("group/shufflingDetails", p -> item("shuffling", p.get("id")));
	}

	static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ text + "</p></body></html>";
	}

	static String item(String table, String id) throws Exception {
		Map<String, String> row = Store.find(table, "id", id);
		if (row == null) {
			throw new BackendServer.Refused("活动不存在");
		}
		return page(row.get("title"), row.get("title"));
	}
}
