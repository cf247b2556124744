/*
 * Lets the user change the withdrawal password. When the finish button is tapped, three fields are
 * validated in order, and only then are uid, token, the old password and the new one sent in a
 * request tagged 10031. The callback turns the result code into a Handler message, and the Handler
 * checks the JSON state and closes the screen when the change is accepted. Length watchers are
 * attached to the old and new fields in initListener, and onClick reads their result codes, so
 * initListener must run before any click.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.TextWatcherUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyCashPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnModifyFinish;
	private EditText etOldPwd, etNewPwd, etSurePwd;
	private final int ModifyCashPwdSUCCESS = 10001;
	private final int ModifyCashPwdFAILURE = 10002;
	private TextWatcherUtil originalWatcher;
	private TextWatcherUtil newWatcher;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_cashpwd);
		setTitle("修改提现密码", true, 1, R.drawable.back, false,
				-1, -1);
		initView();
		initListener();
	}

	private void initView() {
		etOldPwd = (EditText) findViewById(R.id.tv_cashold_password);
		etNewPwd = (EditText) findViewById(R.id.tv_cashnew_password);
		etSurePwd = (EditText) findViewById(R.id.tv_cashsure_password);
		btnModifyFinish = (Button) findViewById(R.id.btn_modify_finish);
	}

	private void initListener() {
		// Each watcher is built with bounds 6 and 16 for its own field. The confirmation field
		// gets none because it is only compared with the new password.
		originalWatcher=new TextWatcherUtil(6, 16, etOldPwd);
		etOldPwd.addTextChangedListener(originalWatcher);
		newWatcher=new TextWatcherUtil(6, 16, etNewPwd);
		etNewPwd.addTextChangedListener(newWatcher);
		
		registerBack();
		btnModifyFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_finish:
			// Checks stop at the first failure, in this order: empty old password, old password
			// whose watcher code is not 3, empty new password, new password not at code 3, empty
			// confirmation, and a confirmation that differs from the new password. Each failure
			// shows its own toast and returns.
			String originalPwd = etOldPwd.getText().toString().trim();
			if (StringUtil.isEmpty(originalPwd)) {
				Toast.makeText(this, "原密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if (originalWatcher.getResultCode() != 3) {
				ToastUtil.makeShortText(ModifyCashPwdActivity.this,"请输入6-16位的密码");
				return;
			}
			String Nowcashpwd = etNewPwd.getText().toString().trim();

			if (StringUtil.isEmpty(Nowcashpwd)) {
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if (newWatcher.getResultCode() != 3) {
				ToastUtil.makeShortText(ModifyCashPwdActivity.this,"请输入6-16位的密码");
				return;
			}
			String CashSurePwd = etSurePwd.getText().toString().trim();
			if (StringUtil.isEmpty(CashSurePwd)) {
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
				return;
			} else if (!CashSurePwd.equals(Nowcashpwd)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
				return;
			} else
				ModifyCashPwdInterface(originalPwd, Nowcashpwd);
		}
	}

	private void ModifyCashPwdInterface(String etOldPwd, String CashPwd) {
		showWaitDialog();
		String url = "https://backend.example/index.php?r=default/person/withdrawalEdit";
		map = new HashMap<String, String>();
		map.put("uid", application.getUid());
		map.put("token", application.getToken());
		map.put("password", etOldPwd);
		map.put("withdrawal", CashPwd);
		AnsynHttpRequest.requestGetOrPost(1, this, url,
				map, callbackData, GlobalVariables
						.getRequestQueue(ModifyCashPwdActivity.this),
				10031, null);

	}

	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String data, int encoding, int method, Object obj) {
			Message msg = new Message();
			// The wait dialog is dismissed as soon as any reply arrives, before the codes are
			// examined, so it closes even when no message is sent.
			dismissWaitDialog();
			switch (method) {
			case 10031:
				switch (encoding) {
				case 10000:
					msg.what = 10001;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = ModifyCashPwdFAILURE;
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ModifyCashPwdSUCCESS:
				if (ModifyCashPwdJson(msg.obj.toString()))
					finish();
				break;
			case ModifyCashPwdFAILURE:
				ToastUtil.makeShortText(ModifyCashPwdActivity.this, getResources().getString(R.string.http_request_failed));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * state starts true, and only a state of "0" or a parse exception sets it false. For example,
	 * state "1" shows the success toast and returns true, while state "2" returns true with no
	 * toast; either way the Handler then finishes the screen.
	 */
	private boolean ModifyCashPwdJson(String json) {
		boolean state = true;
		try {
			JSONObject jobj = new JSONObject(json);
			String mstate = jobj.getString("state");
			if (mstate.equals("1")) {
				ToastUtil.makeShortText(ModifyCashPwdActivity.this, "提现密码修改成功");
			} else if (mstate.equals("0")) {
				ToastUtil.makeShortText(ModifyCashPwdActivity.this, jobj.getString("message"));
				state = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}
}
