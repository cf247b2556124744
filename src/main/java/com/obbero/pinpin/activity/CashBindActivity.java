/*
 * Shows the payment-binding screen using the same layout as the withdrawal-method screen. onCreate
 * sets the layout and title, finds the card and zhifubao rows, then registers this activity as
 * their click listener.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbero.pinpin.R;

/**
 * @ClassName: CashBindActivity
 * @Description: 收款绑定
 */
public class CashBindActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlCard;

    private RelativeLayout rlZhifuBao;

    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_method);
        setTitle("收款绑定", true, 1, R.drawable.back, false, -1, -1);
        // initView must run before initListener, because initListener calls setOnClickListener on
        // rlCard and rlZhifuBao, which initView assigns.
        initView();
        initListener();
    }

    private void initView() {
        rlCard = (RelativeLayout) findViewById(R.id.layout_method_card);
        rlZhifuBao = (RelativeLayout) findViewById(R.id.layout_method_zhifubao);
    }

    private void initListener() {
        registerBack();
        rlCard.setOnClickListener(this);
        rlZhifuBao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
