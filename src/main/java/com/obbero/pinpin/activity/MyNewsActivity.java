/*
 * Shows one pull-to-refresh, load-more list of in-progress match messages for the current user.
 * The user's role (isAccessType, true for the driver endpoints) picks every server call. inits
 * builds the list and pager and fetches page 1. Each request sends its reply through callbackData
 * under a numeric request id, and that callback both appends pages and handles accept and reject
 * replies. Paging state lives in logoCONDUCT and the row list DriversOrPassengerConductData, which
 * the adapter click callbacks read by position. A refusal saves the clicked row in positionlogo
 * before its request, and a successful accept opens OrderActivity and closes this screen.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.MyNewsAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 各种消息管理
 * 司机/乘客匹配消息Activity
 */
public class MyNewsActivity extends BaseActivity implements View.OnClickListener, MyNewsAdapter.OnDetailsClickListener, MyNewsAdapter.OnPhoneClickListener, MyNewsAdapter.OnShakeClickListener, MyNewsAdapter.OnConfirmationClickListener{
	/** 邀请 */
	public static final int TYPE_TAB_INVITE = 0;
	/** 申请 */
	public static final int TYPE_TAB_APPLY = 1;
	/** 进行中 */
	public static final int TYPE_TAB_BEING = 2;
	/** 已完成 */
	public static final int TYPE_TAB_DONE = 3;
	/**
	 * Intent extra key for the pager page to show; onResume reads it and defaults to 0.
	 */
	public static final String TYPE_TAB_INDEX = "type_tab_index";

	/** 红色下划线游标 */
	private ImageView ivLine;
	/** 坐标原点 */
	private int NaviPosition = 0;
	private ViewPager viewpager;

	private TextView tvRouteInvite;
	/**
	 * Width in pixels of the underline cursor, set in inits to half the screen width (a
	 * 1080-pixel-wide screen gives 540).
	 */
	private int LENGTH;

	/**
	 * Screen size in pixels, filled in inits from the default display.
	 */
	private Point outSize;
	private PopupWindow pw;
	private PopupWindow CancelDialog;
	
	
	/**
	 * The only page in the pager; both pull-to-refresh and load-more issue the role's in-progress
	 * request.
	 */
	CustomListView lvDriversOrPassengerConduct;
	private MyNewsAdapter DPconductadapter;
	/**
	 * Row index of the last refusal click, read by the refusal reply (ids 10128 and 10129) to
	 * remove that row.
	 */
	private int positionlogo = 0;
	
	
	
	/**
	 * Rows behind the adapter, one map per message keyed by server field names such as msg_id,
	 * driver_order_id and passenger_order_id; click callbacks index it by adapter position, so it
	 * must match what the adapter shows.
	 */
	private ArrayList<Map<String,String>> DriversOrPassengerConductData = new ArrayList<>();
	private final int DriversOrPassengerConductSUCCESS = 10005;
	private final int DriversOrPassengerConductFAILURE = 10006;
	
