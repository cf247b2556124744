/*
 * Lets the user pick where a withdrawal goes. It reads the "money" extra from the launching
 * screen. Tapping the card row or the zhifubao row opens CashPasswordActivity with that same
 * amount and a "type" extra: "1" for the card row, "2" for the zhifubao row.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbero.pinpin.R;

/**
 * @ClassName: CashMethodActivity
 * @Description: 提现选择
 */
public class CashMethodActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlCard;

    private RelativeLayout rlZhifuBao;

    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_method);
        setTitle("提现选择", true, 1, R.drawable.back, false, -1, -1);
        initView();
        initListener();
    }

    private void initView() {
        rlCard = (RelativeLayout) findViewById(R.id.layout_method_card);
        rlZhifuBao = (RelativeLayout) findViewById(R.id.layout_method_zhifubao);
        // getStringExtra returns null when the caller supplied no "money" extra, and that value is
        // forwarded unchanged to CashPasswordActivity.
        money = getIntent().getStringExtra("money");
    }

    private void initListener() {
        registerBack();
        rlCard.setOnClickListener(this);
        rlZhifuBao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_method_card:
                Intent intent = new Intent(this, CashPasswordActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.layout_method_zhifubao:
                // This reuses the intent variable declared in the card case, since all cases of
                // one switch share a single scope.
                intent = new Intent(this, CashPasswordActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
