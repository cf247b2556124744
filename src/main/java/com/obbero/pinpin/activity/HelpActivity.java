/*
 * Shows a two-page help screen whose pages are WebViews loading local HTML assets inside a
 * ViewPager. Header tab taps and page swipes both go through switchButton, which sets the title
 * and which underline is visible. MatchPagerAdapter serves the prebuilt page views. The inner
 * WebChromeClient shows the activity's wait dialog while a page loads and dismisses it at full
 * progress.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	
	// 头部选项卡按钮
	private RelativeLayout rlOwner;
	private TextView tvPaiHang;
	private View line1;

	private RelativeLayout rlCustomer;
	private TextView tvFenSi;
	private View line2;

	private RelativeLayout rlOffen;
	private TextView tvWoYao;
	private View line3;

	// 标记
	private static final int TYPE_TUI_GUANG = 0;

	private static final int TYPE_FENG_SI = 1;

	private static final int TYPE_WOYAO = 2;
	
	private boolean isManul;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTitle("常见问题", true, 1, R.drawable.back, false, -1, -1);
		
		initView();
		initListener();
	}

	private void initView() {
		//顶部按钮
		rlOwner = (RelativeLayout) findViewById(R.id.relative_tg_paihang);
		tvPaiHang = (TextView) findViewById(R.id.tv_tg_paihang);
		line1 = (View) findViewById(R.id.line1);
		
		rlCustomer = (RelativeLayout) findViewById(R.id.relative_tg_fensi);
		tvFenSi = (TextView) findViewById(R.id.tv_tg_fensi);
		line2 = (View) findViewById(R.id.line2);
		
		rlOffen = (RelativeLayout) findViewById(R.id.relative_tg_woyao);
		tvWoYao = (TextView) findViewById(R.id.tv_tg_woyao);
		line3 = (View) findViewById(R.id.line3);
		
		//中部内容
		viewPager = (ViewPager) findViewById(R.id.viewpager_help);
		// Both pages are built once and kept here for the adapter, which reuses them rather than
		// recreating them.
		List<View> listviews = new ArrayList<View>();
		LayoutInflater.from(this);
		
		WebView webCar = new WebView(this);
		WebSettings settings = webCar.getSettings();
        // Each WebView runs JavaScript and gets its own WebChromeClient for the wait dialog. It
        // also gets a plain WebViewClient, so navigation stays inside the view.
        settings.setJavaScriptEnabled(true);//启用JavaScript
        webCar.setWebChromeClient(new WebChromeClient());
        webCar.setWebViewClient(new WebViewClient());
        webCar.loadUrl("file:///android_asset/chezhu.html");
        listviews.add(webCar);
        
        WebView webPassenger = new WebView(this);
		WebSettings settings2 = webPassenger.getSettings();
        settings2.setJavaScriptEnabled(true);//启用JavaScript
        webPassenger.setWebChromeClient(new WebChromeClient());
        webPassenger.setWebViewClient(new WebViewClient());
        webPassenger.loadUrl("file:///android_asset/chengke.html");
        listviews.add(webPassenger);
		
		PagerAdapter pagerAdapter = new MatchPagerAdapter(listviews);
		viewPager.setAdapter(pagerAdapter);
		
		// Sets the header to match the pager's starting page, 0.
		switchButton(0);
	}
	
	
	private void initListener() {
		registerBack();
		rlOwner.setOnClickListener(this);
		rlCustomer.setOnClickListener(this);
		rlOffen.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Swipes reach the same tab update as header taps.
	 */
	@Override
	public void onPageSelected(int position) {
		//更换按钮
		switchButton(position);
	}

	@SuppressWarnings("deprecation")
	private void switchButton(int type) {
		if (type == TYPE_TUI_GUANG) {
			setTitle("车主指南", true, 1, R.drawable.back, false, -1, -1);
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		} else{
			setTitle("乘客指南", true, 1, R.drawable.back, false, -1, -1);
			line3.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_tg_fensi:
			switchButton(TYPE_TUI_GUANG);
			// When the page actually changes, setCurrentItem also fires onPageSelected, so
			// switchButton runs a second time for the same page.
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.relative_tg_woyao:
			switchButton(TYPE_FENG_SI);
			viewPager.setCurrentItem(1, true);
			break;
		}
	}
	 
	/**
	 * Holds the prebuilt page views. instantiateItem returns the view itself as the page key, so
	 * isViewFromObject can compare by identity.
	 */
	class MatchPagerAdapter extends PagerAdapter {
		
		public List<View> mListViews;
		
		public MatchPagerAdapter(List<View> mListViews) {
        	this.mListViews = mListViews;//构造方法，参数是页卡
        }
    	@Override
    	public void destroyItem(View arg0, int arg1, Object arg2){
    		((ViewPager) arg0).removeView(mListViews.get(arg1));//删除页卡
    	}
    	@Override
    	public int getCount(){
    		return mListViews.size();
    	}//这个方法用来返回页卡的数量
    	@Override
    	public Object instantiateItem(View arg0, int arg1) {
    		((ViewPager) arg0).addView(mListViews.get(arg1), 0);//添加页卡
    		return mListViews.get(arg1);
    	}
    	@Override
    	public boolean isViewFromObject(View arg0, Object arg1) {
    		return arg0 == arg1;
    	}
    }
	
	public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each update below 100 calls showWaitDialog again; reaching 100 dismisses it.
            if (newProgress == 100) {
				dismissWaitDialog();
			}else{
				showWaitDialog();
			}
            super.onProgressChanged(view, newProgress);
        }
    }

}
