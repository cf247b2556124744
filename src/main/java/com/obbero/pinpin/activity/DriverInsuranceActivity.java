/*
 * Collects a name, phone number and ID card number and submits them as a driver or passenger
 * insurance request, depending on application.isAccessType(). It then hands the outcome back to
 * the calling screen. onCreate picks the title and the result code (5 for driver, 4 for
 * passenger), prefills the fields from the launching intent's extras, then wires the back area and
 * the OK button. onClick checks the fields in order and calls one of the two request methods. The
 * shared callBack turns the reply into a result intent whose "code" extra is "1" or "0", and back
 * and each handled reply both call setResult with resPonseCode before finish.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.CaptchaUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 *  乘客责任险、车主责任险页面
 *  (isAccessType()为false,即乘客身份时,为乘客责任险)
 */
public class DriverInsuranceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Input fields for the insured person's name, phone and ID card number; their text is read
	 * only when OK is pressed.
	 */
	private EditText name, phone, id;
	private Button btn_Ok;
	private LinearLayout tit_left;
	/**
	 * Last parsed state from a server reply; only state 1 becomes code "1", while any other value
	 * or a parse failure leaves 0.
	 */
	private int returnCode = 0;
	Bundle bundle_personal;
	private Intent intent;
	/**
	 * Result code passed to setResult on every exit path shown here; onCreate overwrites it with 5
	 * in driver mode or 4 in passenger mode, so the caller can tell which insurance screen
	 * returned.
	 */
	private int resPonseCode = 5;
	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_driver_insurance);
		if(application.isAccessType())
		{
			setTitle("车主责任险", true, 1, R.drawable.back, false, 0, "注册");
			resPonseCode = 5;
		}
		else
		{
			setTitle("乘客责任险", true, 1, R.drawable.back, false, 0, "注册");
			resPonseCode = 4;
		}
		// Extras may be absent, so init() checks for null before prefilling.
		bundle_personal = getIntent().getExtras();
		init();
		initClick();
	}
	/**
	 * 控件初始化
	 */
	private void init() {
		name = (EditText) findViewById(R.id.et_name);
		tit_left = (LinearLayout) findViewById(R.id.ll_title_left);
		phone = (EditText) findViewById(R.id.et_phone);
		id = (EditText) findViewById(R.id.et_id);
		btn_Ok = (Button) findViewById(R.id.btn_ok);
		if(bundle_personal != null)//接收外面传入的个人信息
		{
			// Each value is concatenated with an empty string so non-String extras still become
			// text; a missing key leaves its field empty.
			if(bundle_personal.get("phone") !=null)
				phone.setText(""+bundle_personal.get("phone"));
			if(bundle_personal.get("name") !=null)
				name.setText(""+bundle_personal.get("name"));
			if(bundle_personal.get("card_id") !=null)
				id.setText(""+bundle_personal.get("card_id"));
		}
	}
	/**
	 * 控件点击事件设置
	 */
	private void initClick() {
		tit_left.setOnClickListener(this);
		btn_Ok.setOnClickListener(this);
	}
	/**
	 * 车主责任险请求接口
	 * @param url 地址
	 * @param uid uid
	 * @param token token
	 * @param name name
	 * @param phone phone
	 * @param cardid cardid
	 */
	private void driverInsuranceRequestInterface(String url, String uid, String token, String name, String phone, String cardid) {
		showWaitDialog();
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("name", name);
		map.put("phone", phone);
		map.put("card_id", cardid);
		// 10148 is the id that the callback's method switch handles as the driver reply; the
		// outcome arrives in callBack, not here.
		AnsynHttpRequest.requestGetOrPost(1, this, url, map, callBack, GlobalVariables.getRequestQueue(this), 10148, null);
	}
	/**
	 * 乘客责任险请求接口
	 * @param url 地址；
	 * @param uid uid
	 * @param token token
	 * @param name name
	 * @param phone phone
	 * @param cardid cardid
	 */
	private void passengerInsuranceRequestInterface(String url, String uid, String token, String name, String phone, String cardid) {
		showWaitDialog();
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("name", name);
		map.put("phone", phone);
		map.put("card_id", cardid);
		// Same body as the driver request except for the id 10151, which routes the reply to the
		// passenger branch of callBack.
		AnsynHttpRequest.requestGetOrPost(1, this, url, map, callBack, GlobalVariables.getRequestQueue(this), 10151, null);
	}
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.btn_ok:
			String names = name.getText().toString();
			String phones = phone.getText().toString();
			String ids = id.getText().toString();
				// Checks stop at the first failure with a toast and send no request: empty name,
				// then empty phone, then a number CaptchaUtil.isPhoneNumber rejects, then empty
				// ID; e.g. a filled name with a blank phone shows only the phone message.
				if(TextUtils.isEmpty(names))
				{
					ToastUtil.makeShortText(this, "名字不能为空");
					break;
				}else{
					if(TextUtils.isEmpty(phones))
					{
						ToastUtil.makeShortText(this, "电话号码不能为空");
						break;
					}else{
						boolean phoneNumber = CaptchaUtil.isPhoneNumber(phones);
						if(!phoneNumber)
						{
							ToastUtil.makeShortText(this, "请输入正确的手机号");
							break;
						}else{
							if(TextUtils.isEmpty(ids))
							{
								ToastUtil.makeShortText(this, "身份证不能为空");
								break;
							}else{
								// Driver mode posts to the driver endpoint, otherwise to the
								// passenger endpoint; both pass the current uid and token from the
								// application.
								if(application.isAccessType())//如果車主責任險
								{
									driverInsuranceRequestInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/insuranceFree", application.getUid(), application.getToken(), names, phones, ids);
								}else{
									passengerInsuranceRequestInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/insuranceFree", application.getUid(), application.getToken(), names, phones, ids);
								}								
							}
						}
					}
				}
			break;
		case R.id.ll_title_left:
			onBackPressed();
			break;
		}
	}
	/**
	 * 返回参数
	 */
	@Override
	public void onBackPressed() {
		// Leaving by back always reports code "0" with the mode's result code, so a cancelled
		// screen is reported the same way as a failed request.
		intent = new Intent();
		intent.putExtra("code", "0");
		setResult(resPonseCode, intent);
		finish();
	};
	/**
	 * Activity成功回调结果参数
	 */
	 ObserverCallBack callBack = new ObserverCallBack() {
		// Both request ids share the same handling: on 10000 the body is parsed and state 1
		// becomes code "1", anything else "0"; a JSONException or a 40001 failure (which also
		// toasts) reports "0". Each handled case ends with setResult and finish, while other
		// encodings are ignored and leave the screen open.
		public void back(String data, int encoding, int method, Object obj) {
			switch(method)
			{
			case 10148:// 车主责任险
				switch(encoding)
				{
				case 10000:// 请求成功
					try {
						// Only the "state" int of the parsed bundle is used here.
						Bundle bund = ParserUtil.parserDrivingLicence(data);
						returnCode = bund.getInt("state");
						intent = new Intent();
						intent.putExtra("code", returnCode == 1 ? "1" : "0");
						setResult(resPonseCode, intent);
						finish();
					} catch (JSONException e) {
						returnCode = 0;
						intent = new Intent();
						intent.putExtra("code", "0");
						setResult(resPonseCode, intent);
						finish();
					}
					break;
				case 40001:// 请求失败
					ToastUtil.makeShortText(DriverInsuranceActivity.this, getResources().getString(R.string.http_request_failed));
					returnCode = 0;
					intent = new Intent();
					intent.putExtra("code", "0");
					setResult(resPonseCode, intent);
					finish();
					break;
				}
				break;
			case 10151:// 乘客责任险
				switch(encoding)
				{
				case 10000:// 请求成功
					try {
						Bundle bund = ParserUtil.parserDrivingLicence(data);
						returnCode = bund.getInt("state");
						intent = new Intent();
						intent.putExtra("code", returnCode == 1 ? "1" : "0");
						setResult(resPonseCode, intent);
						finish();
					} catch (JSONException e) {
						returnCode = 0;
						intent = new Intent();
						intent.putExtra("code", "0");
						setResult(resPonseCode, intent);
						finish();
					}
					break;
				case 40001:// 请求失败
					ToastUtil.makeShortText(DriverInsuranceActivity.this, getResources().getString(R.string.http_request_failed));
					returnCode = 0;
					intent = new Intent();
					intent.putExtra("code", "0");
					setResult(resPonseCode, intent);
					finish();
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
