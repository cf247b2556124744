/*
 * Shows the user's published trips and their invited or applied trips as two swipeable
 * pull-to-refresh lists. It picks driver or passenger server endpoints by
 * application.isAccessType(), whose true branch the code marks as driver. inits builds both
 * CustomListViews with their ReleaseAdapters, wires paging and refresh listeners, and fires the
 * first page request for each list. Every request goes through AnsynHttpRequest with a numeric
 * tag, and callbackData's switch uses that tag to route the reply to the right list or action. Tab
 * headers, the sliding indicator line and the ViewPager are kept in step through switchTabText and
 * the isManul flag. Cancel actions open a bottom popup whose chosen row index is held in
 * positionlogo until the server replies.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.ReleaseAdapter;
import com.obbero.pinpin.adapter.ReleaseAdapter.OnConfirmationClickListener;
import com.obbero.pinpin.adapter.ReleaseAdapter.OnDetailsClickListener;
import com.obbero.pinpin.adapter.ReleaseAdapter.OnRefuseClickListener;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.customview.CustomListView.OnLoadMoreListener;
import com.obbero.pinpin.customview.CustomListView.OnRefreshListener;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邀请约载路线的管理界面
 */
public class ReleaseRouteActivity extends BaseActivity implements OnClickListener,
		OnPageChangeListener, OnDetailsClickListener, OnConfirmationClickListener,OnRefuseClickListener {

	/**
	 * Intent extra key that onResume reads to pick the page to show. The TYPE_TAB_* values are
	 * ViewPager page indexes, and they are also multiplied by LENGTH to give the indicator's x
	 * offset.
	 */
	public static final String TYPE_TAB_INDEX = "type_tab_index";
	public static final int TYPE_TAB_INVITE = 0;
	public static final int TYPE_TAB_APPLY = 1;
	public static final int TYPE_TAB_BEING = 2;
	public static final int TYPE_TAB_DONE = 3;

	private ImageView ivLine;
	private TextView tvRouteInvite, tvRouteApply;
	private ViewPager viewpager;
	/**
	 * Half the screen width in pixels, set in inits. Both the indicator's width and each tab's
	 * indicator offset derive from it.
	 */
	private int LENGTH;// 动画图片移动的距离
	/**
	 * X offset the indicator line was last animated to. The next TranslateAnimation starts from
	 * here, so it begins where the previous one left the line.
	 */
	private int currentIndicatorPosition;// 当前Tab位置
	private Point outSize;
	private int NaviPosition;
	private LinearLayout llLeft;
	/**
	 * True between a tab click and the onPageSelected it triggers. While set, that callback skips
	 * a second switchTabText for a page change that switchTabText itself made.
	 */
	private boolean isManul;
	private PopupWindow CancelDialog ,pw ,pw_sos;
	/**
	 * Rows of the first page, one map per trip keyed by server field names such as order_id. The
	 * load callbacks append to it, and the click handlers index it by adapter position.
	 */
	private ArrayList<Map<String, String>> DriversOrPassengerMyData = new ArrayList<Map<String, String>>();
	/**
	 * Rows of the second page (invited or applied trips), filled and indexed the same way as the
	 * first list.
	 */
	private ArrayList<Map<String, String>> DriversOrPassengerApplyData = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> DriversOrPassengerConductData = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> DriversOrPassengerCompleteData = new ArrayList<Map<String, String>>();
	private final int DriversOrPassengerMYSUCCESS = 10001;
	private final int DriversOrPassengerMYFAILURE = 10002;
	/**
	 * Page number sent with the next first-list request. It starts at 1, callbackData raises it
	 * after each successful page, and a refresh resets it to 1.
	 */
	private int logoMY = 1;
	
	
	private final int DriversOrPassengerApplySUCCESS = 10003;
	private final int DriversOrPassengerApplyFAILURE = 10004;
	/**
	 * Page counter for the second list, kept by the same rules as logoMY.
	 */
	private int logoAPPLY = 1;
	
	
	private final int DriversOrPassengerConductSUCCESS = 10005;
	private final int DriversOrPassengerConductFAILURE = 10006;
	private int logoCONDUCT = 1;
	
	
	private final int DriversOrPassengerCompleteSUCCESS = 10007;
	private final int DriversOrPassengerCompleteFAILURE = 10008;
	private int logoCOMPLETE = 1;
	
	
	
	
	CustomListView lvDriversOrPassengerMy,lvDriversOrPassengerApply,lvDriversOrPassengerConduct,lvDriversOrPassengerComplete;
	
	private ReleaseAdapter DPMyadapter ,DPapplyadapter ,DPconductadapter ,DPCompleteadapter;
	
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_route);
		Utils.addActivity(this);
		setTitle("已发布路线", true, 1, R.drawable.back, false,
				1,R.drawable.back);
		// setContentView must run before inits, because inits looks up the tabs, the pager and the
		// indicator by id.
		inits();
	}

	@SuppressLint("NewApi")
	private void inits() {
		// 计算图片的宽度
		outSize = new Point();
		// Screen width in pixels, halved below into LENGTH. Example: a 1080-pixel-wide screen
		// gives LENGTH 540, so the indicator is 540 wide and sits at 0 for the first tab and at
		// 540 for the second.
		getWindowManager().getDefaultDisplay().getSize(outSize);
		viewpager = (ViewPager) findViewById(R.id.viewpager);		
		ivLine = (ImageView) findViewById(R.id.iv_line);
		tvRouteInvite = (TextView) findViewById(R.id.tv_route_tab_invite);
		tvRouteApply = (TextView) findViewById(R.id.tv_route_tab_apply);
		tvRouteInvite.setOnClickListener(this);
		tvRouteApply.setOnClickListener(this);
		// 2表示平分为2份
		LayoutParams layoutParams = ivLine.getLayoutParams();
		LENGTH = outSize.x / 2;
		layoutParams.width = LENGTH;
		ivLine.setLayoutParams(layoutParams);
		llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
		llLeft.setOnClickListener(this);
		// Pages for RoutePagerAdapter. Each page's index in this list is its pager position, so
		// the first list must be added before the second.
		List<ListView> listviews = new ArrayList<ListView>();

		lvDriversOrPassengerMy = new CustomListView(this);
		lvDriversOrPassengerMy.setDivider(getResources().getDrawable(R.color.unify_gray_2));
		lvDriversOrPassengerMy.setDividerHeight(Utils.dip2px(this, 17));
		lvDriversOrPassengerMy.setFooterDividersEnabled(false);
		lvDriversOrPassengerMy.setCanRefresh(true);
		lvDriversOrPassengerMy.setCanLoadMore(true);
		
		DPMyadapter = new ReleaseAdapter(this ,application.isAccessType());
		// onDetailsClick treats logo 0 as the first list and any other value as the second, which
		// matches the 0 here and the 1 given to the second adapter.
		DPMyadapter.setonDetailsClickListener(this ,0);
		DPMyadapter.setonConfirmationClickListener(this ,0);
		lvDriversOrPassengerMy.setAdapter(DPMyadapter);
		// 点一条已发布的行程，查看为它匹配的另一身份的行程
		lvDriversOrPassengerMy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ReleaseRouteActivity.this, MatchingResultActivity.class);
				// Subtracts the header count because an AdapterView item position includes any
				// header views the list holds, while DriversOrPassengerMyData holds only data
				// rows.
				intent.putExtra("info_id", DriversOrPassengerMyData.get(position - lvDriversOrPassengerMy.getHeaderViewsCount()).get("order_id"));
				startActivity(intent);
			}
		});
		
		lvDriversOrPassengerMy.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Requests the page in logoMY without resetting it, because the success callback
				// has already advanced it past the last page received.
				if(application.isAccessType()){
					driversInvitationInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderPublishedGet", 
							application.getUid(), application.getToken(),logoMY);
				}else{
					passengerInvitationInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderPublishedGet", 
							application.getUid(), application.getToken(),logoMY);
				}
			}
		});

		lvDriversOrPassengerMy.setOnRefreshListener(new OnRefreshListener() {			
			@Override
			public void onRefresh() {
				if(application.isAccessType()){
					// Resets to page 1 and empties the list, then pushes the empty list to the
					// adapter before the request so stale rows disappear at once. The reply then
					// appends page 1 to the empty list.
					logoMY = 1;
					DriversOrPassengerMyData.clear();
					DPMyadapter.refreshMYData(DriversOrPassengerMyData,0);
					driversInvitationInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderPublishedGet", 
							application.getUid(), application.getToken(),logoMY);
				}else{
					logoMY = 1;
					DriversOrPassengerMyData.clear();
					DPMyadapter.refreshMYData(DriversOrPassengerMyData,0);
					passengerInvitationInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderPublishedGet", 
							application.getUid(), application.getToken(),logoMY);
				}
			}
		});		
		

		lvDriversOrPassengerApply = new CustomListView(this);
		lvDriversOrPassengerApply.setDivider(getResources().getDrawable(R.color.unify_gray_2));
		lvDriversOrPassengerApply.setDividerHeight(Utils.dip2px(this, 17));
		lvDriversOrPassengerApply.setFooterDividersEnabled(false);
		lvDriversOrPassengerApply.setCanRefresh(true);
		lvDriversOrPassengerApply.setCanLoadMore(true);
		
		DPapplyadapter = new ReleaseAdapter(this ,application.isAccessType());
		DPapplyadapter.setonDetailsClickListener(this ,1);
		// The second list gets a refuse listener instead of a confirmation listener, so its row
		// button opens onRefuseClick.
		DPapplyadapter.setonRefuseClickListener(this, 1);
		lvDriversOrPassengerApply.setAdapter(DPapplyadapter);
		
		lvDriversOrPassengerApply.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(application.isAccessType()){
					driversApplyInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderAppliedGet", 
							application.getUid(), application.getToken(),logoAPPLY);
				}else{
					passengerApplyInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderAppliedGet", 
							application.getUid(), application.getToken(),logoAPPLY);
				}
			}
		});

		lvDriversOrPassengerApply.setOnRefreshListener(new OnRefreshListener() {			
			@Override
			public void onRefresh() {
				if(application.isAccessType()){
					logoAPPLY = 1;
					DriversOrPassengerApplyData.clear();
					// Same refresh order as the first list: reset the counter, clear the list,
					// redraw, then request page 1.
					DPapplyadapter.refreshMYData(DriversOrPassengerApplyData,1);
					driversApplyInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderAppliedGet", 
							application.getUid(), application.getToken(),logoAPPLY);
				}else{
					logoAPPLY = 1;
					DriversOrPassengerApplyData.clear();
					DPapplyadapter.refreshMYData(DriversOrPassengerApplyData,1);
					passengerApplyInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderAppliedGet", 
							application.getUid(), application.getToken(),logoAPPLY);
				}
			}
		});		
		
		
		
				
		
		listviews.add(lvDriversOrPassengerMy);
		listviews.add(lvDriversOrPassengerApply);

		
		// Fires page 1 for both lists at once and sets the second tab's label by role.
		// onPageSelected later shows the matching title when that page is selected.
		if(application.isAccessType()){
			tvRouteApply.setText("已邀请路线");
			driversInvitationInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderPublishedGet", 
					application.getUid(), application.getToken(),logoMY);
			driversApplyInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderAppliedGet", 
					application.getUid(), application.getToken(),logoAPPLY);
		}else{
			tvRouteApply.setText("已申请路线");
			passengerInvitationInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderPublishedGet", 
					application.getUid(), application.getToken(),logoMY);
			passengerApplyInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderAppliedGet", 
					application.getUid(), application.getToken(),logoAPPLY);
		}
		
		PagerAdapter pagerAdapter = new RoutePagerAdapter(listviews);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(this);
		// Marks the first tab as selected and animates the indicator from 0 to 0, leaving
		// currentIndicatorPosition at 0.
		switchTabText(TYPE_TAB_INVITE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. While the launching intent carries TYPE_TAB_INDEX, the pager
		// returns to that page each time the screen comes back; without the extra the current page
		// is left alone.
		Intent intent = getIntent();
		if (intent.hasExtra(TYPE_TAB_INDEX)) {
			int index = intent.getIntExtra(TYPE_TAB_INDEX, TYPE_TAB_INVITE);
			viewpager.setCurrentItem(index);
		}
	}

	private void switchTabText(int type) {
		// Disables the chosen tab's header, enables the other, moves the pager, then animates the
		// indicator from currentIndicatorPosition to LENGTH times the tab index and stores that as
		// the new start. Example: with LENGTH 540, going from the first tab to the second animates
		// 0 to 540 and leaves 540 stored. Values outside the four constants do nothing.
		switch (type) {
		case TYPE_TAB_INVITE:
			tvRouteInvite.setEnabled(false);
			tvRouteApply.setEnabled(true);			
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* TYPE_TAB_INVITE));
			currentIndicatorPosition = (LENGTH * TYPE_TAB_INVITE);
			break;
		case TYPE_TAB_APPLY:
			tvRouteInvite.setEnabled(true);
			tvRouteApply.setEnabled(false);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* TYPE_TAB_APPLY));
			currentIndicatorPosition = (LENGTH * TYPE_TAB_APPLY);
			break;
			
		case TYPE_TAB_BEING:
			tvRouteInvite.setEnabled(true);
			tvRouteApply.setEnabled(true);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* TYPE_TAB_BEING));
			currentIndicatorPosition = (LENGTH * TYPE_TAB_BEING);
			break;
		case TYPE_TAB_DONE:
			tvRouteInvite.setEnabled(true);
			tvRouteApply.setEnabled(true);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* TYPE_TAB_DONE));
			currentIndicatorPosition = (LENGTH * TYPE_TAB_DONE);
			break;
		default:
			break;
		}
	}

	// 创建移动动画
	private Animation getAnimation(float fromXValue, float toXValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXValue, toXValue, 0f, 0f);
		// Keeps the line at the end position after the 200 ms slide. Without it the line would
		// jump back to its layout position, out of step with currentIndicatorPosition.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		return translateAnimation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_route_tab_invite:
			// isManul is set first so that the onPageSelected fired by setCurrentItem inside
			// switchTabText skips its own switchTabText call.
			isManul = true;
			switchTabText(TYPE_TAB_INVITE);
			break;
		case R.id.tv_route_tab_apply:
			isManul = true;
			switchTabText(TYPE_TAB_APPLY);
			break;
		case R.id.ll_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * ViewPager适配器
	 */
	class RoutePagerAdapter extends PagerAdapter {

		/**
		 * The page objects are the ListViews themselves. So isViewFromObject is an identity check,
		 * and instantiateItem and destroyItem just add or remove the list for that position.
		 */
		public List<ListView> mListViews;

		public RoutePagerAdapter(List<ListView> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {// 滑动哪个的时候就加载哪个页面
			((ViewPager) view).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A swipe arrives with isManul false and updates the tabs. A tab click has already done
		// that, so here the flag is only cleared.
		if (!isManul) {
			switchTabText(position);
		} else {
			isManul = false;
		}
		// Titles mirror the tab labels set in inits: the first page always shows the
		// published-routes title, and the second shows the invited or applied wording by role.
		if(position == 0){
			setTitle("已发布路线", true, 1, R.drawable.back, false,
					1,R.drawable.back);
		}else if(position == 1){
			if(application.isAccessType()){
				setTitle("已邀请路线", true, 1, R.drawable.back, false,
						1,R.drawable.back);
			}else{
				setTitle("已申请路线", true, 1, R.drawable.back, false,
						1,R.drawable.back);
			}
			
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		//详情
	@Override
	public void onDetailsClick(int position, View v ,int logo) { 
		// Reads from the first list when logo is 0 and from the second otherwise, using position
		// unchanged as the index. The row's server keys are copied into extras, some under new
		// names, such as start_loc to startname and price to money.
		Map<String, String> trip = (logo == 0 ? DriversOrPassengerMyData : DriversOrPassengerApplyData).get(position);
		Intent intent = new Intent(this,RouteDetailsActivity.class);
		intent.putExtra("user_name", trip.get("name"));
		intent.putExtra("user_logo", trip.get("logo"));
		intent.putExtra("gender", trip.get("gender"));
		intent.putExtra("age", trip.get("age"));
		intent.putExtra("start_lat", trip.get("start_lat"));
		intent.putExtra("start_lng", trip.get("start_lng"));
		intent.putExtra("end_lat", trip.get("end_lat"));
		intent.putExtra("end_lng", trip.get("end_lng"));
		intent.putExtra("startname", trip.get("start_loc"));
		intent.putExtra("endname", trip.get("stop_loc"));
		intent.putExtra("money", trip.get("price"));
		intent.putExtra("mileage", trip.get("distance"));
		intent.putExtra("time", trip.get("setoff_time"));
		intent.putExtra("id", trip.get("order_id"));
		intent.putExtra("uid", trip.get("uid"));
		startActivity(intent);
	}
	
	//取消发布路线
	@Override
	public void onConfirmationClick(final int position ,View v, int logo) {
		// Stores the row index in positionlogo because the confirm button and the later server
		// reply both read it. A new popup view is inflated on each call and replaces any earlier
		// pw_sos reference.
		positionlogo = position;
		View pop_sos = View.inflate(this, R.layout.pop_sos, null);
		pw_sos = new PopupWindow(pop_sos);
		pw_sos.setBackgroundDrawable(new BitmapDrawable());// 只有先添加背景才能成功
		pw_sos.setOutsideTouchable(true);
		pw_sos.setFocusable(true);
		// 设置动画
		pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
		pw_sos.setWidth(LayoutParams.MATCH_PARENT);
		pw_sos.setHeight(LayoutParams.WRAP_CONTENT);
		// 在窗口底部显示
		pw_sos.showAtLocation((View) findViewById(R.id.iv_line),
				Gravity.BOTTOM, 0, 0);
		
		final TextView call_out = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_enable);	
		TextView cancle_call = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_cancle);
		TextView title = (TextView) pop_sos
				.findViewById(R.id.tv_title);
		title.setHint("确认取消此发布吗");
		ImageView dis = (ImageView) pop_sos.findViewById(R.id.ib_dis);
		dis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(pw_sos != null){
					pw_sos.dismiss();
				}
			}
		});
		
		
		call_out.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(application.isAccessType()){//司机
					// Sends the cancel for the order_id of the row held in positionlogo and closes
					// the popup at once. The row stays in the list until callbackData handles the
					// reply and removes it.
					driversCancelPublishingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderCancel", 
							application.getUid(), application.getToken(), DriversOrPassengerMyData.get(positionlogo).get("order_id"));
				}else{//乘客
					passengerCancelPublishingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderCancel", 
							application.getUid(), application.getToken(), DriversOrPassengerMyData.get(positionlogo).get("order_id"));
				}
				pw_sos.dismiss();
			}
		});
		
		cancle_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw_sos.dismiss();
			}
		});
		
		
	}
	
		//拒绝按钮
	@Override
	public void onRefuseClick(final int position,View v, int logo) {
		// Builds the same popup as onConfirmationClick with a different prompt, but its confirm
		// button acts on DriversOrPassengerApplyData. It writes the same positionlogo field.
		positionlogo = position;
		View pop_sos = View.inflate(this, R.layout.pop_sos, null);
		pw_sos = new PopupWindow(pop_sos);
		pw_sos.setBackgroundDrawable(new BitmapDrawable());// 只有先添加背景才能成功
		pw_sos.setOutsideTouchable(true);
		pw_sos.setFocusable(true);
		// 设置动画
		pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
		pw_sos.setWidth(LayoutParams.MATCH_PARENT);
		pw_sos.setHeight(LayoutParams.WRAP_CONTENT);
		// 在窗口底部显示
		pw_sos.showAtLocation((View) findViewById(R.id.iv_line),
				Gravity.BOTTOM, 0, 0);
		
		final TextView call_out = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_enable);	
		TextView cancle_call = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_cancle);
		TextView title = (TextView) pop_sos
				.findViewById(R.id.tv_title);
		title.setHint("确认取消此邀请吗");
		
		call_out.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(application.isAccessType()){//司机
					// Both roles send the row's order_id, tagged apart from the publish-cancel
					// requests, so the reply removes the row from the second list rather than the
					// first.
					driversDisinvitedInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderCancel", 
							application.getUid(), application.getToken(), DriversOrPassengerApplyData.get(positionlogo).get("order_id"));
				}else{//乘客
					passengerDisinvitedInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderCancel", 
							application.getUid(), application.getToken(), DriversOrPassengerApplyData.get(positionlogo).get("order_id"));
				}
				pw_sos.dismiss();
			}
		});
		
		ImageView dis = (ImageView) pop_sos.findViewById(R.id.ib_dis);
		dis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(pw_sos != null){
					pw_sos.dismiss();
				}
			}
		});
		
		
		cancle_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw_sos.dismiss();
			}
		});
		
		
	}
	
	
	
	
	
	
	
	
	
	//司机已邀请列表
	private void driversInvitationInterface(String url, String uid,
			String token ,int page) {
	
		// Appends uid, token and page to a url that already holds a query string, hence the
		// leading '&'. The tag 10082 is what callbackData's switch matches to route the reply to
		// the first list.
		StringBuilder sb = new StringBuilder(url);
		sb.append("&");
		sb.append("uid=").append(uid);
		sb.append("&");
		sb.append("token=").append(token);
		sb.append("&");
		sb.append("page=").append(page);

		AnsynHttpRequest.requestGetOrPost(
				2,
				this, sb.toString(), null, callbackData,
				GlobalVariables.getRequestQueue(this), 10082,
				null);
	}
	
	// 乘客已邀请列表
	private void passengerInvitationInterface(String url, String uid,
			String token ,int page) {

		// Same query as the driver version but tagged 10083, which callbackData handles the same
		// way for the first list.
		StringBuilder sb = new StringBuilder(url);
		sb.append("&");
		sb.append("uid=").append(uid);
		sb.append("&");
		sb.append("token=").append(token);
		sb.append("&");
		sb.append("page=").append(page);

		AnsynHttpRequest.requestGetOrPost(
				2,
				this, sb.toString(), null, callbackData,
				GlobalVariables.getRequestQueue(this), 10083,
				null);
	}
	
	
	//司机已申请列表
	private void driversApplyInterface(String url, String uid,
			String token ,int page) {
	
		// Loads one page of the second list for the driver role; the reply is tagged 10092.
		StringBuilder sb = new StringBuilder(url);
		sb.append("&");
		sb.append("uid=").append(uid);
		sb.append("&");
		sb.append("token=").append(token);
		sb.append("&");
		sb.append("page=").append(page);

		AnsynHttpRequest.requestGetOrPost(
				2,
				this, sb.toString(), null, callbackData,
				GlobalVariables.getRequestQueue(this), 10092,
				null);
	}
	
	//乘客已申请列表
	private void passengerApplyInterface(String url, String uid,
			String token ,int page) {

		// Passenger counterpart for the second list, tagged 10093.
		StringBuilder sb = new StringBuilder(url);
		sb.append("&");
		sb.append("uid=").append(uid);
		sb.append("&");
		sb.append("token=").append(token);
		sb.append("&");
		sb.append("page=").append(page);
		AnsynHttpRequest.requestGetOrPost(
				2,
				this, sb.toString(), null, callbackData,
				GlobalVariables.getRequestQueue(this), 10093,
				null);
	}
	
	
	//司机取消发布
		private void driversCancelPublishingInterface(String url, String uid,
				String token ,String order_id) {
			// Unlike the list loads, the cancel calls show the wait dialog, and callbackData
			// dismisses it before handling any reply. The query carries order_id instead of page,
			// and the reply is tagged 10120.
			showWaitDialog();
			StringBuilder sb = new StringBuilder(url);
			sb.append("&");
			sb.append("uid=").append(uid);
			sb.append("&");
			sb.append("token=").append(token);
			sb.append("&");
			sb.append("order_id=").append(order_id);

			AnsynHttpRequest.requestGetOrPost(
					2,
					this, sb.toString(), null, callbackData,
					GlobalVariables.getRequestQueue(this), 10120,
					null);
		}
		
		//乘客取消发布
			private void passengerCancelPublishingInterface(String url, String uid,
					String token ,String order_id) {
				// Passenger version of the publish cancel, tagged 10121 and handled like 10120.
				showWaitDialog();
				StringBuilder sb = new StringBuilder(url);
				sb.append("&");
				sb.append("uid=").append(uid);
				sb.append("&");
				sb.append("token=").append(token);
				sb.append("&");
				sb.append("order_id=").append(order_id);
		
				AnsynHttpRequest.requestGetOrPost(
						2,
						this, sb.toString(), null, callbackData,
						GlobalVariables.getRequestQueue(this), 10121,
						null);
			}
		
		
		
	
	
		//司机取消邀请
		private void driversDisinvitedInterface(String url, String uid,
				String token ,String order_id) {
			// Cancels a second-list row for the driver role. It is tagged 10122 so the reply
			// removes from DriversOrPassengerApplyData.
			showWaitDialog();
			StringBuilder sb = new StringBuilder(url);
			sb.append("&");
			sb.append("uid=").append(uid);
			sb.append("&");
			sb.append("token=").append(token);
			sb.append("&");
			sb.append("order_id=").append(order_id);

			AnsynHttpRequest.requestGetOrPost(
					2,
					this, sb.toString(), null, callbackData,
					GlobalVariables.getRequestQueue(this), 10122,
					null);
		}
		
		//乘客取消申请
			private void passengerDisinvitedInterface(String url, String uid,
					String token ,String order_id) {
				// Passenger version of the second-list cancel, tagged 10123.
				showWaitDialog();
				StringBuilder sb = new StringBuilder(url);
				sb.append("&");
				sb.append("uid=").append(uid);
				sb.append("&");
				sb.append("token=").append(token);
				sb.append("&");
				sb.append("order_id=").append(order_id);
		
				AnsynHttpRequest.requestGetOrPost(
						2,
						this, sb.toString(), null, callbackData,
						GlobalVariables.getRequestQueue(this), 10123,
						null);
			}
	
	
	
	
	
	
	/**
	 * Row index from the latest cancel or refuse popup. The cancel reply reads it again, so it
	 * must still point at the same row when that reply arrives.
	 */
	private int positionlogo = 0;
	//回调接口
	private ObserverCallBack callbackData = new ObserverCallBack() {
		
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// Dismissed for every reply before dispatch, including list loads that never showed
			// it.
			dismissWaitDialog();
			// method carries the tag given to requestGetOrPost, and encoding selects the outcome.
			// 10000 takes the data path, 40001 shows the request-failed toast and stops the
			// loading indicators, and any other value only stops them.
			switch (method) {
			case 10082://邀请列表（司机）
				switch (encoding) {
				case 10000:
					// The counter is raised first, then an empty page decides. At 2, page 1 came
					// back empty, so it resets to 1 and shows the no-data footer; otherwise it
					// steps back so load-more asks for that page again. Example: full pages 1 and
					// 2 leave logoMY at 3, and an empty page 3 takes it to 4 and back to 3 with a
					// toast.
					logoMY++;
					Bundle parserMyRouteJSO = ParserUtil.MyRouteJSON(data);
					// The parsed Bundle carries the rows under "list". They are appended rather
					// than replacing the data, which is why a refresh must clear the list first.
					ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>) parserMyRouteJSO.getSerializable("list");
					
					DriversOrPassengerMyData.addAll(list);
					DPMyadapter.refreshMYData(DriversOrPassengerMyData ,0);
					// Both completion calls run because the same reply may answer either a
					// pull-to-refresh or a load-more.
					lvDriversOrPassengerMy.onLoadMoreComplete();
					lvDriversOrPassengerMy.onRefreshComplete();
					if(list.size() == 0){
						if(logoMY == 2){
							logoMY = 1;
							lvDriversOrPassengerMy.onLoadMorNodata();
						}else{
							logoMY--;
							ToastUtil.makeShortText(ReleaseRouteActivity.this, "已经到底啦:)");
						}
					}
					
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					lvDriversOrPassengerMy.onLoadMoreComplete();
					lvDriversOrPassengerMy.onRefreshComplete();
					break;
				default:
					lvDriversOrPassengerMy.onLoadMoreComplete();
					lvDriversOrPassengerMy.onRefreshComplete();
					break;
				}
				break;
				
			case 10083://邀请列表（乘客）
				switch (encoding) {
				case 10000:
					logoMY ++;
					// Same paging flow as the driver case above, on the same first list and
					// counter.
					Bundle parserMyRouteJSO = ParserUtil.MyRouteJSON(data);
					ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>) parserMyRouteJSO.getSerializable("list");
					DriversOrPassengerMyData.addAll(list);
					DPMyadapter.refreshMYData(DriversOrPassengerMyData ,0);
					lvDriversOrPassengerMy.onLoadMoreComplete();
					lvDriversOrPassengerMy.onRefreshComplete();
					if(list.size() == 0){
						if(logoMY == 2){
							logoMY = 1;
							lvDriversOrPassengerMy.onLoadMorNodata();
						}else{
							logoMY--;
							ToastUtil.makeShortText(ReleaseRouteActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					lvDriversOrPassengerMy.onLoadMoreComplete();
					lvDriversOrPassengerMy.onRefreshComplete();
					break;
				default:
					lvDriversOrPassengerMy.onLoadMoreComplete();
					lvDriversOrPassengerMy.onRefreshComplete();
					break;
				}
				break;
				
				
				
			case 10092://申请列表（司机）
				switch (encoding) {
				case 10000:
					logoAPPLY++;
					// Same paging flow as the first list, using logoAPPLY and the second list's
					// views.
					Bundle parserMyRouteJSO = ParserUtil.MyRouteJSON(data);
					ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>) parserMyRouteJSO.getSerializable("list");
					DriversOrPassengerApplyData.addAll(list);
					DPapplyadapter.refreshMYData(DriversOrPassengerApplyData ,1);
					lvDriversOrPassengerApply.onLoadMoreComplete();
					lvDriversOrPassengerApply.onRefreshComplete();
					if(list.size() == 0){
						if(logoAPPLY == 2){
							logoAPPLY = 1;
							lvDriversOrPassengerApply.onLoadMorNodata();
						}else{
							logoAPPLY--;
							ToastUtil.makeShortText(ReleaseRouteActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					lvDriversOrPassengerApply.onLoadMoreComplete();
					lvDriversOrPassengerApply.onRefreshComplete();
					break;
				default:
					lvDriversOrPassengerApply.onLoadMoreComplete();
					lvDriversOrPassengerApply.onRefreshComplete();
					break;
				}
				break;
				
			case 10093://申请列表（乘客）
				switch (encoding) {
				case 10000:
					logoAPPLY++;
					Bundle parserMyRouteJSO = ParserUtil.MyRouteJSON(data);
					ArrayList<Map<String,String>> list = (ArrayList<Map<String,String>>) parserMyRouteJSO.getSerializable("list");
					DriversOrPassengerApplyData.addAll(list);
					DPapplyadapter.refreshMYData(DriversOrPassengerApplyData ,1);
					lvDriversOrPassengerApply.onLoadMoreComplete();
					lvDriversOrPassengerApply.onRefreshComplete();
					if(list.size() == 0){
						if(logoAPPLY == 2){
							logoAPPLY = 1;
							lvDriversOrPassengerApply.onLoadMorNodata();
						}else{
							logoAPPLY--;
							ToastUtil.makeShortText(ReleaseRouteActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					lvDriversOrPassengerApply.onLoadMoreComplete();
					lvDriversOrPassengerApply.onRefreshComplete();
					break;
				default:
					lvDriversOrPassengerApply.onLoadMoreComplete();
					lvDriversOrPassengerApply.onRefreshComplete();
					break;
				}
				break;
				
			case 10120://取消发布（司机）
				switch (encoding) {
				case 10000:
					// Removes the row by the index held since the popup opened and has the adapter
					// redraw. On a failure code the row stays.
					DriversOrPassengerMyData.remove(positionlogo);
					DPMyadapter.notifyDataSetChanged();
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
				
			case 10121://取消发布（乘客）
				switch (encoding) {
				case 10000:
					DriversOrPassengerMyData.remove(positionlogo);
					DPMyadapter.notifyDataSetChanged();
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				
				break;
				
			case 10122://取消邀请（司机）
				switch (encoding) {
				case 10000:
					// Removes from the second list by positionlogo, the index set in
					// onRefuseClick.
					DriversOrPassengerApplyData.remove(positionlogo);
					DPapplyadapter.notifyDataSetChanged();
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				default:
					break;
				}
				break;
				
			case 10123://取消申请（乘客）
				switch (encoding) {
				case 10000:
					DriversOrPassengerApplyData.remove(positionlogo);
					DPapplyadapter.notifyDataSetChanged();
					break;
				case 40001:
					ToastUtil.makeShortText(ReleaseRouteActivity.this, getResources().getString(R.string.http_request_failed));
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
	    super.onBackPressed();
	    // After the normal back handling, starts TripActivity with a fade transition and finishes
	    // this screen explicitly.
	    Intent i = new Intent(this, TripActivity.class);
	    startActivity(i);
	    overridePendingTransition(R.anim.fade, R.anim.hold);
	    finish();
	}

}
