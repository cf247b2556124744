/*
 * Changes the login password. onClick validates the old, new and confirmation fields, submit sends
 * newpass, password, uid and token in a request tagged 10037, and the callback parses the reply
 * before handing it to the Handler. A successful change returns a new token, which replaces the
 * one stored in the application, so later requests use it. The class also creates its own Volley
 * queue in onCreate and stops it in onDestroy.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import org.json.JSONException;

public class ModifyPasswordAcrivity extends BaseActivity implements View.OnClickListener{
	private EditText etOriginalPwd,etNewPwd,etSurePwd;
	private Button btnModify;
	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;
	private TextWatcherUtil originalWatcher;
	private TextWatcherUtil newWatcher;
    private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		mQueue = Volley.newRequestQueue(this);
		setTitle("修改密码", true, 1, R.drawable.back,
				false, -1, -1);
		initView();
		initListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	private void initView(){
		etOriginalPwd = (EditText) findViewById(R.id.et_original_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etSurePwd = (EditText) findViewById(R.id.et_sure_pwd);
		btnModify = (Button) findViewById(R.id.btn_modify_finish);
	}
	private void initListener(){
		// Both watchers use bounds 6 and 16, and onClick requires result code 3 from each before
		// it accepts the field.
		originalWatcher=new TextWatcherUtil(6, 16, etOriginalPwd);
		etOriginalPwd.addTextChangedListener(originalWatcher);
		newWatcher=new TextWatcherUtil(6, 16, etNewPwd);
		etNewPwd.addTextChangedListener(newWatcher);
		
		registerBack();
		btnModify.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_finish:
			String originalPwd=etOriginalPwd.getText().toString().trim();
			// Each check returns at the first failure, so a tap shows at most one toast. The
			// request is sent only when the confirmation equals the new password.
			if (StringUtil.isEmpty(originalPwd)){
				Toast.makeText(this, "原密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if (originalWatcher.getResultCode() != 3) {
				ToastUtil.makeShortText(ModifyPasswordAcrivity.this,"请输入6-16位的密码");
				return;
			}
			String newPwd=etNewPwd.getText().toString().trim();
			if (StringUtil.isEmpty(newPwd)){
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if (newWatcher.getResultCode() != 3) {
				ToastUtil.makeShortText(ModifyPasswordAcrivity.this,"请输入6-16位的密码");
				return;
			}
			String SurePwd=etSurePwd.getText().toString().trim();
			if (StringUtil.isEmpty(SurePwd)){
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}else if(!SurePwd.equals(newPwd)){
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
				return;
			}else {
				String modifyurl="https://www.service.example:8080/v1/index.php?r=default/login/passwordEdit";
				submit(modifyurl,originalPwd,newPwd,application.getUid(),application.getToken());
			}
			break;
		}
	}

	private void submit(String url,String losspass,String newpass,String uid,String token) {
		showWaitDialog();
		map = new HashMap<String, String>();
		// The new password goes under newpass and the old one under password. uid and token are
		// read from the application at the moment of the tap.
		map.put("newpass", newpass);
		map.put("password", losspass);
		map.put("uid", uid);
		map.put("token", token);
		
		AnsynHttpRequest.requestGetOrPost(1, this, url, map,
				callbackData, GlobalVariables.getRequestQueue(ModifyPasswordAcrivity.this), 10037, null);
		
	}
	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String data, int encoding, int method, Object obj) {
			// The dialog is closed before the codes are examined; an encoding other than 10000 or
			// 40001 sends no message at all.
			dismissWaitDialog();
			Message msg = new Message();
			switch (method) {
			case 10037:
				switch (encoding) {
				case 10000:
					msg.what = REQUESTSGETSUCCESS;
					// Parsing happens here in the callback, so the Handler receives a Bundle. A
					// JSONException turns the message into a failure, which shows the generic
					// request-failed text instead.
					try {
						msg.obj = ParserUtil.parserForgetPwd(data);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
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
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUESTSGETSUCCESS:
				Bundle b = (Bundle) msg.obj;
				// A state of 1 without a token key shows nothing and keeps the screen open. When
				// the key is present, the new token is stored before the activity finishes.
				if (b.getInt("state") == 1) {
					if(b.containsKey("token")){
						ToastUtil.makeShortText(ModifyPasswordAcrivity.this, "修改密码成功");
						application.setToken(b.getString("token"));
					    ModifyPasswordAcrivity.this.finish();
					}
				}else{
					// Any state other than 1 shows the message field from the reply.
					ToastUtil.makeShortText(ModifyPasswordAcrivity.this,b.getString("message"));
				}
				break;
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(ModifyPasswordAcrivity.this, getResources().getString(R.string.http_request_failed));
		        break;
			}
		};
	};
	
}
