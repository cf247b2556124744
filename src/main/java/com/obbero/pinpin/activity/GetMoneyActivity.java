/*
 * Lets the user withdraw wallet money to an Alipay account. The balance passed in through the
 * "monkey" intent extra is shown first. The confirm button in the title bar checks the account,
 * the name and the amount, then posts the request asynchronously under request code 10146. The
 * shared callbackData listener dismisses the wait dialog. On status 10000 it shows the returned
 * balance, toasts success and closes the screen; any other status only toasts failure. The balance
 * TextView also serves as the upper limit for the amount check, so its text must stay a parseable
 * number.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_title_right;

	private EditText account, userName, getMoney;

	private TextView balance;

	/**
	 * Balance text read from the intent in onCreate; init copies it into the balance view, so it
	 * must be read before init runs.
	 */
	String monkey;

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object tag) {
			dismissWaitDialog();
			// method is the request code given to requestGetOrPost and encoding is treated as the
			// status; responses under other request codes are ignored, but the dialog is still
			// dismissed.
			switch (method) {
			case 10146:
				switch (encoding) {
				case 10000:
					Bundle bundle = ParserUtil.withdrawalJSON(data);
					balance.setText(bundle.get("balance").toString());
					ToastUtil.makeShortText(GetMoneyActivity.this, "提现成功");
					finish();
					break;

				default:
					ToastUtil.makeShortText(GetMoneyActivity.this, "提现失败");
					break;
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_getmoney);
		setTitle("提到支付宝", true, 1, R.drawable.back, true, 0, "确认");
		monkey = getIntent().getStringExtra("monkey");
		init();
		initListener();
	}

	private void init() {
		ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		account = (EditText) findViewById(R.id.et_account);
		userName = (EditText) findViewById(R.id.et_username);
		getMoney = (EditText) findViewById(R.id.et_getmoney);
		balance = (TextView) findViewById(R.id.tv_balance);
		balance.setText(monkey);

	}

	private void initListener() {
		registerBack();
		ll_title_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			if (account.getText().toString().equals("")) {
				ToastUtil.makeShortText(GetMoneyActivity.this, "请输入支付宝帐号");
			} else {
				if (userName.getText().toString().equals("")) {
					ToastUtil.makeShortText(GetMoneyActivity.this, "请输入姓名");
				} else if (getMoney.getText().toString().trim().equals("")) {
					ToastUtil.makeShortText(GetMoneyActivity.this,
							"请输入有效金额");
				} else if (!isAmount(getMoney.getText().toString())) {
					ToastUtil.makeShortText(GetMoneyActivity.this,
							"请输入有效金额");
				} else {
					// Compares the amount with the shown balance through sub. For example, 10.3
					// against "10.30" gives 0 and is allowed, while 10.31 gives 0.01 > 0 and is
					// rejected.
					if (sub(
							Double.parseDouble(getMoney.getText().toString()),
							Double.parseDouble(balance.getText().toString())) > 0) {
						ToastUtil.makeShortText(GetMoneyActivity.this,
								"提现金额不能大于钱包内金额");
					} else {
						// Checked after the balance test, so "0.00" passes isAmount and the limit
						// check but is stopped here.
						if (Double.parseDouble(getMoney.getText()
										.toString()) == 0) {
							ToastUtil.makeShortText(GetMoneyActivity.this,
									"请输入有效金额");
						} else {
							withdrawalInterface(
									"https://api.service.example:8080/v1/index.php?r=default/person/setWithdraw",
									application.getUid(),
									application.getToken(), getMoney.getText()
											.toString(), account.getText()
											.toString(), userName.getText()
											.toString());

						}
					}
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * double 精确减法
	 * 
	 * @param value1
	 * @param value2
	 * @return value1 - value2
	 */
	public double sub(double value1, double value2) {
		// Double.toString gives the short decimal form, so 0.1 becomes exactly 0.1 rather than its
		// binary expansion. The result goes back to double, so only the subtraction itself is
		// exact.
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		return b1.subtract(b2).doubleValue();
	}

	private boolean isAmount(String s) {
		try {
			double d = Double.parseDouble(s);
			return !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void withdrawalInterface(String url, String uid, String token,
			String money, String alipay_account, String name) {
		// The dialog shown here is closed in callbackData.back for every response under any
		// request code.
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("money", money);
		map.put("alipay_account", alipay_account);
		map.put("name", name);
		// 10146 is the code that callbackData switches on to recognise this withdrawal reply.
		AnsynHttpRequest.requestGetOrPost(1, this, url, map,
				callbackData, GlobalVariables.getRequestQueue(this), 10146,
				null);
	}

}
