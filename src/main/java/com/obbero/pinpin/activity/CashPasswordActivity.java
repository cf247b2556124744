/*
 * Collects the withdrawal password and submits it with the amount and type passed in by
 * CashMethodActivity. onClick rejects an empty password with a toast. Otherwise
 * withdrawalInterface shows a wait dialog and sends uid, token, money, type and password through
 * AnsynHttpRequest. callbackData then dismisses the dialog and either finishes the screen on
 * success or toasts the server's explanation.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;

/**
 * @ClassName: CashPasswordActivity
 * @Description: 提现密码
 */
public class CashPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword;

    private Button btnFinish;

    private String money;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_password);
        setTitle("输入提现密码", true, 1, R.drawable.back, false, -1, -1);
        initView();
        initListener();
    }

    private void initView() {
        etPassword = (EditText) findViewById(R.id.tv_tixian_password);
        btnFinish = (Button) findViewById(R.id.btn_cash_finish);
        // Both extras come from CashMethodActivity, where type is "1" for the card row and "2" for
        // the zhifubao row.
        money = getIntent().getStringExtra("money");
        type = getIntent().getStringExtra("type");
    }

    private void initListener() {
        registerBack();
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cash_finish:
                String password = etPassword.getText().toString();
                // An empty field stops here, before any wait dialog or request is started.
                if (StringUtil.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                withdrawalInterface(password);
                break;
            default:
                break;
        }
    }

    /**
     * 提现：金额与提现密码交服务器核对
     */
    private void withdrawalInterface(String password) {
        showWaitDialog();
        // map is inherited from BaseActivity and replaced with a fresh HashMap on every submit, so
        // entries from an earlier request do not carry over.
        map = new HashMap<String, String>();
        map.put("uid", application.getUid());
        map.put("token", application.getToken());
        map.put("money", money);
        map.put("type", type);
        map.put("password", password);
        AnsynHttpRequest.requestGetOrPost(1, this, UrlConfig.withdrawalInterface, map, callbackData,
                GlobalVariables.getRequestQueue(this), HttpStaticApi.withdrawalInterface_Http, null);
    }

    private ObserverCallBack callbackData = new ObserverCallBack() {

        @Override
        public void back(String data, int encoding, int method, Object tag) {
            dismissWaitDialog();
            // Only HttpStaticApi.SUCCESS_HTTP counts as success. Any other encoding value takes
            // the message path below, and the screen stays open so the user can retry.
            if (encoding == HttpStaticApi.SUCCESS_HTTP) {
                ToastUtil.makeShortText(CashPasswordActivity.this, "提现成功");
                finish();
            } else {
                // 提现密码错误或金额超出余额时，服务器说明原因
                String message = ParserUtil.withdrawalJSON(data).getString("message");
                // A null message falls back to the generic http_request_failed string, so the user
                // always sees some text.
                ToastUtil.makeShortText(CashPasswordActivity.this,
                        message == null ? getString(R.string.http_request_failed) : message);
            }
        }
    };

}
