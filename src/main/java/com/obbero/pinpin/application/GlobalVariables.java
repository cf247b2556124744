/*
 * Holds the app-wide user session, profile and settings state, and registers the device for push
 * messages at startup. onCreate opens two preference files, loads saved settings and profile into
 * fields, and, if a user id was saved, posts an alias request to a handler. Setters for saved
 * fields update the field and commit at once. In-memory fields such as address, city code and
 * start point are not saved. The alias result picks the id sent by setRid, or schedules a retry.
 * setRid sends it over the shared Volley queue, and callbackData shows a toast when that call
 * fails.
 */
package com.obbero.pinpin.application;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.Set;

/**
 * 应用全局变量
 */
public class GlobalVariables extends LitePalApplication
{
	/**
	 * These starting values only last until onCreate calls getAccess, which replaces them with the
	 * saved values or empty strings.
	 */
	private String uid = "1";// 用户id
	private String token = "123";// 会话token
	private String logo = "";// 用户头像地址
	private boolean isLogon = false;// 是否登录状态
	private String userName = "";// 用户名称
	private String signature = "";// 个性签名
	private String feeling = "";// 情感状态
	private String age = "";// 年龄
	private String industry = "";// 行业
	private String screening_sex = "";// 性别选择
	/**
	 * The four counters are saved under keys with the same names as the fields, and default to 0
	 * when nothing is saved.
	 */
	private int matching_D = 0;
	private int matching_P = 0;
	private int conduct_D = 0;
	private int conduct_P = 0;
	private String RegistrationID = "";// Jpush 通知ID
	private String drv_exp = "";// 驾龄
	/**
	 * "ownconfigure" holds session and profile data; "setup" holds the three setup switches. The
	 * editors are created in onCreate, so any setter called before onCreate would fail on a null
	 * editor.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp_setup;
	private SharedPreferences.Editor editor_setup;
	/**
	 * Shared by every caller of getRequestQueue and created on the first call.
	 */
	public static RequestQueue mQueue;
	private String citycode = "";
	private String citycodeName = "";
	public LatLonPoint startPoint;
	private String Address = "";
	/**
	 * Read from "ownconfigure" with a default of true when nothing is saved.
	 */
	private boolean accessType;// 获取登陆状态
	/**
	 * setAccess always sets this to true, so it marks that a login result has been stored.
	 */
	private boolean ischooseAccessType;// 获取登陆状态选择游客还是注册用户
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	public static NotificationManager mNotificationManager;

	private boolean setupPhonetic = true;
	private boolean setupPush = true;
	private boolean setupSimulationNav = false;
	private String tag = "MyApplication";

	/**
	 * Order matters: the preference files and editors must be opened before the two load calls,
	 * and uid must be loaded before the alias check.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Push is resumed on every start, whatever the saved setupPush value.
		JPushInterface.resumePush(getApplicationContext());
		sp = getSharedPreferences("ownconfigure", MODE_PRIVATE);
		editor = sp.edit();
		sp_setup = getSharedPreferences("setup", MODE_PRIVATE);
		editor_setup = sp_setup.edit();
		getAccess_setup();
		getAccess();//读取持久化数据
		// After getAccess, uid is "" when no id was saved, so the alias request is only sent for a
		// saved user.
		if(!getUid().equals("")){
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, getUid()));
		}
	}

	public String getRegistrationID() {
		return RegistrationID;
	}

	public boolean isSetupPhonetic() {
		return setupPhonetic;
	}

	/**
	 * Setup switches go to the "setup" file, so clearSP leaves them in place.
	 */
	public void setSetupPhonetic(boolean setupPhonetic) {
		this.setupPhonetic = setupPhonetic;
		editor_setup.putBoolean("setupPhonetic", setupPhonetic);
		editor_setup.commit();
	}

	public int getMatching_D() {
		return matching_D;
	}

	public void setMatching_D(int matching_D) {
		this.matching_D = matching_D;
		editor.putInt("matching_D", matching_D);
		editor.commit();
	}

	public int getMatching_P() {
		return matching_P;
	}

	public void setMatching_P(int matching_P) {
		this.matching_P = matching_P;
		editor.putInt("matching_P", matching_P);
		editor.commit();
	}

	public int getConduct_D() {
		return conduct_D;
	}

	public void setConduct_D(int conduct_D) {
		this.conduct_D = conduct_D;
		editor.putInt("conduct_D", conduct_D);
		editor.commit();
	}

	public int getConduct_P() {
		return conduct_P;
	}

