/*
 * Shows the signed-in user's cash balance and links to trade records, cash withdrawal, account
 * binding, cash password change and a usage-notes web page. Opening the screen sends one balance
 * request with the user's uid and token, while a wait dialog shows. callbackData turns the reply
 * into a Message, and mHandler dismisses the dialog and updates the balance text or shows a
 * failure toast. The balance text is shared state: the withdraw click reads it back, without the
 * currency sign, as the balance it passes on.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import org.json.JSONException;

/**
 * @Description: 我的账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Private message codes that callbackData puts in msg.what and mHandler switches on.
	 */
	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;

	// 使用说明
	private TextView tvUseDescription;
	// 交易记录
	private RelativeLayout rlRecord;
	// 现金余额
	private TextView tvAccountBalance;
	// 申请提现
	private RelativeLayout rlMoney;
	// 绑定帐号
	private RelativeLayout rlBind;
	// 修改密码
	private RelativeLayout rlModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		// The right-hand title text, "使用说明", is the view initView finds as tv_title_right and
		// onClick opens as the usage page.
		setTitle("我的账户", true, 1, R.drawable.back, true, 0, "使用说明");
		initView();
		initListener();
	}

	private void initView() {
		tvUseDescription = (TextView) findViewById(R.id.tv_title_right);
		tvAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
		rlRecord = (RelativeLayout) findViewById(R.id.layout_account_record);
		rlMoney = (RelativeLayout) findViewById(R.id.layout_account_money);
		rlBind = (RelativeLayout) findViewById(R.id.layout_account_bind);
		rlModify = (RelativeLayout) findViewById(R.id.layout_account_modifypwd);
		
		// The balance is fetched once, when the views are set up, so it is not refreshed when the
		// user comes back from another screen.
		accountBanlance("https://api.carpool.example:8080/v1/index.php?r=default/person/accountBalance",application.getUid(),application.getToken());
	}

	private void initListener() {
		registerBack();
		tvUseDescription.setOnClickListener(this);
		rlRecord.setOnClickListener(this);
		rlMoney.setOnClickListener(this);
		rlBind.setOnClickListener(this);
		rlModify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 交易记录
		case R.id.layout_account_record:
			intent = new Intent(this, TradeRecordsActivity.class);
			startActivity(intent);
			break;
		// 申请提现
		case R.id.layout_account_money:
			intent = new Intent(this, ApplyCashActivity.class);
			// The balance is shown as "￥" plus the server value, so stripping the sign passes only
			// the number text; before the reply arrives this is whatever text the layout starts
			// with.
			intent.putExtra("balance", tvAccountBalance.getText().toString().replace("￥", ""));
			startActivity(intent);
			break;
		// 绑定帐号
		case R.id.layout_account_bind:
			intent = new Intent(this, CashBindActivity.class);
			startActivity(intent);
			break;
		// 修改密码
		case R.id.layout_account_modifypwd:
			intent = new Intent(this, ModifyCashPwdActivity.class);
			startActivity(intent);
			break;
		// 使用说明
		case R.id.tv_title_right:
			intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("action_key_title", "使用说明");
			intent.putExtra("action_key_url", "https://api.carpool.example:8080/v1/index.php?r=default/person/instructions");
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	/**
	 * 
	 * @Description: 余额获取
	 */
	private void accountBanlance(String url, String uid, String token) {
		showWaitDialog();
		// The query string is built by hand from uid and token, and 10039 is the request code that
		// callbackData matches to recognise this reply.
		AnsynHttpRequest.requestGetOrPost(2,this,url+"&"+"uid=" + uid + "&" +"token=" + token,
				map, callbackData, GlobalVariables.getRequestQueue(this), 10039,null);

	}
	 private ObserverCallBack callbackData = new ObserverCallBack() {

			@Override
			public void back(String data, int encoding, int method, Object obj) {
				// The callback does no UI work itself; it posts the outcome to mHandler, a Handler
				// created with the activity and bound to its thread's looper.
				Message msg = new Message();
				switch (method) {  //第一层判断
				case 10039:
					switch (encoding) {  //第二层判断
					case 10000:
						msg.what = REQUESTSGETSUCCESS;
						try {
							msg.obj = ParserUtil.parserMyAccount(data);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that fails to parse is reported the same way as encoding
							// 40001, so the user sees the generic request-failed toast; other
							// encodings send no message and leave the wait dialog open.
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
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message handled here closes the wait dialog that accountBanlance opened.
				dismissWaitDialog();
				switch (msg.what) {  //第一层判断
				// 请求成功
				case REQUESTSGETSUCCESS: 
					Bundle bundle = (Bundle) msg.obj;
					// The text changes only when the parsed state is 1 and a balance key is
					// present; otherwise the previous text stays and no toast is shown.
					if(bundle.getInt("state")== 1){
						if(bundle.containsKey("balance")){
							tvAccountBalance.setText("￥"+bundle.getString("balance"));
						}
					}
					break;
				case REQUESTSGETFAILURE:
					ToastUtil.makeShortText(MyAccountActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				}

			}
		};

}
