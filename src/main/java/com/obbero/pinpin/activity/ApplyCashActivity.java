/*
 * Checks a withdrawal amount against the wallet balance and, if it passes, opens the payment
 * method screen with that amount. The balance arrives as the "balance" intent extra and is shown
 * in tvLeft, and onClick later parses it back from there as the limit.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.utils.StringUtil;

public class ApplyCashActivity extends BaseActivity implements View.OnClickListener {

	private Button btnApplyCash;
	/** 余额 */
	private TextView tvLeft;
	/** 提现金额 */
	private EditText etMoney;
	private double mMoney;
	String money;
	/** 钱包余额 */
	String leftMoney = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash);
		setTitle("申请提现", true, 1,  R.drawable.back,
				false, -1, -1);
		initView();
		initListener();
	}

	private void initView() {
		registerBack();
		tvLeft = (TextView) findViewById(R.id.tv_cash);
		tvLeft.setText(getIntent().getStringExtra("balance"));
		etMoney = (EditText) findViewById(R.id.tv_tixian_money);
		btnApplyCash = (Button) findViewById(R.id.btn_cash);
	}

	private void initListener() {
		btnApplyCash.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cash:	
			// Checks run in order: empty input, then an unparseable number, then an amount above
			// the balance; each failure shows a toast and leaves via break. Input 50 with a
			// balance of 80.5 passes and forwards the text "50" unchanged, not the parsed double.
			money = etMoney.getText().toString();
			if (StringUtil.isEmpty(money)) {
				Toast.makeText(this, "提现金额不能为空", 1).show();
				break;
			}
				try {
					mMoney = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的提现金额", 1).show();
					break;
				}
				leftMoney = tvLeft.getText().toString(); //钱包余额；
				double left = Double.parseDouble(leftMoney);
				if (mMoney> left) {
					Toast.makeText(this, "提现金额不能大于剩余金额", 1).show();;
					break;
				} else {
					Intent intent = new Intent(ApplyCashActivity.this,
							CashMethodActivity.class);
					intent.putExtra("money", money);
					startActivity(intent);
				}
			break;
		default:
			break;
		}
	}
}