	public void setConduct_P(int conduct_P) {
		this.conduct_P = conduct_P;
		editor.putInt("conduct_P", conduct_P);
		editor.commit();
	}

	public boolean isSetupSimulationNav() {
		return setupSimulationNav;
	}

	public void setSetupSimulationNav(boolean setupSimulationNav) {
		this.setupSimulationNav = setupSimulationNav;
		editor_setup.putBoolean("setupSimulationNav", setupSimulationNav);
		editor_setup.commit();
	}

	public boolean isSetupPush() {
		return setupPush;
	}

	public void setSetupPush(boolean setupPush) {
		this.setupPush = setupPush;
		editor_setup.putBoolean("setupPush", setupPush);
		editor_setup.commit();
	}

	public String getDrv_exp() {
		return drv_exp;
	}

	public void setDrv_exp(String drv_exp) {
		this.drv_exp = drv_exp;
		editor.putString("drv_exp", drv_exp);
		editor.commit();
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Changes only the in-memory id; the saved uid is written only by setAccess.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		editor.putString("token", token);
		editor.commit();
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
		editor.putString("logo", logo);
		editor.commit();
	}

	public String getScreening_sex() {
		return screening_sex;
	}

	public void setScreening_sex(String screening_sex) {
		this.screening_sex = screening_sex;
		editor.putString("screening_sex", screening_sex);
		editor.commit();
	}

