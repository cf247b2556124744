/*
 * Edits the user's profile using two maps keyed name, gender, age, emotion, profession and
 * signature: original holds the last known saved values and current holds the edited ones. On
 * create it fills both from the locally stored profile. It then fetches the profile from the
 * server and overwrites them with any keys the reply contains. Saving compares current against
 * original and sends one request per changed key. The shared callback counts the replies down in
 * pending and records any failure in failed. Each accepted change is written to original and to
 * local storage, and the page closes only after every reply has succeeded.
 */
package com.obbero.pinpin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 编辑个人资料：昵称、性别、年龄、情感状态、职业、签名，每项有自己的修改接口
 */
public class ModifyPersonInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 情感状态页返回的结果码 **/
	private static final int RESULT_EMOTION = 8000;
	/**
	 * Position i holds the label for code i + 1, which is the code stored in current and
	 * submitted; for example, gender "2" shows as 女.
	 */
	private static final String[] GENDERS = { "男", "女" };
	private static final String[] EMOTIONS = { "单身", "已婚", "保密" };

	private EditText etNick, etWork, etSignature;
	private TextView tvGender, tvAge, tvEmotion;

	/** 进入页面时的资料，保存时只提交改过的项 **/
	private HashMap<String, String> original = new HashMap<String, String>();
	/** 当前编辑的资料：name gender age emotion profession signature **/
	private HashMap<String, String> current = new HashMap<String, String>();

	/**
	 * Number of submit replies still outstanding in the current save; set in save() and
	 * decremented once per reply.
	 */
	private int pending;
	/**
	 * Becomes true once any reply in the current save fails, which keeps the page open after the
	 * last reply.
	 */
	private boolean failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_modify_personinfo);
		setTitle("编辑资料", true, 1, R.drawable.back, true, 0, "保存");
		registerBack();

		etNick = (EditText) findViewById(R.id.et_person_nick);
		etWork = (EditText) findViewById(R.id.et_person_work);
		etSignature = (EditText) findViewById(R.id.et_person_qianming);
		tvGender = (TextView) findViewById(R.id.tv_person_gender);
		tvAge = (TextView) findViewById(R.id.tv_person_age);
		tvEmotion = (TextView) findViewById(R.id.tv_person_emotion);
		findViewById(R.id.layout_persion_gender).setOnClickListener(this);
		findViewById(R.id.layout_persion_age).setOnClickListener(this);
		findViewById(R.id.layout_persion_emotion).setOnClickListener(this);
		findViewById(R.id.ll_title_right).setOnClickListener(this);

		// 先显示本地保存的资料，再以服务器上的为准
		original.put("name", application.getUserName());
		// Gender starts empty locally, so label() shows nothing for it until the server reply
		// supplies a value.
		original.put("gender", "");
		original.put("age", application.getAge());
		original.put("emotion", application.getFeeling());
		original.put("profession", application.getIndustry());
		original.put("signature", application.getSignature());
		// current starts as a copy of original, so if nothing is edited, save() finds no changes
		// and simply closes the page.
		current.putAll(original);
		showInfo();

		showWaitDialog();
		String url = UrlConfig.personalInformationInterface + "&uid=" + application.getUid() + "&token="
				+ application.getToken();
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
				HttpStaticApi.personalInformationInterface_Http, null);
	}

	private void showInfo() {
		etNick.setText(current.get("name"));
		etWork.setText(current.get("profession"));
		etSignature.setText(current.get("signature"));
		tvAge.setText(current.get("age"));
		tvGender.setText(label(GENDERS, current.get("gender")));
		tvEmotion.setText(label(EMOTIONS, current.get("emotion")));
	}

	/**
	 * 编号 "1" "2" "3" 对应的文字
	 */
	private String label(String[] labels, String code) {
		for (int i = 0; i < labels.length; i++) {
			// Codes are compared as text, so an unknown or missing code such as "4" or null
			// matches nothing and gives an empty label.
			if (("" + (i + 1)).equals(code)) {
				return labels[i];
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_persion_gender:
			new AlertDialog.Builder(this).setTitle("性别")
					.setItems(GENDERS, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stores the 1-based code, so choosing the first item 男 stores "1".
							current.put("gender", "" + (which + 1));
							tvGender.setText(GENDERS[which]);
						}
					}).show();
			break;
		case R.id.layout_persion_age:
			final EditText etAge = new EditText(this);
			etAge.setInputType(InputType.TYPE_CLASS_NUMBER);
			etAge.setText(current.get("age"));
			new AlertDialog.Builder(this).setTitle("年龄").setView(etAge)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String age = etAge.getText().toString().trim();
							// An empty entry keeps the previous age.
							if (!StringUtil.isEmpty(age)) {
								current.put("age", age);
								tvAge.setText(age);
							}
						}
					}).show();
			break;
		case R.id.layout_persion_emotion:
			Intent intent = new Intent(this, ModifyEmotionActivity.class);
			intent.putExtra("EmotionTitle", "感情状态");
			// Passes the current emotion code under the extra "logo".
			intent.putExtra("logo", current.get("emotion"));
			startActivityForResult(intent, RESULT_EMOTION);
			break;
		case R.id.ll_title_right:
			save();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The emotion page's reply is recognised by its result code rather than the request code,
		// and only a non-null typename extra is taken as the new code.
		if (resultCode == RESULT_EMOTION && data != null && data.getStringExtra("typename") != null) {
			current.put("emotion", data.getStringExtra("typename"));
			tvEmotion.setText(label(EMOTIONS, current.get("emotion")));
		}
	}

	/**
	 * 逐项提交改过的资料
	 */
	private void save() {
		// The text fields are read only here, so their edits count only when saving; the
		// dialog-based fields are already in current.
		current.put("name", etNick.getText().toString().trim());
		current.put("profession", etWork.getText().toString().trim());
		current.put("signature", etSignature.getText().toString().trim());
		if (StringUtil.isEmpty(current.get("name"))) {
			ToastUtil.makeShortText(this, "昵称不能为空");
			return;
		}
		ArrayList<String> changed = new ArrayList<String>();
		for (Map.Entry<String, String> e : current.entrySet()) {
			// Checks every key of current against original. With original name "A" and age "20",
			// and current name "B" and age "20", only name is submitted.
			if (!e.getValue().equals(original.get(e.getKey()))) {
				changed.add(e.getKey());
			}
		}
		if (changed.isEmpty()) {
			finish();
			return;
		}
		// Counts all the requests before sending any, and clears the failure flag left by an
		// earlier save.
		pending = changed.size();
		failed = false;
		showWaitDialog();
		for (String key : changed) {
			submit(key, current.get(key));
		}
	}

	private void submit(String key, String value) {
		String url;
		// Any key not matched above goes to the signature endpoint; current only ever holds the
		// six keys put in onCreate.
		if (key.equals("name")) {
			url = UrlConfig.PERSON_MODIFY_NICKNAME;
		} else if (key.equals("gender")) {
			url = UrlConfig.PERSON_MODIFY_GENDER;
		} else if (key.equals("age")) {
			url = UrlConfig.PERSON_MODIFY_AGE;
		} else if (key.equals("emotion")) {
			url = UrlConfig.PERSON_MODIFY_EMOTION;
		} else if (key.equals("profession")) {
			url = UrlConfig.PERSON_MODIFY_PROFFETION;
		} else {
			url = UrlConfig.PERSON_MODIFY_SIGNATURE;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", application.getUid());
		params.put("token", application.getToken());
		// The changed key also serves as the parameter name, for example age=25.
		params.put(key, value);
		// tag 带回修改的是哪一项
		AnsynHttpRequest.requestGetOrPost(1, this, url, params, callBack, GlobalVariables.getRequestQueue(this),
				HttpStaticApi.submitPersonalInterface_Http, key);
	}

	/**
	 * 修改成功后保存到本地
	 */
	private void saveLocal(String key, String value) {
		// Updating original means a later save resends only the keys that failed. If name and age
		// were both changed and only age failed, the next save submits age alone.
		original.put(key, value);
		// Gender has no local setter here, so its new value is kept only in original.
		if (key.equals("name")) {
			application.setUserName(value);
		} else if (key.equals("age")) {
			application.setAge(value);
		} else if (key.equals("emotion")) {
			application.setFeeling(value);
		} else if (key.equals("profession")) {
			application.setIndustry(value);
		} else if (key.equals("signature")) {
			application.setSignature(value);
		}
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int status, int requestCode, Object tag) {
			switch (requestCode) {
			case HttpStaticApi.personalInformationInterface_Http:
				dismissWaitDialog();
				if (status == HttpStaticApi.SUCCESS_HTTP) {
					Bundle bundle = ParserUtil.informationJSON(data);
					// Only the six known keys are taken from the reply, and any key the reply
					// lacks keeps its local value.
					for (String key : original.keySet()) {
						if (bundle.getString(key) != null) {
							original.put(key, bundle.getString(key));
						}
					}
					// current is reset here, so edits made while the fetch was pending are
					// replaced by the fetched values.
					current.putAll(original);
					showInfo();
				} else {
					ToastUtil.makeShortText(ModifyPersonInfoActivity.this,
							getResources().getString(R.string.http_request_failed));
				}
				break;
			case HttpStaticApi.submitPersonalInterface_Http:
				// The tag passed in submit() tells which field this reply answers.
				String key = (String) tag;
				if (status == HttpStaticApi.SUCCESS_HTTP) {
					try {
						Bundle bundle = ParserUtil.parserJson(data);
						// A state of 1 counts as accepted. Any other state shows the server's
						// message and marks the save as failed.
						if (bundle.getInt("state") == 1) {
							saveLocal(key, current.get(key));
						} else {
							failed = true;
							ToastUtil.makeShortText(ModifyPersonInfoActivity.this, bundle.getString("message"));
						}
					} catch (JSONException e) {
						failed = true;
						e.printStackTrace();
					}
				} else {
					failed = true;
					ToastUtil.makeShortText(ModifyPersonInfoActivity.this,
							getResources().getString(R.string.http_request_failed));
				}
				// Every reply path, whether success or failure, reaches this countdown, so the
				// wait dialog closes after the last reply.
				pending--;
				if (pending == 0) {
					dismissWaitDialog();
					// On failure the page stays open with the toasts already shown, and the keys
					// that failed still differ from original.
					if (!failed) {
						ToastUtil.makeShortText(ModifyPersonInfoActivity.this, "修改成功");
						finish();
					}
				}
				break;
			}
		}
	};
}
