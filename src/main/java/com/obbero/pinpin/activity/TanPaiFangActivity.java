/*
 * Shows a user's carbon savings and a carbon ranking as two pages of a ViewPager, switched either
 * by swiping or by the two buttons above it. The savings data is requested as soon as the views
 * are built, while the ranking is requested only when its page is chosen and paiHangList is still
 * null. Both requests report to callbackData, which parses the reply and posts a Message keyed by
 * the request flag to mHandler, and mHandler fills the header text and the list adapters. isManul
 * links onClick to onPageSelected so that a button press does not switch the button state a second
 * time.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.TanPaiFangAdapter;
import com.obbero.pinpin.adapter.TanPaiHangAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 介绍：排放量界面
 */
public class TanPaiFangActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button btnPaiFang, btnPaiHang;
	private ViewPager viewPager;
	private ListView lvJieSheng, lvPaiHang;
	private TextView tvJieSheng;
	private ArrayList<HashMap<String, String>> jieShenList;
	private ArrayList<HashMap<String, String>> paiHangList;

	/**
	 * Set by onClick before it moves the pager, so the onPageSelected call that follows skips
	 * switchButton and only clears the flag.
	 */
	private boolean isManul;

	private TanPaiFangAdapter tanPaiFangAdapter;
	private TanPaiHangAdapter tanPaiHangAdapter;
	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;

	private static final int TYPE_GROUP = 0;
	@SuppressWarnings("unused")
	private static final int TYPE_DISTANCE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tan_paifang);
		setTitle("碳排放量", true, 1, R.drawable.back,
				false, -1, -1);
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btnPaiFang = (Button) findViewById(R.id.btn_paifang);
		btnPaiHang = (Button) findViewById(R.id.btn_paihang);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Both pages are inflated once here and kept for the activity's life; MatchPagerAdapter
		// only attaches and detaches these same views.
		List<LinearLayout> listviews = new ArrayList<LinearLayout>();

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llPaiFang = (LinearLayout) inflater.inflate(
				R.layout.item_tan_panfang_header, null);
		tvJieSheng=(TextView) llPaiFang.findViewById(R.id.tv_tan_jiesheng);
		lvJieSheng = (ListView) llPaiFang.findViewById(R.id.lv_tan_jiesheng);
		listviews.add(llPaiFang);
		
		
		LinearLayout llPaiHang = (LinearLayout) inflater.inflate(
				R.layout.paihang_listview, null);
		lvPaiHang = (ListView) llPaiHang.findViewById(R.id.lv_tan_paihang);
		listviews.add(llPaiHang);
		

		PagerAdapter pagerAdapter = new MatchPagerAdapter(listviews);

		viewPager.setAdapter(pagerAdapter);

		tanPaiFangAdapter = new TanPaiFangAdapter(this);
		lvJieSheng.setAdapter(tanPaiFangAdapter);
		tanPaiHangAdapter = new TanPaiHangAdapter(this);
		lvPaiHang.setAdapter(tanPaiHangAdapter);
		// Marks the savings page as current before any data arrives. If the emission button starts
		// enabled, this disables it and enables the ranking button.
		switchButton(0);
		// Only the savings data is requested at startup; the ranking waits until its page is
		// shown.
		carbonEmission();
	}

	/**
	 * 监听
	 */
	private void initListener() {
		registerBack();
		btnPaiFang.setOnClickListener(this);
		btnPaiHang.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 手动点击按钮切换时按钮状态已更新，只需复位标记
		if (!isManul) {
			switchButton(position);
		} else {

			isManul = false;
		}
	}

	/**
	 * 切换拍放排行按钮
	 */
	private void switchButton(int type) {
		// A disabled button marks the page being shown. The first branch needs the emission button
		// to still be enabled. Every other call selects the ranking state and fetches the ranking
		// if it has not been loaded yet.
		if (btnPaiFang.isEnabled() && type == 0) {
			btnPaiFang.setEnabled(false);
			btnPaiHang.setEnabled(true);
		} else {
			btnPaiFang.setEnabled(true);
			btnPaiHang.setEnabled(false);
			if (paiHangList == null) {
				carbonBest();
			}

		}
	}

	// 页面切换适配器
	class MatchPagerAdapter extends PagerAdapter {
		/**
		 * The pre-inflated pages in order: index 0 is savings and index 1 is ranking, matching the
		 * values passed to switchButton.
		 */
		public List<LinearLayout> mListViews;

		public MatchPagerAdapter(List<LinearLayout> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// The page view itself is returned as the key object, so isViewFromObject can match it
			// by identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_paifang:
			isManul = true;
			switchButton(0);
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.btn_paihang:
			isManul = true;
			switchButton(1);
			viewPager.setCurrentItem(1, true);
			if (paiHangList == null) {
				carbonBest();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 碳排放量--节省量
	 */
	@SuppressWarnings("static-access")
	private void carbonEmission() {
		showWaitDialog();
		// Type 1 or 2 is chosen from application.isAccessType() and sent as the type query
		// parameter.
		int type;
		if (application.isAccessType()) {
			type = 1;
		} else {
			type = 2;
		}
		String url = "https://www.service.example:8080/v1/index.php?r=default/person/carbonEmission&uid="
				+ application.getUid() + "&token=" +application.getToken() + "&type=" + type;
		// Flag 10085 comes back through callbackData and mHandler to tell this reply apart from
		// the ranking reply, which uses 10090.
		AnsynHttpRequest.requestGetOrPost(2,
				this, url, map, callbackData,
				GlobalVariables.getRequestQueue(this),
				10085, null);

	}
	
	/**
	 * 碳排放量--排行榜
	 */
	@SuppressWarnings("static-access")
	private void  carbonBest(){
		showWaitDialog();

		String url = "https://www.service.example:8080/v1/index.php?r=default/person/carbonBest&uid="
				+ application.getUid() + "&token=" +application.getToken();
		AnsynHttpRequest.requestGetOrPost(2,
				this, url, map, callbackData,
				GlobalVariables.getRequestQueue(this),
				10090, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int requestCode, int flag, Object obj) {
			Message msg = new Message();
			// The wait dialog is closed on every callback, including flags and codes that post no
			// message.
			dismissWaitDialog();
			switch (flag) {
			case 10085:
				switch (requestCode) {
				// Only requestCode 10000 is handled for this flag; any other code posts nothing,
				// so the screen keeps its earlier data.
				case 10000:
					msg.what = 10085;
					try {
						msg.obj = ParserUtil.parserCarbonEmission(data);
					} catch (JSONException e) {
						// A parse error turns this into the shared failure message, so the user
						// sees the request-failed toast instead of data.
						msg.what = REQUESTSGETFAILURE;
						
						e.printStackTrace();
					}
					mHandler.sendMessage(msg);
					break;
				}
				break;
			case 10090:
				switch (requestCode) {
				case 10000:
					msg.what = 10090;
					try {
						msg.obj = ParserUtil.parserCarbonBest(data);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
					break;
				}
				break;
			// Flag 40001 is treated as a failed request whatever the requestCode is.
			case 40001:
				msg.what = REQUESTSGETFAILURE;
				mHandler.sendMessage(msg);
				break;
			}
		}

	};

	/**
	 * Created with no Looper argument while the activity is constructed, so it is bound to the
	 * main thread and runs its view updates there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b;
			switch (msg.what) {
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(TanPaiFangActivity.this,
						getResources().getString(R.string.http_request_failed));
				break;
			case 10085:
				b=	(Bundle) msg.obj ;
				if (b != null) {
						// State 1 means success. The header shows save_carbon after the label with
						// a kg suffix, so a save_carbon of "3.2" ends the text with 3.2kg, and the
						// list replaces the adapter's rows. Any other state shows the server's
						// message.
						if (b.getInt("state") == 1) {
							tvJieSheng.setText("您当前节省的碳排放量为:"+b.getString("save_carbon")+"kg");
							jieShenList = (ArrayList<HashMap<String, String>>) b
									.getSerializable("list");
							tanPaiFangAdapter.refreshData(jieShenList);
					} else {
						ToastUtil.makeShortText(TanPaiFangActivity.this,  b
								.getString("message"));
						}
					}
					
					break;
			case 10090:
				b=	(Bundle) msg.obj ;
				if (b != null) {
						// Storing paiHangList here stops switchButton and onClick from requesting
						// the ranking again. After a failed or non-1 reply it stays null, so the
						// next switch retries the request.
						if (b.getInt("state") == 1) {
							paiHangList = (ArrayList<HashMap<String, String>>) b
									.getSerializable("list");
							tanPaiHangAdapter.refreshData(paiHangList);
					} else {
						ToastUtil.makeShortText(TanPaiFangActivity.this,  b
								.getString("message"));
					}
				}

				break;
			}
		}
	};
}