	/**
	 * 获取请求队列
	 * 
	 * @param c
	 * @return
	 */
	public static RequestQueue getRequestQueue(Context c) {
		// Only the first caller's context is used; later calls return the same queue and ignore c.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(c);
		}
		return mQueue;
	}

	public String getAddress() {
		return Address;
	}

	/**
	 * Address, start point and city fields live only in memory and are lost when the process
	 * restarts.
	 */
	public void setAddress(String address) {
		this.Address = address;
	}

	public LatLonPoint getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(LatLonPoint startPoint) {
		this.startPoint = startPoint;
	}

	public String getCitycodeName() {
		return citycodeName;
	}

	public void setCitycodeName(String citycodeName) {
		this.citycodeName = citycodeName;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
		editor.putString("signature", signature);
		editor.commit();
	}

	public String getFeeling() {
		return feeling;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
		// The saved key is "emotion", the same key getAccess and setAccess use.
		editor.putString("emotion", feeling);
		editor.commit();
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
		editor.putString("age", age);
		editor.commit();
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
		// The saved key is "profession", matching getAccess and setAccess.
		editor.putString("profession", industry);
		editor.commit();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		editor.putString("userName", userName);
		editor.commit();
	}

	public boolean isLogon() {
		return isLogon;
	}

	public void setLogon(boolean isLogon) {
		this.isLogon = isLogon;
		editor.putBoolean("isLogon", isLogon);
		editor.commit();
	}

	public void clearSP() {
		// Clears only "ownconfigure". The fields keep their current values until getAccess runs
		// again, which then reads them back as defaults, for example screening_sex as "全部".
		editor.clear().commit();
	}

	public boolean isAccessType() {
		return accessType;
	}

	public void setAccessType(boolean accessType) {
		this.accessType = accessType;
		editor.putBoolean("accessType", accessType);
		editor.commit();
	}

	public boolean isIschooseAccessType() {
		return ischooseAccessType;
	}

	public void setIschooseAccessType(boolean ischooseAccessType) {
		this.ischooseAccessType = ischooseAccessType;
		editor.putBoolean("ischooseAccessType", ischooseAccessType);
		editor.commit();
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/**
	 * Reloads every profile field from disk, using the given default for any missing key. The
	 * registration id is not saved; it is fetched from JPush each time.
	 */
	public void getAccess() {
		SharedPreferences sp1 = this.getSharedPreferences(
				"ownconfigure", Context.MODE_PRIVATE);
		uid = sp1.getString("uid", "");//获取保存的uid
		token = sp1.getString("token", "");//获取token
		accessType = sp1.getBoolean("accessType", true);
		isLogon = sp1.getBoolean("isLogon", false);
		userName = sp1.getString("userName", "");
		logo = sp1.getString("logo", "");
		screening_sex = sp1.getString("screening_sex", "全部");
		signature = sp1.getString("signature", "");
		feeling = sp1.getString("emotion", "");
		age = sp1.getString("age", "");
		drv_exp = sp1.getString("drv_exp", "");
		industry = sp1.getString("profession", "");
		ischooseAccessType = sp1.getBoolean("ischooseAccessType", false);
		matching_D = sp1.getInt("matching_D", 0);
		matching_P = sp1.getInt("matching_P", 0);
		conduct_P = sp1.getInt("conduct_P", 0);
		conduct_D = sp1.getInt("conduct_D", 0);
		RegistrationID = JPushInterface.getRegistrationID(this);
	}

	public void getAccess_setup() {
		setupPhonetic = sp_setup.getBoolean("setupPhonetic", true);
		setupPush = sp_setup.getBoolean("setupPush", true);
		setupSimulationNav = sp_setup.getBoolean("setupSimulationNav", false);
	}

	/**
	 * Copies only the keys present in the bundle, so a partial bundle keeps the other saved
	 * values. Two keys are renamed on disk: "phone" becomes "phoneNumber" and "name" becomes
	 * "userName".
	 */
	public void setAccess(Bundle bundle) {

		SharedPreferences sp = this.getSharedPreferences(
				"ownconfigure", Context.MODE_PRIVATE);
		// This replaces the shared editor with a new one on the same file, and later setters then
		// use it.
		editor = sp.edit();
		if (bundle.containsKey("uid")) {
			editor.putString("uid", bundle.getString("uid"));
		}
		if (bundle.containsKey("phone")) {
			editor.putString("phoneNumber", bundle.getString("phone"));
		}
		if (bundle.containsKey("token")) {
			editor.putString("token", bundle.getString("token"));
		}
		if (bundle.containsKey("member")) {
			editor.putString("member", bundle.getString("member"));
		}
		if (bundle.containsKey("name")) {
			editor.putString("userName", bundle.getString("name"));
		}
		if (bundle.containsKey("logo")) {
			editor.putString("logo", bundle.getString("logo"));
		}
		if (bundle.containsKey("signature")) {
			editor.putString("signature", bundle.getString("signature"));
		}
		if (bundle.containsKey("emotion")) {
			editor.putString("emotion", bundle.getString("emotion"));
		}
		if (bundle.containsKey("age")) {
			editor.putString("age", bundle.getString("age"));
		}
		if (bundle.containsKey("drv_exp")) {
			editor.putString("drv_exp", bundle.getString("drv_exp"));
		}
		if (bundle.containsKey("profession")) {
			editor.putString("profession", bundle.getString("profession"));
		}
		editor.putBoolean("ischooseAccessType", true);
		editor.commit();
		// Reloading after commit makes the fields match what was just written, including uid.
		getAccess();
	}

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Handles alias requests whose obj is the alias string. The retry in mAliasCallback posts back
	 * here, so each retry repeats the same call.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			default:
			}
		}
	};

	/**
	 * Code 0 sends the uid as the rid. Code 6002 sends "R" plus the JPush registration id. Code
	 * 6011 posts the alias again after 60000 ms. Any other code is ignored, and no rid is sent for
	 * it.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0://设置成功
				setRid("https://api.carpool.example:8080/v1/index.php?r=default/person/setRid", getUid(), getToken(), getUid());
				break;
			case 6002://使用RegistrationID替换别名
				// For example, a registration id of "abc" is sent as rid "Rabc".
				setRid("https://api.carpool.example:8080/v1/index.php?r=default/person/setRid", getUid(), getToken(),
						"R" + JPushInterface.getRegistrationID(getApplicationContext()));
				break;
			case 6011:
				// 一分钟后重新设置别名
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
			}

		}
	};
	/**
	 * Only results tagged 10148, the tag setRid uses, are handled, and only flag 40001 shows the
	 * failure toast. All other results are dropped without notice.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String ResultString, int flag, int handler_succ_flag, Object obj) {
			switch (handler_succ_flag) {
			case 10148: // 别名设置
				switch (flag) {
				case 40001: // 别名设置失败
					ToastUtil.makeShortText(getApplicationContext(), "别名设置失败");
					break;
				}
				break;
			}
		}
	};

	/**
	 * Url already carries a query, so the parameters are joined with "&". For example, uid "42",
	 * token "t9" and rid "42" add "&uid=42&token=t9&rid=42". The values are added as given,
	 * without encoding.
	 */
	private void setRid(String Url, String uid, String token, String rid) {
		String PhotoSubmit_URL = Url + "&" + "uid=" + uid + "&token="
				+ token + "&rid=" + rid;
		// Sent through the shared queue with no extra params and tag 10148, so its result reaches
		// the 10148 case in callbackData.
		AnsynHttpRequest.requestGetOrPost(
				2, getApplicationContext(),
				PhotoSubmit_URL, null, callbackData,
				getRequestQueue(getApplicationContext()), 10148,
				null);
	}
}
