package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

/**
 * 我的钱包，包括提现，收入等的统计
 *
 */
public class MyWalletFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_balance, tv_title,
            tv_shouru_money, tv_out_money, tv_get_money;
    TextView tv_title_right;
    LinearLayout ll_right, ll_title_left;
    ImageView iv_title_right;
    private View view;
    private Context context;
    private String logos;

    public MyWalletFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyWalletFragment(String logo) {
        Bundle args = new Bundle();
        args.putString("logo", logo);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logos = getArguments().getString("logo");
        view = inflater.inflate(R.layout.fragment_my_wallet, null);
        context = getActivity();
        inview(view);
        addUpInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/getWallet", application.getUid(), application.getToken());
        return view;
    }
    private void inview(View view) {
        ll_right = (LinearLayout) view.findViewById(R.id.ll_title_right);
        ll_title_left = (LinearLayout) view.findViewById(R.id.ll_title_left);
        iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        tv_title.setText("我的钱包");
        tv_title_right.setText("提现");
        tv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setVisibility(View.GONE);
        tv_shouru_money = (TextView) view.findViewById(R.id.tv_shouru_money);
        tv_out_money = (TextView) view.findViewById(R.id.tv_out_money);
        tv_get_money = (TextView) view.findViewById(R.id.tv_get_money);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        ll_right.setOnClickListener(this);
        tv_shouru_money.setOnClickListener(this);
        tv_out_money.setOnClickListener(this);
        tv_get_money.setOnClickListener(this);
        ll_title_left.setOnClickListener(this);
    }

    /* 账户查询 */
    private void addUpInterface(String url, String uid, String token) {
        showWaitDialog();
        url = url + "&" + "uid=" + uid + "&" + "token=" + token;
        AnsynHttpRequest.requestGetOrPost(2, context, url, null, callbackData, GlobalVariables.getRequestQueue(context), 10118, null);
    }

    private ObserverCallBack callbackData = new ObserverCallBack() {

        @Override
        public void back(String data, int encoding, int method, Object obj) {
            dismissDialog();
            switch (method) {
                case 10118:
                    switch (encoding) {
                        case 10000:
                            Bundle bundle = ParserUtil.addUpAccount(data);
                            tv_shouru_money.setText("" + bundle.get("revenue_sum"));
                            tv_out_money.setText("" + bundle.get("pay_sum"));
                            tv_get_money.setText("" + bundle.get("withdraw_sum"));
                            tv_balance.setText("" + bundle.get("balance"));
                            break;
                        case 40001:
                            ToastUtil.makeShortText(context, context.getResources().getString(R.string.http_request_failed));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shouru_money:
                Intent intent = new Intent(context, AddUpFragmentActivity.class).putExtra(AddUpFragmentActivity.TYPE_TAB_INDEX, 0);
                intent.putExtra("monkey", tv_shouru_money.getText().toString());
                intent.putExtra("title", "累计收入");
                startActivity(intent);
                break;
            case R.id.tv_out_money:
                intent = new Intent(context, AddUpFragmentActivity.class).putExtra(AddUpFragmentActivity.TYPE_TAB_INDEX, 1);
                intent.putExtra("monkey", tv_out_money.getText().toString());
                intent.putExtra("title", "累计支出");
                startActivity(intent);
                break;
            case R.id.tv_get_money:
                intent = new Intent(context, AddUpFragmentActivity.class).putExtra(AddUpFragmentActivity.TYPE_TAB_INDEX, 2);
                intent.putExtra("monkey", tv_get_money.getText().toString());
                intent.putExtra("title", "累计提现");
                startActivity(intent);
                break;
            case R.id.ll_title_right:
                intent = new Intent(context, GetMoneyActivity.class);
                intent.putExtra("monkey", tv_balance.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_title_left:
                if(logos.equals("1")){
                    Intent data = new Intent();
                    data.putExtra("couponmoney","0");
                    data.putExtra("couponid","0");
                    ((Activity)context).setResult(20, data);
                    ((Activity)context).finish();
                }else{
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("isRefresh",false);
                    startActivity(intent);
                    ((Activity)context).finish();
                }
                break;
            default:
                break;
        }
    }
}
