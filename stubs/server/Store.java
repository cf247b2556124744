// Part of the backend server's stand-in (see BackendServer): its in-memory data. Each table is a list of rows,
// each row a map of string fields, named as the app's JSON names them. Tables shared across areas:
//   users     uid, phone, password, member ("1" driver, "2" passenger), token, name, logo, gender, age, signature,
//             emotion, profession, drv_exp, rid
//   codes     phone, member, type ("1" register, "2" reset), code            (SMS codes; the gateway is the log)
//   orders    order_id, uid, member, start_loc, stop_loc, start_lat, start_lng, end_lat, end_lng, setoff_time, seat,
//             target_gender, distance (km), price, way (a driver's waypoints: JSON list of name, lng, lat),
//             status ("0" open, "1" dealt, "2" cancelled), add_time
//   requests  msg_id, from_uid, from_member, from_order_id, to_uid, to_order_id, status ("0" new, "1" accepted, "2" refused)
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	private static final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private static final AtomicInteger ids = new AtomicInteger(100);

	public static synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = Collections.synchronizedList(new ArrayList<Map<String, String>>());
			tables.put(name, t);
		}
		return t;
	}

	/** 新增一行，idKey 取新的编号；kv 为字段名与值交替 */
	public static Map<String, String> insert(String table, String idKey, Object... kv) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put(idKey, String.valueOf(ids.incrementAndGet()));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			row.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		}
		table(table).add(row);
		return row;
	}

	public static Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> row : rows(table, key, value)) {
			return row;
		}
		return null;
	}

	public static List<Map<String, String>> rows(String table, String key, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (table(table)) {
			for (Map<String, String> row : table(table)) {
				if (value != null && value.equals(row.get(key))) {
					found.add(row);
				}
			}
		}
		return found;
	}

	/** 由 uid 与 token 认出用户；不符时为 null */
	public static Map<String, String> user(Map<String, String> p) {
		Map<String, String> u = find("users", "uid", p.get("uid"));
		return u != null && u.get("token").equals(p.get("token")) ? u : null;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 行（或其中几项）转成 JSON 对象 */
	public static JSONObject json(Map<String, String> row, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys.length == 0 ? row.keySet().toArray(new String[0]) : keys) {
			o.put(k, row.get(k) == null ? "" : row.get(k));
		}
		return o;
	}

	public static JSONArray list(List<JSONObject> items) {
		return new JSONArray(items);
	}
}
