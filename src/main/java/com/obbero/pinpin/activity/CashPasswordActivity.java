package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.utils.StringUtil;

/**
 * @ClassName: CashPasswordActivity
 * @Description: 提现密码
 */
public class CashPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword;

    private Button btnFinish;

    private String money;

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
        money = getIntent().getStringExtra("money");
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
                if (StringUtil.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

}
