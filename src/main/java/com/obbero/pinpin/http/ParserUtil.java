package com.obbero.pinpin.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

/**
 * 功能描述: 解析服务器返回的JSON。
 * 返回内容是一个JSON对象: state(1成功, 0失败)、message 以及各接口的字段。
 * 每个顶层字段放进Bundle: 对象数组(如 list、lvlist)放成 ArrayList&lt;HashMap&gt;(每项的值为字符串),
 * 其余字段放成字符串; 调用者用 getInt 读取的字段(如 state)放成 int。
 * parserXxx 系列解析失败时抛出 JSONException; 其余方法解析失败时返回空的 Bundle。
 */
public class ParserUtil {

	private static final String STATE = "state";

	/**
	 * 通用解析: state, message
	 */
	public static Bundle parserJson(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 登录/注册: state, message, uid, phone, token, member, name, logo ...
	 */
	public static Bundle parserLogin(String json) {
		return parseQuietly(json, STATE);
	}

	/**
	 * 获取验证码: state, code, message
	 */
	public static Bundle parserCode(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 找回/修改密码: state, token, message
	 */
	public static Bundle parserForgetPwd(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 用户资料: state, message, name, gender ... 以及照片列表 pic
	 */
	public static Bundle parserUserInfo(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 用户评价: state, comment, one...five, 标签列表 label, 评价列表 list
	 */
	public static Bundle parserUserComment(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 评价标签: state, list
	 */
	public static Bundle parserLabelList(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 我的等级: state 以及各项数值(int)
	 */
	public static Bundle parserMyLevel(String json) throws JSONException {
		return parse(json, STATE, "grade", "score", "info", "infoNumber",
				"userNumber", "user", "commentNumber", "comment");
	}

	/**
	 * 我的账户: state, balance
	 */
	public static Bundle parserMyAccount(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 身份认证状态: state, driving, steer (int)
	 */
	public static Bundle parserAccountBalance(String json)
			throws JSONException {
		return parse(json, STATE, "driving", "steer");
	}

	/**
	 * 获取证件照片: state, one, two, message
	 */
	public static Bundle parserGetLicence(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 上传证件照片: id (int)
	 */
	public static Bundle parserUploadLicence(String json) throws JSONException {
		return parse(json, STATE, "id");
	}

	/**
	 * 提交证件/保险资料: state, message
	 */
	public static Bundle parserDrivingLicence(String json)
			throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 推广排行: state, message, list
	 */
	public static Bundle parserGeneralize(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 我的粉丝: state, message, 个人推广数据, list (每项的 user 为列表)
	 */
	public static Bundle parserMyFans(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 交易记录: state, message, list
	 */
	public static Bundle parserApportion(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 碳排放: state, message, save_carbon, list
	 */
	public static Bundle parserCarbonEmission(String json)
			throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 碳排放排行: state, message, list
	 */
	public static Bundle parserCarbonBest(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 活动列表: state, list
	 */
	public static Bundle parserActivityList(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 轮播图: state, list
	 */
	public static Bundle parserShuffling(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 消息列表: state, message, list
	 */
	public static Bundle parserMessage(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 删除消息/审核: state, message
	 */
	public static Bundle parserMessageDel(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 我的群组: state, message, list
	 */
	public static Bundle parserMyGroup(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 附近群组: state, message, list
	 */
	public static Bundle parserNearGroup(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 推荐群组: state, message, list
	 */
	public static Bundle parserRecommendGroup(String json)
			throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 搜索群组: state, message, list
	 */
	public static Bundle parserSearchGroup(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 热门搜索: state, list
	 */
	public static Bundle parserHotSearch(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 群组详情: state, message, 群资料, 群成员列表 groupUser
	 */
	public static Bundle parserGroupDetail(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 加入群组: state, message
	 */
	public static Bundle parserJoinGroup(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 创建群组: state, message
	 */
	public static Bundle parserCreateGroup(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 添加常用路线: state
	 */
	public static Bundle parserAddRoute(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 支付: state, order_sn, road_fuel, discount
	 */
	public static Bundle parserPay(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 支付成功: state 以及司机和订单信息
	 */
	public static Bundle paySuccess(String json) throws JSONException {
		return parse(json, STATE);
	}

	/**
	 * 支付状态: state, type (int), order_sn, money, e-flower
	 */
	public static Bundle parserPayStatus(String json) throws JSONException {
		return parse(json, STATE, "type");
	}

	/**
	 * 抢单结果: result ("1" 成功, "0" 失败)
	 */
	public static Bundle takeJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 提现: balance
	 */
	public static Bundle withdrawalJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 钱包: revenue_sum, pay_sum, withdraw_sum, balance
	 */
	public static Bundle addUpAccount(String json) {
		return parseQuietly(json);
	}

	/**
	 * 代金券列表: list
	 */
	public static Bundle couponJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 游戏记录: list
	 */
	public static Bundle ShakeHistoryJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 周边订单: list (每项的 detail 为JSON字符串)
	 */
	public static Bundle PeripheryJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 我发布的路线: list
	 */
	public static Bundle MyRouteJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 订单列表: list
	 */
	public static Bundle ConductJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 拼车请求列表: list
	 */
	public static Bundle MyNewsJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 我的路线(邀请/申请/进行中/已完成): lvlist
	 */
	public static Bundle invitationJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 匹配结果: lvlist
	 */
	public static Bundle matchingJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 路线/订单详情: 详情页读取的各字段
	 */
	public static Bundle insuranceSurplusJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 取消/发布等操作: state, message
	 */
	public static Bundle driversCancelDisinvitedJSON(String json) {
		return parseQuietly(json, STATE);
	}

	/**
	 * 确认到达: state (字符串 "1" 为成功)
	 */
	public static Bundle driversreachJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 取消订单: 能解析出返回内容即为成功, 否则返回null
	 */
	public static Bundle CancelJSON(String json) {
		try {
			return parse(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 猜拳游戏: gesture, game_id; 游戏结果: status, driver_gesture, passenger_gesture, who_win, text
	 */
	public static Bundle GameStartJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 推送的附加字段: t, role, deid, puid, poid, duid, doid, msgid; 无法解析时返回null
	 */
	public static Bundle JGlJSON(String json) {
		try {
			return parse(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 推送中对方的资料和路线
	 */
	public static Bundle JGPersonallJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 待支付订单: price, distance, discount
	 */
	public static Bundle PayListJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 支付宝签名: notify_url, sign
	 */
	public static Bundle PaySginJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 车主保险信息: 个人资料字段, list
	 */
	public static Bundle driverInsuranceJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 保险支付签名: sign, notify_url, pay_id
	 */
	public static Bundle driverInsurancePaySginJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 车主保险检查: state (int), insurance_url, left_times, beg_date, end_date
	 */
	public static Bundle insuranceCheckJSON(String json) {
		return parseQuietly(json, STATE);
	}

	/**
	 * 乘客保险检查: insurance_status, insurance_url, card_id, name, phone
	 */
	public static Bundle insurancePassengerCheckJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 评价列表: list
	 */
	public static Bundle evaluationJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 评价统计: rank, count, list
	 */
	public static Bundle evaluationNumberJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 个人资料: listpic, listtags, carname, carlogo 以及资料字段
	 */
	public static Bundle informationJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 评价标签列表: list
	 */
	public static Bundle CommentTagListJSON(String json) {
		return parseQuietly(json);
	}

	/**
	 * 解析返回内容, 失败时抛出JSONException
	 * 
	 * @param intKeys
	 *            放成int的字段
	 */
	private static Bundle parse(String json, String... intKeys)
			throws JSONException {
		if (json == null) {
			throw new JSONException("没有返回内容");
		}
		return toBundle(new JSONObject(json), intKeys);
	}

	/**
	 * 解析返回内容, 失败时返回空的Bundle
	 */
	private static Bundle parseQuietly(String json, String... intKeys) {
		try {
			return parse(json, intKeys);
		} catch (JSONException e) {
			e.printStackTrace();
			return new Bundle();
		}
	}

	private static Bundle toBundle(JSONObject object, String... intKeys) {
		Bundle bundle = new Bundle();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			if (isObjectArray(value)) {
				bundle.putSerializable(key, toList((JSONArray) value));
			} else {
				bundle.putString(key, toText(value));
			}
		}
		for (String key : intKeys) {
			if (object.has(key)) {
				bundle.putInt(key, object.optInt(key));
			}
		}
		return bundle;
	}

	/**
	 * 对象数组转成列表, 每项的字段为字符串(对象数组字段仍转成列表)
	 */
	private static ArrayList<HashMap<String, Object>> toList(JSONArray array) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = item.opt(key);
				if (isObjectArray(value)) {
					map.put(key, toList((JSONArray) value));
				} else {
					map.put(key, toText(value));
				}
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * 是否为对象数组(空数组也算)
	 */
	private static boolean isObjectArray(Object value) {
		if (!(value instanceof JSONArray)) {
			return false;
		}
		JSONArray array = (JSONArray) value;
		for (int i = 0; i < array.length(); i++) {
			if (!(array.opt(i) instanceof JSONObject)) {
				return false;
			}
		}
		return true;
	}

	private static String toText(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}
}
