/*
 * Registers a new account by phone number. The user requests an SMS code, then fills in password,
 * age, optional driving years and the code, and submits. onClick validates input and calls getCode
 * or register2, which send asynchronous requests. Their results arrive in callbackData tagged
 * 10035 (code) or 10045 (registration); it parses them and posts a Message to mHandler. mHandler
 * shows toasts, and on a successful registration stores the parsed login bundle through
 * application.setAccess and closes. A TimeCount started with each code request keeps the resend
 * control disabled for 30 seconds.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.TextWatcherUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etCode;
	private EditText etAge;
	private RadioGroup rgGender;
	private TextWatcherUtil textWatcher;
	private boolean isAgreed = false;
	private EditText etSurePwd;
	private TextView tvGetCode;
	private TextView tvCheckbox;
	private TextView tv_logon;
	private CheckBox cb_agree;
	private Button btnRegisterFinish;
	private String strGender = "男";
	private String strAge = "18-25岁";
	private Button codeNext;
	private RelativeLayout registerCode, registerGender,
			relative_driver_age;
	private LinearLayout linearRegister;
	/**
	 * Panel step used by the back and next branches of onClick and by mHandler: 0 code panel, 1
	 * gender panel, 2 password panel.
	 */
	private int typeRegister = 0;
	private RelativeLayout registerPwd;
	private EditText et_drivager_age;
	private ImageView iv_back;
	private RequestQueue mQueue;
	private String phone;
	
	/**
	 * gener is the gender code sent to the server: "1" for the men button and by default, "2" for
	 * women, set by the radio group listener.
	 */
	private String gener="1",age="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册", true, 1, R.drawable.back, false,
				-1, -1);
		mQueue = Volley.newRequestQueue(this);
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating views after the activity is
		// gone; the queue created in onCreate is stopped as well.
		if (countdown != null) {
			countdown.cancel();
		}
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		
		etPhone = (EditText) findViewById(R.id.et_register_phone);
		etCode = (EditText) findViewById(R.id.et_register_code);
		etAge = (EditText) findViewById(R.id.et_register_age);
		rgGender = (RadioGroup) findViewById(R.id.radioGroup1);
		etSurePwd = (EditText) findViewById(R.id.et_sure_password);
		tvGetCode = (TextView) findViewById(R.id.tv_countdown);
		tvCheckbox = (TextView) findViewById(R.id.tv_checkbox);
		tv_logon = (TextView) findViewById(R.id.tv_logon);
		btnRegisterFinish = (Button) findViewById(R.id.btn_register_finish);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		
		relative_driver_age=(RelativeLayout) findViewById(R.id.relative_driver_age);
		et_drivager_age=(EditText) findViewById(R.id.et_register_driver_age);
		
		// The driving-years row is shown only when application.isAccessType() is true, the same
		// flag that sends member "1" instead of "2" in requests.
		if (application.isAccessType()) {
			relative_driver_age.setVisibility(View.VISIBLE);
		}else{
			relative_driver_age.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {
		tvGetCode.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_logon.setOnClickListener(this);
		tvCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						WebBrowserActivity.class);
				intent.putExtra("action_key_title", "注册协议");
				intent.putExtra("action_key_url",
						"file:///android_asset/yonghuzhucexieyi.html");
				startActivity(intent);
			}
		});
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_men: {
					strGender = "男";
					gener="1";
					break;
				}
				case R.id.rb_women: {
					strGender = "女";
					gener="2";
					break;
				}
				}
			}
		});
		btnRegisterFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
    	  switch (v.getId()) {
    	  case R.id.iv_back:
				finish();
				break;
		case R.id.tv_countdown:
			/* 获取验证码事件 */
			phone=etPhone.getText().toString();
			// A code is requested only for a non-empty number that StringUtil.isPhoneNumberValid
			// accepts; the countdown starts together with the request, not when it succeeds.
			if (!StringUtil.isEmpty(phone)&&StringUtil.isPhoneNumberValid(phone))
			{
				getCode("https://www.rideshare.example:8080/v1/index.php?r=default/login/getCode", "1", phone, (application.isAccessType()?"1":"2"));
				countdown = new TimeCount(30000, 1000);
				/* 开始计时 */
				countdown.start();
			} else
			{
				ToastUtil.makeShortText(this, "请输入正确手机号");
				return;
			}
			break;
		case R.id.btn_register_finish:
			phone=etPhone.getText().toString();
			if (StringUtil.isEmpty(phone)||!StringUtil.isPhoneNumberValid(phone))
			{
				ToastUtil.makeShortText(this, "请输入正确手机号");
				return;
			}
			// After trimming, a password shorter than six characters is rejected, so exactly six
			// characters passes.
			String surepwd = etSurePwd.getText().toString().trim();
			if(surepwd.length()<6){
				ToastUtil.makeShortText(this, "密码必须大于6位");
				return;
			}
			/* 完成注册 */
			String age = etAge.getText().toString();
			 if (StringUtil.isEmpty(age))
			 {
	             ToastUtil.makeShortText(this, "年龄不能为空");
				 return;
	        } 
			 if(!cb_agree.isChecked()){
				 ToastUtil.makeShortText(this, "请勾选我已阅读拼拼协议");
				 return ;
			 }
			 // Empty driving years counts as "0", so the age check below always passes then; for
			 // example, age 20 with driving years 25 is rejected, while 5 is accepted.
			 String driver_age=et_drivager_age.getText().toString();
			 if(StringUtil.isEmpty(driver_age)){
				 driver_age="0";
			 }
			 if(Integer.parseInt(age)<(Integer.parseInt(driver_age))){
				 ToastUtil.makeShortText(this, "驾龄不能大于年龄");
				 return;
			 }
			 String code=etCode.getText().toString();
			if (StringUtil.isEmpty(code))
			 {
	             ToastUtil.makeShortText(this, "验证码不能为空");
				 return;
	        } 
			 // Checks run in order: phone, password, age, agreement, driving years, code. The
			 // first failure shows a toast and returns without sending a request.
			 register2("https://www.rideshare.example:8080/v1/index.php?r=default/login/register",
					 phone, gener, age, surepwd, code, application.getRegistrationID(),driver_age);

			break;
		case R.id.tv_logon:
			startActivity(new Intent(this,LoginActivity.class));
			finish();
			break;
		case R.id.button1:
			linearRegister.removeView(registerGender);
			linearRegister.addView(registerPwd);
			typeRegister = 2;
			break;
		case R.id.iv_title_left:
			// Back moves one panel at a time: from step 2 to the gender panel, from 1 to the code
			// panel, and from 0 it closes the activity.
			if (typeRegister == 0) {
				finish();
			} else if (typeRegister == 1) {
				linearRegister.removeView(registerGender);
				linearRegister.addView(registerCode);
				typeRegister = 0;
			} else if (typeRegister == 2) {
				linearRegister.removeView(registerPwd);
				linearRegister.addView(registerGender);
				typeRegister = 1;
			}
			break;
		}
	}
	
	/**
	 * Pattern for 13x, 15x except 154, and 180 or 185 to 189 prefixes followed by eight digits;
	 * for example 13812345678 matches and 15412345678 does not.
	 */
	public boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@SuppressWarnings("squid:CallToDeprecatedMethod")
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the resend label and makes the control clickable again; callbackData also
			// calls this directly to end the wait early.
			tvGetCode.setText("重新发送");
			tvGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvGetCode.setClickable(false);
			// Integer division truncates, so 29500 ms left shows as 29.
			tvGetCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	
    private final int REQUESTSGETSUCCESS = 10001;
    private final int REQUESTSGETFAILURE = 10002;

	private TimeCount countdown;
	private void getCode(String url, String type, String phone,
	        String member) {
		showWaitDialog();
		// Parameters are appended to the query string; member is "1" or "2" from isAccessType,
		// matching register2.
		url += "&" + "type=" + type + "&" + "phone=" + phone + "&" + "member=" + member;
		AnsynHttpRequest.requestGetOrPost(2, this, url, map,
                callbackData, GlobalVariables.getRequestQueue(this), 10035, null);
	}
	
	private void register(String url, String code, String phone, String member) {
		showWaitDialog();
		url += "&" + "code=" + code + "&" + "phone=" + phone + "&" + "member=" + member;
		AnsynHttpRequest.requestGetOrPost(2, this, url, map,
                callbackData, GlobalVariables.getRequestQueue(this), 10044, null);
	}
	
	private void register2(String url, String phone, String gender, String age,
			String password, String code, String rid,String drv_exp) {
		showWaitDialog();
		String member;
		// Same member rule as the code request.
		if (application.isAccessType()) {
			member = "1";
		} else {
			member = "2";
		}
		
		 TelephonyManager tm = (TelephonyManager)this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		 
		// Fields travel in the map rather than the URL, and the mode argument is 1 where getCode
		// passes 2.
		map = new HashMap<String,String>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("password", password);
		map.put("member", member);
		map.put("gender", gender);
		map.put("age", age);
		// Concatenating with an empty string turns a null device id into the text null.
		map.put("device", "" + tm.getDeviceId());
		map.put("drv_exp",drv_exp);
		AnsynHttpRequest.requestGetOrPost(1, this, url, map,
                callbackData, GlobalVariables.getRequestQueue(this), 10045, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String jsonStr, int state, int what, Object object) {
			Message msg = new Message();
			// Dismissed before branching, so every response closes the wait dialog, even one with
			// an unmatched code.
			dismissWaitDialog();
			switch (what) {
			case 10035:
				switch (state) {
	            case 10000:
					msg.what = 10035;
					try {
						// A parse failure is posted as REQUESTSGETFAILURE, which the handler shows
						// as the generic request-failed toast.
						msg.obj = ParserUtil.parserCode(jsonStr);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
	                break;
	            case 40001:
	            	try {
	            		Bundle bundle = ParserUtil.parserJson(jsonStr);
	            		// When the server says the number is already registered (the message
	            		// contains "已注册"), onFinish resets the resend control and cancel stops
	            		// further ticks, so the user can act at once.
	            		if (bundle.getString("message").contains("已注册")&&(countdown!=null))
	            		{
	                		countdown.onFinish();
	                		countdown.cancel();
	            		}
					} catch (Exception e) {
						e.printStackTrace();
					}
	                break;
				}
				break;
			case 10044:
				switch (state) {
	            case 10000:
					msg.what = 10044;
					try {
						msg.obj = ParserUtil.parserJson(jsonStr);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
	                break;
	            default:
	                break;
            }
				break;
			case 10045:
				switch (state) {
	            case 10000:
					msg.what = 10045;
					// State 10000 carries the login data; state 40001 becomes the generic failure
					// toast, and other states post nothing.
					msg.obj = ParserUtil.parserLogin(jsonStr);
					mHandler.sendMessage(msg);
	                break;
	            case 40001:
					msg.what = REQUESTSGETFAILURE;
					mHandler.sendMessage(msg);
	                break;
            }
				break;
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(RegisterActivity.this,getResources().getString(R.string.http_request_failed));
				break;
			case 10035:
				Bundle bundle = (Bundle) msg.obj;
				if(bundle!=null)
				{
					if (bundle.getInt("state") == 1) {
						if (bundle.containsKey("code")) {
							ToastUtil.makeShortText(RegisterActivity.this,
									"发送成功");
						}
					} else {
						ToastUtil.makeShortText(RegisterActivity.this,
								bundle.getString("message", "发送失败"));
					}
				}
				break;
			case 10044:
				bundle = (Bundle) msg.obj;
				if(bundle!=null)
				{
					if (bundle.getInt("state") == 1) {
						linearRegister.removeView(registerCode);
						linearRegister.addView(registerGender);
						typeRegister = 1;
					} else {
						ToastUtil.makeShortText(RegisterActivity.this,
								bundle.getString("message", "失败"));
					}
				}
				break;
			case 10045:
				bundle = (Bundle) msg.obj;
				if(bundle!=null)
				{
					if (bundle.getInt("state") == 1) {
						ToastUtil.makeShortText(RegisterActivity.this,
								"注册成功");
						// The whole parsed login bundle is handed to the application before the
						// screen closes.
						application.setAccess(bundle);
						finish();
					} else {
						ToastUtil.makeShortText(RegisterActivity.this,
								bundle.getString("message", "失败"));
					}
				}
				break;
			}
		}

	};

}
