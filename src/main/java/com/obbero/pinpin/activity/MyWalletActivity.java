package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;

/**
 * 我的钱包，包括我的钱包，我的卡券，摇一摇
 *
 */
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ArrayList<Fragment> fragmentsList;
    private ViewPager lvp;
    private int currentIndicatorPosition;
    private TextView tv_my_wallet, tv_my_coupons, tv_my_shake;
    private ImageView view_line;
    private int LENGTH;
    private String logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        logo = getIntent().getStringExtra("logo");
        if(logo==null||logo.equals("")){
            logo = "0";
        }
        init();
        tv_my_wallet.setOnClickListener(this);
        tv_my_coupons.setOnClickListener(this);
        tv_my_shake.setOnClickListener(this);
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new MyWalletFragment(logo));
        fragmentsList.add(new MyCouponActivity(logo));
        fragmentsList.add(new ShakeActivity(logo));
        lvp.setAdapter(new GroupFragmentAdapter(getSupportFragmentManager(), fragmentsList));
        lvp.setOnPageChangeListener(new MyPagerChangeListener());
        lvp.setOffscreenPageLimit(3);
        if(logo.equals("1")){
            lvp.setCurrentItem(1);
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        lvp = (ViewPager) findViewById(R.id.lvp_viewpager);
        tv_my_wallet = (TextView) findViewById(R.id.tv_my_wallet);
        tv_my_coupons = (TextView) findViewById(R.id.tv_my_coupons);
        tv_my_shake = (TextView) findViewById(R.id.tv_my_shake);
        view_line = (ImageView) findViewById(R.id.iv_switch_line);
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // 获得屏幕分辨率大小
        ViewGroup.LayoutParams layoutParam = view_line.getLayoutParams();
        LENGTH = (outSize.x / 3);
        layoutParam.width = LENGTH;
        view_line.setLayoutParams(layoutParam);
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        switch (v.getId()) {
            case R.id.tv_my_wallet:
                index = 0;
                lvp.setCurrentItem(index);
                break;
            case R.id.tv_my_coupons:
                index = 1;
                lvp.setCurrentItem(index);
                break;
            case R.id.tv_my_shake:
                index = 2;
                lvp.setCurrentItem(index);
                break;
        }
    }

    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        private TranslateAnimation animation;
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    view_line.startAnimation(getAnimation(currentIndicatorPosition, LENGTH* 0));
                    currentIndicatorPosition = LENGTH* 0;
                    break;
                case 1:
                    view_line.startAnimation(getAnimation(currentIndicatorPosition, LENGTH * 1));
                    currentIndicatorPosition = LENGTH* 1;
                    break;
                case 2:
                    view_line.startAnimation(getAnimation(currentIndicatorPosition, LENGTH * 2));
                    currentIndicatorPosition = LENGTH* 2;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    private Animation getAnimation(float fromXValue, float toXValue) {
        TranslateAnimation animation = new TranslateAnimation(fromXValue, toXValue, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }
    @Override
    public void onBackPressed() {
        if(logo.equals("1")){
            Intent data = new Intent();
            data.putExtra("couponmoney","0");
            data.putExtra("couponid","0");
            setResult(20,data);
            finish();
        }else{
            super.onBackPressed();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("isRefresh",false);
            startActivity(intent);
        }
    }
}
