/*
 * Settings screen that opens the password and city screens and the app-store rating page, logs out
 * after confirmation, and checks for and starts an app update. On start, unless the static update
 * flag is already set, it sends the installed version code to the version server. callbackData
 * turns the reply into a Message, and mHandler, running on the thread that built the activity,
 * parses it and sets the version label. The label text is the state shared between these steps:
 * only the new-version text lets a tap open the update dialog, and that dialog's confirm button
 * starts the download through UpdateVersionService.
 */
package com.obbero.pinpin.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.updateVersion.UpdateVersionService;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import org.json.JSONObject;

public class SettingPpActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rlModifyPwd,rlGrade,rlCity,rlVersion;
	/**
	 * Download address from the last version reply whose result was "1". It stays null until then.
	 * It is only read when the label shows the new-version text, which is set in the same step.
	 */
	private String url;
	/**
	 * Message codes passed from callbackData to mHandler; they are separate from the request code
	 * 10016 that identifies the version check inside the callback.
	 */
	private final int updataApkSUCCESS = 10001;
	private final int updataApkFAILURE = 10002;
	private Button btnQuit;
	private TextView tvVersionDescription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置", true, 1, R.drawable.back, false, -1, -1);
		initView();
		initListener();
	}
	
	
	private void initView(){
		rlModifyPwd = (RelativeLayout)findViewById(R.id.layout_modify_pwd);
		rlGrade = (RelativeLayout)findViewById(R.id.layout_grade);
		rlCity = (RelativeLayout)findViewById(R.id.layout_city);
		rlVersion = (RelativeLayout)findViewById(R.id.layout_versinon);
		btnQuit = (Button)findViewById(R.id.btn_quit_login);
		tvVersionDescription = (TextView)findViewById(R.id.tv_version_description);
	}
	
	private void initListener(){
		registerBack();
		rlModifyPwd.setOnClickListener(this);
		rlGrade.setOnClickListener(this);
		rlCity.setOnClickListener(this);
		rlVersion.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		tvVersionDescription.setOnClickListener(this);
		// While the static flag is set, no new check is sent and the label shows the updating
		// text, so a tap on it does not reopen the update dialog.
		if(!HttpStaticApi.logoupdataApk){
			updataApkInterface(10016);
		}else {
			tvVersionDescription.setText("更新中...");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_modify_pwd:
			Intent intent = new Intent(this,ModifyPasswordAcrivity.class);
			startActivity(intent);
			break;
		case R.id.layout_grade:
			// Opens this app's own store page by package name. On a device with no app that
			// handles market links, startActivity throws ActivityNotFoundException and a toast is
			// shown instead.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());   
			Intent intentGrade = new Intent(Intent.ACTION_VIEW, uri);   
			try {   
			    startActivity(intentGrade);  
			} catch (ActivityNotFoundException e) {   
			    ToastUtil.makeShortText(this,"不可以登录安卓市场");   
			}	
			break;
		case R.id.layout_city:
			Intent intentCity = new Intent(this,ChangeCityActivity.class);
			startActivity(intentCity);
			break;
		case R.id.tv_version_description:
			// The text comparison acts as the state test: the checking, up-to-date, failure and
			// updating texts all ignore the tap.
			if(tvVersionDescription.getText().toString().equals("发现新版本")){
				showUpdateVersionDialog(url);
			}
			break;
		case R.id.btn_quit_login:
			new AlertDialog.Builder(this)  
			.setTitle("退出登录")  
			.setMessage("是否退出登录?")  
			.setNegativeButton("否",  
			    new DialogInterface.OnClickListener() {  
   
			        public void onClick(DialogInterface dialog, int which) {  
			            dialog.dismiss();  
			        }  
			    })  
			.setPositiveButton("是",
			    new DialogInterface.OnClickListener() {  
   
			        public void onClick(DialogInterface dialog, int whichButton) {  
			            // Logout order: clear the logged-on flag, close the tracked activities,
			            // open the home screen, then finish this one.
			            dialog.dismiss();
			            application.setLogon(false);
						Utils.closeActivity();
						Intent i= new Intent(SettingPpActivity.this,HomeActivity.class);
						startActivity(i);
						finish();
			        }  
			    })  
			    .show(); 
			break;
		default:
			break;
		}
	}
	
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// Only method 10016 with encoding 10000 (reply body put in msg.obj) or 40001 posts a
			// message; any other code posts nothing, so the label keeps its checking text.
			Message msg = new Message();
			
			switch (method) {
			case 10016:
				switch (encoding) {
				case 10000:
					msg.what = updataApkSUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = updataApkFAILURE;
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Http 检查是否更新APK
	 */
	private void updataApkInterface(int logo){
		// Shown until mHandler handles the reply.
		tvVersionDescription.setText("版本检测中...");
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int code = pi.versionCode;
		// The installed versionCode goes into the version query parameter; this local url does not
		// touch the url field.
		String url = "https://version-server.example/index.php?r=default/login/version&version="+code;
		// logo comes back as the method argument of callbackData.back, so it must match the 10016
		// case there; initListener passes 10016.
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), logo, null);
	}
	
	private void updataApkAnalysis(String json){
		try {
			JSONObject object = new JSONObject(json);
			String  state = object.getString("result");
			// Result "1" stores the download address and shows the new-version text, while "0" and
			// "2" both show the up-to-date text. Any other value leaves the checking text in
			// place. A missing key or invalid JSON throws and lands in the catch, which shows the
			// failure text.
			if(state.equals("1")){
				url = object.getString("url");
				tvVersionDescription.setText("发现新版本");

			}else if(state.equals("0")){
				tvVersionDescription.setText("当前已是最新版本");
			}else if(state.equals("2")){
				tvVersionDescription.setText("当前已是最新版本");
			}
		}catch (Exception e) {
			e.printStackTrace();
			tvVersionDescription.setText("版本检测失败");
		}
	}
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The wait dialog is dismissed for every message, whatever its code.
			dismissWaitDialog();
			switch (msg.what) {
			case updataApkSUCCESS:
				updataApkAnalysis(msg.obj.toString());
				break;
			case updataApkFAILURE:
				tvVersionDescription.setText("版本检测失败,请检查网络连接");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 升级信息提示显示 
	 */
	public void showUpdateVersionDialog(final String url) {
		try {  
			// Fixed list for the dialog: splitting on "=" gives three items, and the loop numbers
			// each one, so "123" becomes "  1  *   123 ;".
			String listString = "123=abc=qwe";
			String s[] = listString.split("=");
			
			for(int i = 0;i<s.length;i++){
				s[i] = "  "+(i+1)+"  *   "+s[i]+" ;";
			}
			
			new AlertDialog.Builder(SettingPpActivity.this)
			.setTitle(" 升级将更新以下内容：").setIcon(R.drawable.pinpin_logo).setItems(s, null) 
			 .setPositiveButton("更新", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();
			    	// The updating text stops later label taps from reopening this dialog.
			    	tvVersionDescription.setText("更新中...");
			        downloadApk(url);
			      }
			   }).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {		 
			      public void onClick(DialogInterface dialog, int whichButton) {
			    	  // Restoring the new-version text keeps the label tappable, so the dialog can
			    	  // be opened again.
			    	  tvVersionDescription.setText("发现新版本");
			      }
			   })
			   .show();	
		} catch (Exception e) {
		}
	}
	/**
	 * 启动 下载服务更新APK
	 */
	private void downloadApk(String url){
		UpdateVersionService uvs = new UpdateVersionService(SettingPpActivity.this, url);
		// downloadApkThread is an inner class of UpdateVersionService, so it is created on the uvs
		// instance and works with the url given to it.
		uvs.new downloadApkThread().start();
	}
}
