/*
 * Runs the login screen for phone-and-password sign-in and for third-party account authorization
 * through ShareSDK. A successful login response is stored in the application, push is started, and
 * mHandler sets the user's uid as the JPush alias. mAliasCallback then reports a registration
 * value to the server through setRid, and that response opens HomeActivity. Both server calls
 * share callbackData, which tells them apart by request code: 10001 for login and 10148 for
 * setRid. Authorization results from platformActionLister are forwarded through handler, which
 * shows a toast for each outcome.
 */
package com.obbero.pinpin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.DBManager;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends InstrumentedActivity implements View.OnClickListener{
	
	private TextView tvForgetPwd;
	private ImageView ivSinaWebo;
	private ImageView ivTencentWebo;
	private ImageView ivQQ;
	private ImageView ivWechat;
	private EditText etUserName;
	private EditText etPassword;
	private Button btnLogin;
	private ImageView ivback;
	private LinearLayout titleRight;
	private TextView tv_register;
	/**
	 * Set by onClick to a different code for each third-party platform just before authorize()
	 * starts.
	 */
	private String type;
	
	/**上下文对象*/
	public GlobalVariables application;
	
	/**
	 * Message code for mHandler; msg.obj carries the alias string to set.
	 */
	private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The cast throws ClassCastException unless the application object is a GlobalVariables.
		application = (GlobalVariables) getApplicationContext();
		initView();
		initListenger();
		// Initializes ShareSDK before any third-party button can call authorize().
		ShareSDK.initSDK(this);
	} 
	
	private void initView(){
		titleRight=(LinearLayout)this.findViewById(R.id.ll_title_right);
		tvForgetPwd=(TextView)this.findViewById(R.id.tv_login_forget_pwd);
		ivSinaWebo=(ImageView)this.findViewById(R.id.iv_login_sina_webo);
		ivTencentWebo=(ImageView)this.findViewById(R.id.iv_login_tencent_webo);
		ivQQ=(ImageView)this.findViewById(R.id.iv_login_qq);
		ivWechat=(ImageView)this.findViewById(R.id.iv_login_wechat);
		etUserName=(EditText) this.findViewById(R.id.et_login_username);
		etPassword=(EditText) this.findViewById(R.id.et_login_password);
	    btnLogin=(Button) this.findViewById(R.id.btn_login_finish);
	    ivback=(ImageView)this.findViewById(R.id.iv_back);
	    tv_register=(TextView)this.findViewById(R.id.tv_register);
	}
	
	private void initListenger(){
		titleRight.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		ivback.setOnClickListener(this);
		ivSinaWebo.setOnClickListener(this);
		ivTencentWebo.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		ivWechat.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}
	
	/**
	 * The pattern needs exactly 11 digits: 13 then any digit, 15 then a digit other than 4, or 18
	 * then 0 or 5-9, followed by 8 more digits. "13812345678" matches, while "15412345678" fails
	 * at the third digit.
	 */
	public boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_login_finish:
			String phone = etUserName.getText().toString();
			// An empty number and an invalid number both get the same toast, and no request is
			// sent.
			if (StringUtil.isEmpty(phone)
					|| !StringUtil.isPhoneNumberValid(phone)) {
				ToastUtil.makeLongText(this, "帐号不能为空");
				return;
			}
			String password = etPassword.getText().toString();
			// Only a completely empty password is rejected; a password of spaces passes.
			if (password.equals("")) {
				ToastUtil.makeLongText(this, "密码不能为空");
				return;
			}
			    login("https://www.rideshare-service.example:8080/v1/index.php?r=default/login/dologin", phone, password);
		    break;
		case R.id.iv_login_sina_webo:
			type="2";
			authorize(SinaWeibo.NAME);
			break;
		case R.id.iv_login_tencent_webo:
			type="4";
			authorize(TencentWeibo.NAME);
			break;
		case R.id.iv_login_qq:
			type="1";
			authorize(QQ.NAME);
			break;
		case R.id.iv_login_wechat:
			type="3";
			authorize(Wechat.NAME);
			break;
		case R.id.tv_login_forget_pwd:
			Intent intent=new Intent(this,ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			Intent intent1 = new Intent(this,RegisterActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the wait dialog, then posts phone, password and member ("1" when
	 * application.isAccessType() is true, otherwise "2"). Request code 10001 sends the response to
	 * the login branch of callbackData.
	 */
	private void login(String url,String phone,String password) {
    	showWaitDialog();
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("phone", phone);
    	map.put("password", password);
    	String member="";
		if(application.isAccessType()){
			member="1";
		}else{
			member="2";
		}
    	map.put("member", member);
		AnsynHttpRequest.requestGetOrPost(1, this, url, map, callbackData, GlobalVariables.getRequestQueue(this), 10001, null);
    }
	
	private final int REQUESTSGETSUCCESS = 10001;
    private final int REQUESTSGETFAILURE = 10002;
	/**
	 * Routes on requestCode first, then on resultMode: 10000 is treated as success and 40001 as
	 * failure. Any other mode falls through, so the wait dialog stays open.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String responseResult, int resultMode,
				int requestCode, Object state) {
			switch (requestCode) {
			case 10001:
				switch (resultMode) {
				case 40001:
					dismissWaitDialog();
					break;
				case 10000:
					// The login counts as successful only when the parsed bundle is non-null,
					// contains "state", and that state equals 1. A null bundle or a missing key
					// ends here with no toast.
					Bundle access_id = ParserUtil.parserLogin(responseResult);
					if(access_id!=null){
						if(access_id.containsKey("state")){
							if(access_id.getInt("state")==1){
								// Must be stored before the alias message below, because that
								// message reads application.getUid().
								application.setAccess(access_id);					
								try {
									// Opens the database now and registers a callback that closes
									// it later.
									DBManager dba = new DBManager(LoginActivity.this);
									dba.openDateBase();
									dba.setCloseDatabase(new DBManager.CloseInterfaceCallBack() {							
										@Override
										public void closeCallBack() {
											dba.closeDatabase();
										}
									});
								} catch (Exception e) {
								}
								Utils.closeActivity();
								JPushInterface.init(getApplicationContext());
								JPushInterface.resumePush(getApplicationContext());
								// Alias setting goes through mHandler so that the 6011 retry in
								// mAliasCallback can post the same message again.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, application.getUid()));
							}else{
								dismissWaitDialog();
								ToastUtil.makeShortText(LoginActivity.this, "登录失败，请检查网络连接");
							}
						}
					}
					break;
				default:
					break;
				}
				break;
			case 10148:
				switch (resultMode) {
				case 40001:
					dismissWaitDialog();
					ToastUtil.makeShortText(LoginActivity.this, "别名设置失败");
					break;
				case 10000:
					dismissWaitDialog();
					// In the 6002 path, mAliasCallback has already started HomeActivity and
					// finished this activity, so this response must not open it a second time.
					if (isFinishing()) {// 别名超时(6002)时已打开首页
						break;
					}
					// Apart from the 6002 path, this is the only place that marks the user as
					// logged on and opens HomeActivity with isRefresh set.
					application.setLogon(true);
					Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
					intent.putExtra("isRefresh", true);
					startActivity(intent);
					finish();
					break;
				}
				break;
			}
		}
	};
    
	/**
	 * Adds uid, token and rid as query parameters after an '&', so url must already contain a '?'.
	 * Request code 10148 sends the reply to the second branch of callbackData.
	 */
	private void setRid(String url,String uid,String token,String rid) {
    	showWaitDialog();
    	AnsynHttpRequest.requestGetOrPost(2, this, url+"&"+"uid="+uid+"&token="+token+"&rid="+rid, null, callbackData, GlobalVariables.getRequestQueue(this), 10148, null);
    }
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created during field initialization, so this handler runs on the main thread. It handles
	 * only MSG_SET_ALIAS, setting the alias with null tags and reporting to mAliasCallback.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            
            case MSG_SET_ALIAS:
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;
            }
        }
    };
    
    /**
	 * 授权登录
	 */
	private void authorize(String platform) {
		// showUser(null) asks for the current user's info, which is why the listener only reacts
		// to ACTION_USER_INFOR.
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(platformActionLister);
		//关闭sso授权
		plat.SSOSetting(true);
		plat.showUser(null);
	}
	
	/**
	 * Forwards every result through handler, so the toasts run on the main thread whatever thread
	 * delivers the callback.
	 */
	PlatformActionListener platformActionLister = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(MSG_AUTH_ERROR);
			}
			t.printStackTrace();
			
		}
		
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (action == Platform.ACTION_USER_INFOR) {
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				// The handler reads index 0 as the platform name; index 1 holds the result map.
				msg.obj = new Object[] {platform.getName(), res};
				handler.sendMessage(msg);
			}
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			if (action == Platform.ACTION_USER_INFOR) {
				handler.sendEmptyMessage(MSG_AUTH_CANCEL);
			}
			
		}
	};
    
	/**
	 * These codes belong to handler, not mHandler, so they cannot clash with MSG_SET_ALIAS.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				// 取消授权
				ToastUtil.makeShortText(LoginActivity.this, "取消授权");
			}
				break;
			case MSG_AUTH_ERROR: {
				// 授权失败
				ToastUtil.makeShortText(LoginActivity.this, "授权失败");
			}
				break;
			case MSG_AUTH_COMPLETE: {
				// 授权成功
				ToastUtil.makeShortText(LoginActivity.this, "授权成功");
				Object[] objs = (Object[]) msg.obj;
				String platName = (String) objs[0];

				// Looks the platform up again by name and reads the stored account fields from its
				// local db.
				Platform plat = ShareSDK.getPlatform(platName);
				String userIcon = plat.getDb().getUserIcon();// 获取用户头像

				String userName = plat.getDb().getUserName();// 获取用户名字

				String userId = plat.getDb().getUserId();// 获取用户Id
				
			}
				break;
			}
		}
	};
	
	/**
	 * Result codes: 0 sends the uid as rid. 6002 sends "R" plus the registration id and opens
	 * HomeActivity without waiting for the reply. 6011 retries the same alias after a delay. Any
	 * other code does nothing, and the wait dialog stays up.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                setRid("https://www.rideshare-service.example:8080/v1/index.php?r=default/person/setRid", application.getUid(), application.getToken(), application.getUid());
                break;
                
            case 6002:
                
                // For example, a registration id of "abc" becomes the rid "Rabc".
                String aa="R"+application.getRegistrationID();
             
                setRid("https://www.rideshare-service.example:8080/v1/index.php?r=default/person/setRid", application.getUid(), application.getToken(), aa);
                dismissWaitDialog();
				application.setLogon(true);
				Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
				intent.putExtra("isRefresh", true);
				startActivity(intent);
				finish();
                break;

            case 6011:
                
                Message nemsg = mHandler.obtainMessage(MSG_SET_ALIAS, alias);
                // Retries after 1000 * 60 = 60000 ms, through the same mHandler path.
                mHandler.sendMessageDelayed(nemsg, 1000 * 60);
                break;
                
            default:

            }
        }
        


    };
    
    /**
     * Non-null only while a dialog exists; dismissWaitDialog resets it to null.
     */
    protected ProgressDialog waitDialog;
    
    public void showWaitDialog(){
		// Both dialog methods post to the UI thread, because they are called from network and push
		// callbacks.
		runOnUiThread(new Runnable() {  
	         @Override  
	         public void run() {  
	     		// A new dialog is created only when none is showing, so the back-to-back calls
	     		// from login and setRid do not stack dialogs.
	     		if (waitDialog == null || !waitDialog.isShowing()) {
	    			waitDialog = new ProgressDialog(
	    					LoginActivity.this);
	    			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    			waitDialog.setCanceledOnTouchOutside(false);
	    			
                    ImageView imageView = new ImageView(LoginActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
    						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Animation operatingAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.rotate);
                    imageView.startAnimation(operatingAnim);
                    operatingAnim.start();
                    imageView.setImageResource(R.drawable.loading);
                    // setContentView comes after show() and replaces the default spinner with the
                    // rotating loading image.
                    try {
    	    			waitDialog.show();
    	    			waitDialog.setContentView(imageView);
                    } catch (Exception e) {
					}
	    		}
	         }  
	     });
	}
    
    public void dismissWaitDialog(){
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					// Clearing the field lets the next showWaitDialog build a fresh dialog.
					waitDialog = null;
				}
			}
		});
    }
}