	/**
	 * Next page number to request, starting at 1; refresh resets it to 1 and callbackData advances
	 * it after each successful page.
	 */
	private int logoCONDUCT = 1;// 分页页码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mynews);
		// Clears the matching count for the current role on entry: the driver count for drivers,
		// the passenger count otherwise.
		if(application.isAccessType()){
			application.setMatching_D(0);
		}else{
			application.setMatching_P(0);
		}
		Utils.addActivity(this);
		if (application.isAccessType()) {
			setTitle("匹配消息管理",true,1,R.drawable.back,false,1,R.drawable.back);
		} else {
			setTitle("匹配消息管理",true,1,R.drawable.back,false,1,R.drawable.back);
		}
		inits();
	}
	
	/**
	 * 初始化页面
	 */
	@SuppressLint("NewApi")
	private void inits() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title-bar back area goes through onBackPressed, so it also returns to
				// TripActivity.
				onBackPressed();
			}
		});
		

		outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);

		/* ViewPager */
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		// 红色下划线
		ivLine = (ImageView) findViewById(R.id.iv_line);

		/* 邀请 */
		tvRouteInvite = (TextView) findViewById(R.id.tv_route_tab_invite);

		tvRouteInvite.setOnClickListener(this);
		ViewGroup.LayoutParams layoutParams = ivLine.getLayoutParams();
		LENGTH = outSize.x / 2;
		layoutParams.width = LENGTH;
		ivLine.setLayoutParams(layoutParams);

		List<ListView> listviews = new ArrayList<ListView>();
		lvDriversOrPassengerConduct = new CustomListView(this);
		lvDriversOrPassengerConduct.setDivider(getResources().getDrawable(R.color.unify_gray_2));
		lvDriversOrPassengerConduct.setDividerHeight(Utils.dip2px(this, 17));
		lvDriversOrPassengerConduct.setFooterDividersEnabled(false);
		lvDriversOrPassengerConduct.setCanRefresh(true);
		lvDriversOrPassengerConduct.setCanLoadMore(true);
		
		DPconductadapter = new MyNewsAdapter(MyNewsActivity.this,application.isAccessType());
		// Only the details, accept and reject listeners are registered, all tagged TYPE_TAB_BEING,
		// the only logo the click handlers act on; no confirmation listener is set here.
		DPconductadapter.setonDetailsClickListener(this, TYPE_TAB_BEING);
		DPconductadapter.setonPhoneClickListener(this, TYPE_TAB_BEING);
		DPconductadapter.setonShakeClickListener(this, TYPE_TAB_BEING);
		lvDriversOrPassengerConduct.setAdapter(DPconductadapter);
		lvDriversOrPassengerConduct.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(application.isAccessType()){//司机接口
					// Load-more requests page logoCONDUCT without clearing anything, so the reply
					// is appended to the rows already shown.
					driversOngoingInterface("https://rides.example:8080/v1/index.php?r=default/driver/orderInDetailGet",application.getUid(),application.getToken(),logoCONDUCT);
				}else{//乘客接口
					passengerOngoingInterface("https://rides.example:8080/v1/index.php?r=default/passenger/orderInDetailGet",application.getUid(),application.getToken(),logoCONDUCT);
				}

			}
		});
		lvDriversOrPassengerConduct.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(application.isAccessType()){//司机接口
					// Refresh resets to page 1 and empties the rows and adapter before the
					// request, so the reply's addAll rebuilds the list instead of adding to old
					// rows.
					logoCONDUCT = 1;
					DriversOrPassengerConductData.clear();
					DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
					driversOngoingInterface("https://rides.example:8080/v1/index.php?r=default/driver/orderInDetailGet",application.getUid(),application.getToken(),logoCONDUCT);
				}else{//乘客接口
					logoCONDUCT = 1;
					DriversOrPassengerConductData.clear();
					DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
					passengerOngoingInterface("https://rides.example:8080/v1/index.php?r=default/passenger/orderInDetailGet",application.getUid(),application.getToken(),logoCONDUCT);
				}
				

			}
		});
		listviews.add(lvDriversOrPassengerConduct);
		
		if(application.isAccessType()){//司机接口
			// Initial fetch of page 1; the result arrives later in callbackData.
			driversOngoingInterface("https://rides.example:8080/v1/index.php?r=default/driver/orderInDetailGet",application.getUid(),application.getToken(), logoCONDUCT);
		}else{//乘客接口
			passengerOngoingInterface("https://rides.example:8080/v1/index.php?r=default/passenger/orderInDetailGet",application.getUid(),application.getToken(), logoCONDUCT);
		}
		

		// The pager holds just this one list view.
		PagerAdapter pagerAdapter = new RoutePagerAdapter(listviews);
		viewpager.setAdapter(pagerAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// getIntent returns the launching intent, so the same page index is applied again on every
		// resume; the pager has a single page here.
		if (intent.hasExtra(TYPE_TAB_INDEX)) {
			int index = intent.getIntExtra(TYPE_TAB_INDEX, 0);
			viewpager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pager adapter whose pages are the given list views; each view is also its own page key,
	 * which is why isViewFromObject can compare by identity.
	 */
	class RoutePagerAdapter extends PagerAdapter {
		public List<ListView> mListViews;

		public RoutePagerAdapter(List<ListView> mListViews) {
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
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 详情页回调
	 * 
	 * @param position
	 *            item所在位置
	 * @param v
	 *            点击view
	 * @param logo
	 *            点击的item类型
	 *            TYPE_TAB_INVITE 邀请
    		  TYPE_TAB_APPLY 申请
    		  TYPE_TAB_BEING 进行中
    		  TYPE_TAB_DONE 已完成
	 */
	@Override
	public void onDetailsClick(int position, View v, int logo) {
		// position indexes DriversOrPassengerConductData directly. The passenger's start point is
		// passed as the route end and the driver's start point as the route start, together with
		// the row's display fields.
		Intent intent = new Intent(this, RouteDetailsActivity.class);
		intent.putExtra("user_name", DriversOrPassengerConductData.get(position).get("name"));
		intent.putExtra("user_logo", DriversOrPassengerConductData.get(position).get("logo"));
		intent.putExtra("gender", DriversOrPassengerConductData.get(position).get("gender"));
		intent.putExtra("age", DriversOrPassengerConductData.get(position).get("age"));
		intent.putExtra("end_lng", DriversOrPassengerConductData.get(position).get("passenger_start_lng"));
		intent.putExtra("end_lat", DriversOrPassengerConductData.get(position).get("passenger_start_lat"));
		intent.putExtra("start_lng",DriversOrPassengerConductData.get(position).get("driver_start_lng") );
		intent.putExtra("start_lat", DriversOrPassengerConductData.get(position).get("driver_start_lat"));
		intent.putExtra("endname", DriversOrPassengerConductData.get(position).get("stop_loc"));
		intent.putExtra("startname", DriversOrPassengerConductData.get(position).get("start_loc"));
		intent.putExtra("money", DriversOrPassengerConductData.get(position).get("price"));
		intent.putExtra("mileage", DriversOrPassengerConductData.get(position).get("distance"));
		intent.putExtra("time", DriversOrPassengerConductData.get(position).get("setoff_time"));
		startActivity(intent);

	}

	/**
	 * 接受匹配回调
	 * 
	 * @param position item所在位置
	 * @param v 点击view
	 * @param logo 点击的item类型
	 *            TYPE_TAB_INVITE 邀请
    		  TYPE_TAB_APPLY 申请
    		  TYPE_TAB_BEING 进行中
    		  TYPE_TAB_DONE 已完成
	 */
	@Override
	public void onPhoneClick(int position, View v, int logo) {
		// Only TYPE_TAB_BEING is handled, and it accepts the match. Each role sends its own order
		// id as order_id and the other party's as o_order_id, so the two branches swap
		// driver_order_id and passenger_order_id.
		switch (logo) {


		/* 进行中 */
		case TYPE_TAB_BEING:
			if(application.isAccessType()){//司机
				driversTakeInterface("https://rides.example:8080/v1/index.php?r=default/driver/orderAccept",application.getUid(),application.getToken(),
						DriversOrPassengerConductData.get(position).get("driver_order_id"),
						DriversOrPassengerConductData.get(position).get("passenger_order_id"),
						DriversOrPassengerConductData.get(position).get("msg_id"));
			}else{//乘客
				passengerTakeInterface("https://rides.example:8080/v1/index.php?r=default/passenger/orderAccept",application.getUid(),application.getToken(),
						DriversOrPassengerConductData.get(position).get("passenger_order_id"),
						DriversOrPassengerConductData.get(position).get("driver_order_id"),
						DriversOrPassengerConductData.get(position).get("msg_id"));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 拒绝回调
	 * 
	 * @param position
	 *            item所在位置
	 * @param v
	 *            点击view
	 * @param logo
	 *            点击的item类型
	 *            TYPE_TAB_INVITE 邀请
    		  TYPE_TAB_APPLY 申请
    		  TYPE_TAB_BEING 进行中
    		  TYPE_TAB_DONE 已完成
	 */
	@Override
	public void onShakeClick(int position, View v, int logo) {
		// Saved before the request because the reply comes later in callbackData, which has no
		// other record of which row to remove.
		positionlogo = position;
		switch (logo) {

		case TYPE_TAB_BEING://匹配拒绝

			if(application.isAccessType()){//司机
				driversRejectInterface("https://rides.example:8080/v1/index.php?r=default/driver/orderRefuse",application.getUid(),application.getToken(),
						DriversOrPassengerConductData.get(position).get("msg_id"));
			}else{//乘客
				passengerRejectInterface("https://rides.example:8080/v1/index.php?r=default/passenger/orderRefuse",application.getUid(),application.getToken(),
						DriversOrPassengerConductData.get(position).get("msg_id"));
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 支付或联系回调
	 * 
	 * @param position
	 *            item所在位置
	 * @param v
	 *            点击view
	 * @param logo
	 *            点击的item类型
	 */
	@Override
	public void onConfirmationClick(int position, View v, int logo) {
		// Only shows a toast; both role branches are empty.
		ToastUtil.makeShortText(this,"支付");

		if(application.isAccessType()){//司机

		}else{//乘客

		}
	}



	/** 乘客完成接口 */
	private void passengerCompleteInterface(String baseUrl,String uid,String token,String lng,String lat,int page) {
		showWaitDialog();
		// baseUrl already holds a query (the r= route), so parameters are joined with a leading &;
		// the reply reaches callbackData under id 10102, where it only dismisses the wait dialog.
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat="
				+ lat + "&page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData,
				GlobalVariables.getRequestQueue(this), 10102, null);
	}

	
	/** 司机进行中接口 */
	private void driversOngoingInterface(String baseUrl,String uid,String token,int page){
		// Unlike accept and refusal, paging shows no wait dialog; callbackData ends the list's
		// refresh and load-more indicators instead.
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&page=" + page;
		// Request id 10094 sends the reply to the driver paging branch of callbackData.
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,  callbackData, GlobalVariables.getRequestQueue(this), 10094, null);			
	}
	
	/** 乘客进行中接口 */
	private void passengerOngoingInterface(String baseUrl,String uid,String token,int page){
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&page=" + page;
		// Request id 10095 sends the reply to the passenger paging branch, which follows the same
		// rules.
		AnsynHttpRequest.requestGetOrPost(2, this, url, null,  callbackData, GlobalVariables.getRequestQueue(this), 10095, null);			
	}
	/** 司机接受接口 */
	private void driversTakeInterface(String baseUrl,String uid,String token,String order_id,String o_order_id,String msg_id){
		// callbackData dismisses this dialog when the reply with id 10126 arrives.
		showWaitDialog();
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&order_id=" + order_id + "&o_order_id=" + o_order_id + "&msg_id=" + msg_id;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), 10126, null);
	}
	
	/** 乘客接受接口 */
	private void passengerTakeInterface(String baseUrl,String uid,String token,String order_id,String o_order_id,String msg_id){
		// Passenger version of the driver accept; the reply comes back under id 10127.
		showWaitDialog();
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&order_id=" + order_id + "&o_order_id=" + o_order_id + "&msg_id=" + msg_id;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), 10127, null);
	}
	
	/** 司机拒绝接口 */
	private void driversRejectInterface(String baseUrl,String uid,String token,String msg_id){
		// msg_id alone names the message to refuse; the reply comes back under 10128 and, on
		// success, removes row positionlogo.
		showWaitDialog();
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&msg_id=" + msg_id;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), 10128, null);
	}
	
	/** 乘客拒绝接口 */
	private void passengerRejectInterface(String baseUrl,String uid,String token,String msg_id){
		// Passenger version of the driver refusal; the reply comes back under id 10129.
		showWaitDialog();
		String url = baseUrl + "&"
				+ "uid=" + uid + "&token=" + token + "&msg_id=" + msg_id;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), 10129, null);
	}
	

	/**
	 * One callback for every request in this class: id names the request that replied and cmd the
	 * outcome, where 10000 parses the data and 40001 shows the request-failed text.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int cmd, int id, Object obj) {
			// Runs for every reply, including paging replies that never showed the dialog.
			dismissWaitDialog();
			switch (id) {
			/** 司机进行中接口 */
			case 10094:
				switch (cmd) {
					case 10000:
						// Paging rule, traced: the counter advances first, then the page is
						// appended. An empty page 1 makes it 2, so it is reset to 1 and the list
						// shows its no-data state. A later empty page, say page 3, makes it 4,
						// which is stepped back to 3 with a bottom-reached toast, so the next
						// load-more asks for page 3 again. A non-empty page 3 leaves it at 4.
						logoCONDUCT++;
						ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>) ParserUtil.MyNewsJSON(data).getSerializable("list");
						DriversOrPassengerConductData.addAll(list);
						DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
						lvDriversOrPassengerConduct.onLoadMoreComplete();
						lvDriversOrPassengerConduct.onRefreshComplete();
						if ((list.size() == 0) && (logoCONDUCT == 2)) {
							logoCONDUCT = 1;
							lvDriversOrPassengerConduct.onLoadMorNodata();
						}else {
							if(list.size() ==0){
								logoCONDUCT--;
								ToastUtil.makeShortText(MyNewsActivity.this, "已经到底啦:)");
							}
						}
						break;
					case 40001:
						// On failure both indicators are ended so the list does not stay loading;
						// the counter is unchanged, so a retry asks for the same page.
						lvDriversOrPassengerConduct.onLoadMoreComplete();
						lvDriversOrPassengerConduct.onRefreshComplete();
						ToastUtil.makeShortText(MyNewsActivity.this, getResources().getString(R.string.http_request_failed));
						break;
					default:
						break;
				}
				break;
			/** 乘客进行中接口 */
			case 10095:
				switch (cmd) {
					case 10000:
						// Same paging rules as the driver branch above.
						logoCONDUCT++;
						ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>) ParserUtil.MyNewsJSON(data).getSerializable("list");
						DriversOrPassengerConductData.addAll(list);
						DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
						lvDriversOrPassengerConduct.onLoadMoreComplete();
						lvDriversOrPassengerConduct.onRefreshComplete();
						if ((list.size() == 0) && (logoCONDUCT == 2)) {
							logoCONDUCT = 1;
							lvDriversOrPassengerConduct.onLoadMorNodata();
						}else {
							if(list.size() ==0){
								logoCONDUCT--;
								ToastUtil.makeShortText(MyNewsActivity.this, "已经到底啦:)");
							}
						}
						break;
					case 40001:
						// Same failure handling as the driver branch: indicators ended, counter
						// kept.
						lvDriversOrPassengerConduct.onLoadMoreComplete();
						lvDriversOrPassengerConduct.onRefreshComplete();
						ToastUtil.makeShortText(MyNewsActivity.this, getResources().getString(R.string.http_request_failed));
						break;
					default:
						break;
				}
				break;
			/** 司机抢单接口 */
			case 10126:
				switch (cmd) {
					case 10000:
						// A result of 1 means the accept worked: the order screen opens and this
						// one finishes; 0 shows a failure toast, and any other value does nothing.
						String result = (String) ParserUtil.takeJSON(data).get("result");
						if (result.equals("1")) {
							startActivity(new Intent(MyNewsActivity.this,OrderActivity.class));
							finish();
						} else if(result.equals("0")){
							ToastUtil.makeShortText(MyNewsActivity.this, "抢单失败");
						}
						break;
					case 40001:
						ToastUtil.makeShortText(MyNewsActivity.this, getResources().getString(R.string.http_request_failed));
						break;
					default:
						break;
				}
				break;
			/** 乘客抢单接口 */
			case 10127:
				switch (cmd) {
					case 10000:
						// Same handling as the driver accept reply.
						String result = (String) ParserUtil.takeJSON(data).get("result");
						if (result.equals("1")) {
							startActivity(new Intent(MyNewsActivity.this,OrderActivity.class));
							finish();
						} else if(result.equals("0")){
							ToastUtil.makeShortText(MyNewsActivity.this, "抢单失败");
						}
						break;
					case 40001:
						ToastUtil.makeShortText(MyNewsActivity.this, getResources().getString(R.string.http_request_failed));
						break;
					default:
						break;
				}
				break;
			/** 司机拒绝接口 */
			case 10128:
				switch (cmd) {
					case 10000:
						// A non-null parse counts as success; only then is row positionlogo
						// dropped and the list redrawn, so a failed refusal leaves the row in
						// place.
						if (ParserUtil.CancelJSON(data) != null) {
							DriversOrPassengerConductData.remove(positionlogo);
							DPconductadapter.notifyDataSetChanged();
						}

						break;
					case 40001:
						ToastUtil.makeShortText(MyNewsActivity.this, getResources().getString(R.string.http_request_failed));
						break;
					default:
						break;
				}
				break;
			/** 乘客拒绝接口 */
			case 10129:
				switch (cmd) {
					case 10000:
						// Same as the driver refusal reply.
						if (ParserUtil.CancelJSON(data) != null) {
							DriversOrPassengerConductData.remove(positionlogo);
							DPconductadapter.notifyDataSetChanged();
						}
											
						break;
					case 40001:
						ToastUtil.makeShortText(MyNewsActivity.this, getResources().getString(R.string.http_request_failed));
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
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity; TripActivity is then started with a
		// fade transition, so leaving by the hardware back key or the title back area lands there.
		super.onBackPressed();

		Intent mIntent;
		mIntent = new Intent(this, TripActivity.class);
		startActivity(mIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);

		finish();

	}
}
