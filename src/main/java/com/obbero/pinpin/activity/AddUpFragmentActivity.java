/*
 * Hosts three trip tab pages in a lazy view pager. Three title text views act as tabs, and a
 * bottom indicator line slides under the selected one. onCreate works out the indicator geometry,
 * wires the tab clicks and builds the pager. The page change listener later reads the positions
 * and views those steps stored. Tab clicks and swipes both end in that listener, which recolours
 * the titles, shows or hides the right title button and animates the line from the previous tab to
 * the new one. An intent extra can pick the tab on each resume.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.lazyviewpager.LazyViewPager;

import java.util.ArrayList;

/**
 * 行程
 */

public class AddUpFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The tab indices match the order in which InitViewPager adds fragments to the pager;
     * TYPE_TAB_INDEX is the intent extra key that onResume reads to pick one of them.
     */
    public static final int TYPE_TAB_INVITE = 0;
    public static final int TYPE_TAB_APPLY = 1;
    public static final int TYPE_TAB_BEING = 2;
    public static final String TYPE_TAB_INDEX = "type_tab_index";
    public LazyViewPager mPager;

    private Resources resources;

    private LinearLayout.LayoutParams params;

    private ImageView ivBottomLine;

    private TextView activity_tv, conversation_tv, message_tv;


    /**
     * Holds the page shown before the latest change; onPageSelected reads it to choose where the
     * animation starts and which title to reset to black, then overwrites it.
     */
    private int currIndex = 0;
    private ArrayList<Fragment> fragmentsList;
    private int bottomLineWidth;
    /**
     * offset is the indicator's start x on tab 0, and position_one and position_two are its x on
     * tabs 1 and 2; InitWidth sets all three.
     */
    private int offset = 0;
    private int position_one;
    private int position_two;

    private AddUpOneFragment OneFragment;
    private AddUpTwoFragment TwoFragment;
    private AddUpThreeFragment ThreeFragment;
    private LinearLayout llLeft, llRight;
    private int current_position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_addup);
        setTitle("我的行程", true, 1, R.drawable.back, true, 0, "");
        resources = getResources();
        InitWidth();
        InitTextView();
        InitViewPager();
        registerBack();
    }


    private void InitTextView() {

        llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llRight = (LinearLayout) findViewById(R.id.ll_title_right);
        // The right title button starts hidden because page 0 is shown first; onPageSelected shows
        // it for pages 1 and 2 and hides it again for page 0.
        llRight.setVisibility(View.INVISIBLE);
        activity_tv = (TextView) findViewById(R.id.activity_tv);
        conversation_tv = (TextView) findViewById(R.id.conversation_tv);
        message_tv = (TextView) findViewById(R.id.message_tv);

        // The constructor argument is the pager index to jump to, so these three must follow the
        // fragment order used in InitViewPager.
        activity_tv.setOnClickListener(new MyOnClickListener(0));
        conversation_tv.setOnClickListener(new MyOnClickListener(1));
        message_tv.setOnClickListener(new MyOnClickListener(2));

        llRight.setOnClickListener(this);
        llLeft.setOnClickListener(this);
    }


    private void InitViewPager() {

        mPager = (LazyViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();

        OneFragment = new AddUpOneFragment();
        TwoFragment = new AddUpTwoFragment();
        ThreeFragment = new AddUpThreeFragment();


        fragmentsList.add(OneFragment);
        fragmentsList.add(TwoFragment);
        fragmentsList.add(ThreeFragment);

        // Tab clicks and swipes both reach MyOnPageChangeListener through this page change
        // callback.
        mPager.setAdapter(new GroupFragmentAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    private void InitWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The indicator is one third of the screen wide and 2 px tall. For a 1080 px screen: width
        // 360, offset (360.0 - 360) / 2 = 0, position_one 360, position_two 720. Because the line
        // already fills its third, offset only keeps the sub-pixel remainder, and the int cast
        // drops it.
        params = new LinearLayout.LayoutParams(screenW / 3, 2);
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        ivBottomLine.setLayoutParams(params);
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        offset = (int) (((screenW / 3.0) - bottomLineWidth) / 2);
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The launching intent is read again on every resume, so while it carries the extra, each
        // return to this screen reselects that tab; without the extra the pager keeps its current
        // page.
        Intent intent = this.getIntent();
        if (intent.hasExtra(TYPE_TAB_INDEX)) {
            int i = intent.getIntExtra(TYPE_TAB_INDEX, 0);
            mPager.setCurrentItem(i);
        }
    }

    /***
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /***
     * ViewPager 页面切换监听
     */
    public class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int page) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each case starts the animation at the previous tab's x (offset for tab 0) and ends
            // it at the new tab's x. It resets the previous title to black and turns the new one
            // green. For example, going from tab 0 to tab 2 on a 1080 px screen slides the line
            // from 0 to 720.
            current_position = position;
            Animation animation = null;
            switch (position) {
                case 0:
                    llRight.setVisibility(View.INVISIBLE);
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        conversation_tv.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        message_tv.setTextColor(resources.getColor(R.color.black));
                    }
                    activity_tv.setTextColor(resources.getColor(R.color.green));
                    break;
                case 1:
                    llRight.setVisibility(View.VISIBLE);
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        activity_tv.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        message_tv.setTextColor(resources.getColor(R.color.black));
                    }
                    conversation_tv.setTextColor(resources.getColor(R.color.green));
                    break;
                case 2:
                    llRight.setVisibility(View.VISIBLE);
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_two, 0, 0);
                        activity_tv.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        conversation_tv.setTextColor(resources.getColor(R.color.black));
                    }
                    message_tv.setTextColor(resources.getColor(R.color.green));
                    break;
            }
            // Recorded before the animation starts so the next change knows where the line sits;
            // fill-after keeps the line drawn at its end x once the 300 ms animation finishes.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                Intent intent = new Intent(this, HomeActivity.class);
                // REORDER_TO_FRONT brings an existing HomeActivity instance forward instead of
                // starting another; clicks on the right title button also reach this method but
                // fall to default.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
