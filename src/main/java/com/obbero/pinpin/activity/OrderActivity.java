/*
 * Shows the signed-in user's ride orders on two swipeable pages: page 0 lists in-progress deals
 * and page 1 lists completed ones. Each page is a CustomListView with its own OrderAdapter,
 * backing row list and page counter. application.isAccessType() is read on every call: true
 * selects the driver endpoints, false the passenger ones. Every request goes through
 * AnsynHttpRequest with the shared callbackData observer, which picks its handling by the request
 * id passed with the call. Row buttons call back into this activity, which opens screens or
 * confirmation popups; cancel and boarding requests land back in callbackData and act on the row
 * stored in positionlogo.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.OrderAdapter;
import com.obbero.pinpin.adapter.OrderAdapter.OnAcceptClickListener;
import com.obbero.pinpin.adapter.OrderAdapter.OnConfirmationClickListener;
import com.obbero.pinpin.adapter.OrderAdapter.OnDetailsClickListener;
import com.obbero.pinpin.adapter.OrderAdapter.OnPhoneClickListener;
import com.obbero.pinpin.adapter.OrderAdapter.OnShakeClickListener;
import com.obbero.pinpin.adapter.OrderAdapter.OnUserInfoClickListener;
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
 * 功能描述：订单
 */
public class OrderActivity extends BaseActivity implements
		OnClickListener,
		OnPageChangeListener,
		OnDetailsClickListener,
		OnPhoneClickListener,
		OnShakeClickListener,
		OnConfirmationClickListener,
		OnAcceptClickListener,
		OnUserInfoClickListener {

	/**
	 * Set to true by a tab tap just before switchTabText; onPageSelected reads it and clears it,
	 * so the page change caused by the tap does not run switchTabText a second time.
	 */
	private boolean isManul;
	private ImageView ivLine;
	private TextView tvRouteApply,tvRouteInvite;
	private ViewPager viewpager;
	/**
	 * Width in pixels of the sliding tab indicator and of one tab step, half the screen width; a
	 * 1080 px wide screen gives 540.
	 */
	private int LENGTH;
	/**
	 * currentIndicatorPosition is the x offset in pixels where the indicator was last animated to,
	 * and it is the start point of the next animation.
	 */
	private int currentIndicatorPosition, NaviPosition = 0;
	/**
	 * 正在进行的司机 乘客的拼车路线
	 */
	public static final int TYPE_TAB_INVITE = 0;
	/**
	 * 已完成的司机 乘客的拼车路线
	 */
	public static final int TYPE_TAB_APPLY = 1;
	/**
	 * Besides being a page index for switchTabText, 2 is the tag handed to every listener of the
	 * in-progress adapter, and onPhoneClick dials only when it receives this tag.
	 */
	public static final int TYPE_TAB_BEING = 2;
	/**
	 * Besides being a page index, 3 is the tag given to the completed adapter's user-info
	 * listener.
	 */
	public static final int TYPE_TAB_DONE = 3;

	/**
	 * Filled with the display size in inits; only its x is used.
	 */
	private Point outSize; 
	private LinearLayout llLeft;
	CustomListView lvDriversOrPassengerConduct;
	CustomListView lvDriversOrPassengerComplete;
	/**
	 * DPconductadapter backs page 0 and DPCompleteadapter backs page 1.
	 */
	private OrderAdapter DPCompleteadapter,DPconductadapter ;
	/**
	 * pw_sos holds the popup that opened most recently; each new confirmation popup replaces it,
	 * and the dismiss handlers close whatever it currently holds.
	 */
	private PopupWindow CancelDialog, pw,pw_sos;
	/**
	 * Rows of the in-progress page, one map of string fields per deal as parsed from the server;
	 * pages are appended on each successful load and the list is cleared on refresh, and adapter
	 * positions index straight into it.
	 */
	private ArrayList<Map<String, String>> DriversOrPassengerConductData = new ArrayList<Map<String, String>>();
	private final int DriversOrPassengerConductSUCCESS = 10005;
	private final int DriversOrPassengerConductFAILURE = 10006;
	/**
	 * Next page number to ask for on the in-progress list, starting at 1; callbackData raises it
	 * after each successful load and steps it back when a page comes back empty.
	 */
	private int logoCONDUCT = 1;
	
	/**
	 * Rows of the completed page, kept the same way as the in-progress rows.
	 */
	private ArrayList<Map<String, String>> DriversOrPassengerCompleteData = new ArrayList<Map<String, String>>();
	private final int DriversOrPassengerCompleteSUCCESS = 10007;
	private final int DriversOrPassengerCompleteFAILURE = 10008;
	/**
	 * Next page number for the completed list, with the same rules as logoCONDUCT.
	 */
	private int logoCOMPLETE = 1;
	/**
	 * It is also read later by the cancel and boarding reply handlers, so a reply always acts on
	 * the row that was last tapped.
	 */
	private int positionlogo = 0;// 弹窗操作的点击位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		Utils.addActivity(this);
		setTitle("正在进行路线", true, 1, R.drawable.back, false, 1, R.drawable.back);
		// Zeroes the application's conduct count for the current role, the driver one when
		// isAccessType() is true and the passenger one otherwise, each time this screen is
		// created.
		if(application.isAccessType()){
			application.setConduct_D(0);
		}else{
			application.setConduct_P(0);
		}
		// Must run after setContentView because it looks up views from the inflated layout.
		inits();
	}

	/**
	 * Display.getSize exists only from API 13, and the annotation silences lint for that call.
	 */
	@SuppressLint("NewApi")
	private void inits() {
		registerBack();
		outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ivLine = (ImageView) findViewById(R.id.iv_line);
		tvRouteInvite = (TextView) findViewById(R.id.tv_route_tab_invite);
		tvRouteApply = (TextView) findViewById(R.id.tv_route_tab_apply);
		llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
		tvRouteInvite.setOnClickListener(this);
		tvRouteApply.setOnClickListener(this);
		llLeft.setOnClickListener(this);
		android.view.ViewGroup.LayoutParams layoutParams = ivLine
				.getLayoutParams();
		// Half the screen width, so the indicator covers exactly one of the two tabs.
		LENGTH = outSize.x / 2;
		layoutParams.width = LENGTH;
		ivLine.setLayoutParams(layoutParams);

		// The order in which views are added here sets the page indices: in-progress first (0),
		// completed second (1).
		List<ListView> listviews = new ArrayList<ListView>();
		//正在进行列表
		lvDriversOrPassengerConduct = new CustomListView(OrderActivity.this);
		lvDriversOrPassengerConduct.setDivider(getResources().getDrawable(
				R.color.unify_gray_2));
		lvDriversOrPassengerConduct.setBackgroundResource(R.color.unify_gray_2);
		lvDriversOrPassengerConduct.setDividerHeight(Utils
				.dip2px(OrderActivity.this, 17));
		lvDriversOrPassengerConduct.setFooterDividersEnabled(false);
		lvDriversOrPassengerConduct.setCanRefresh(true);// 设置支持下来刷新，或者上提自动加载
		lvDriversOrPassengerConduct.setCanLoadMore(true); // 设置是否上提加载更多
		// The role flag is passed so the adapter can tell driver rows from passenger rows.
		DPconductadapter = new OrderAdapter(OrderActivity.this, application.isAccessType());
		// Each listener is registered with tag 2, which comes back as the last argument of the
		// matching callback.
		DPconductadapter.setonDetailsClickListener(this, 2);
		DPconductadapter.setonPhoneClickListener(this, 2);
		DPconductadapter.setonShakeClickListener(this, 2);
		DPconductadapter.setonAcceptClickListener(this, 2);
		DPconductadapter.setonConfirmationClickListener(this, 2);
		lvDriversOrPassengerConduct.setAdapter(DPconductadapter);
		// Load-more asks for page logoCONDUCT without clearing, and callbackData appends the
		// result to the rows already shown.
		lvDriversOrPassengerConduct
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// 设置接口
						if (application.isAccessType()) {
							driversOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealNotCompletedGet",
									application.getUid(), application.getToken(),
									logoCONDUCT);
						} else {
							passengerOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealNotCompletedGet",
									application.getUid(), application.getToken(),
									logoCONDUCT);
						}
					}
				});
		lvDriversOrPassengerConduct
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					// 设置接口
					@Override
					public void onRefresh() {
						// Refresh resets the counter to 1 and empties the rows, pushing the empty
						// list to the adapter so old rows disappear before page 1 is fetched
						// again.
						if (application.isAccessType()) {
							logoCONDUCT = 1;
							DriversOrPassengerConductData.clear();
							DPconductadapter.refreshMYData(
									DriversOrPassengerConductData,0);
							driversOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealNotCompletedGet",
									application.getUid(), application.getToken(),
									logoCONDUCT);
						}else{
							logoCONDUCT = 1;
							DriversOrPassengerConductData.clear();
							DPconductadapter.refreshMYData(
									DriversOrPassengerConductData,0);
							passengerOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealNotCompletedGet",
									application.getUid(), application.getToken(),
									logoCONDUCT);
						}
					}
				});

		//已经完成列表
		lvDriversOrPassengerComplete = new CustomListView(OrderActivity.this);
		lvDriversOrPassengerComplete.setDivider(getResources().getDrawable(
				R.color.unify_gray_2));
		lvDriversOrPassengerComplete.setDividerHeight(Utils.dip2px(
				OrderActivity.this, 17));
		lvDriversOrPassengerComplete.setFooterDividersEnabled(false);
		lvDriversOrPassengerComplete.setCanRefresh(true);// 设置支持下来刷新，或者上提自动加载
		lvDriversOrPassengerComplete.setCanLoadMore(true); // 设置是否上提加载更多
		lvDriversOrPassengerComplete
				.setBackgroundResource(R.color.unify_gray_2); // 列表的颜色
		// The completed adapter wires only the user-info listener, tagged 3, so the other row
		// callbacks always refer to the in-progress rows.
		DPCompleteadapter = new OrderAdapter(OrderActivity.this, application.isAccessType());
		DPCompleteadapter.setOnUserInfoClickListener(this, 3);
		lvDriversOrPassengerComplete.setAdapter(DPCompleteadapter);
		// Same load-more scheme as the in-progress list, driven by logoCOMPLETE.
		lvDriversOrPassengerComplete
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// 设置接口
						if (application.isAccessType()) {
							driversCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealWasCompletedGet",
									application.getUid(), application.getToken(),
									logoCOMPLETE);
						} else {
							passengerCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealWasCompletedGet",
									application.getUid(), application.getToken(),
									logoCOMPLETE);
						}
					}
				});
		lvDriversOrPassengerComplete
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					// 设置接口
					@Override
					public void onRefresh() {
						// Same refresh scheme as the in-progress list: reset to page 1, clear,
						// show empty, refetch.
						if (application.isAccessType()) {
							logoCOMPLETE = 1;
							DriversOrPassengerCompleteData.clear();
							DPCompleteadapter.refreshMYData(
									DriversOrPassengerCompleteData,1);
							driversCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealWasCompletedGet",
									application.getUid(), application.getToken(),
									logoCOMPLETE);
						}else{
							logoCOMPLETE = 1;
							DriversOrPassengerCompleteData.clear();
							DPCompleteadapter.refreshMYData(
									DriversOrPassengerCompleteData,1);
							passengerCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealWasCompletedGet",
									application.getUid(), application.getToken(),
									logoCOMPLETE);
						}
					}

				});

	
		listviews.add(lvDriversOrPassengerConduct);
		listviews.add(lvDriversOrPassengerComplete);

		// 调用正在进行 ，已经完成的接口
		if (application.isAccessType()) {
			//司机正在进行
			driversOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealNotCompletedGet",
					application.getUid(), application.getToken(), logoCONDUCT);
			// 司机已完成
			driversCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealWasCompletedGet",
					application.getUid(), application.getToken(), logoCOMPLETE);
		} else {
			// 乘客正在进行
			passengerOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealNotCompletedGet",
					application.getUid(), application.getToken(), logoCONDUCT);
			// 乘客已完成
			passengerCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealWasCompletedGet",
					application.getUid(), application.getToken(), logoCOMPLETE);
		}


		// The first page of each list was requested just above, before the pager exists; replies
		// arrive asynchronously and only touch the list views and adapters, which are already
		// built.
		PagerAdapter pagerAdapter = new RoutePagerAdapter(listviews);
		viewpager.setAdapter(pagerAdapter);
		// Swipes reach onPageSelected, which keeps the tab labels and indicator in step with the
		// page.
		viewpager.setOnPageChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Moves the pager to page type, disables the label of the chosen tab and enables the other,
	 * and slides the indicator from its last position to LENGTH * type; an unknown type does
	 * nothing.
	 */
	private void switchTabText(final int type) {
		switch (type) {
		case TYPE_TAB_INVITE:
			tvRouteInvite.setEnabled(false);
			tvRouteApply.setEnabled(true);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* 0));
			// Stored because the next animation must start where this one ended; with 540 px tabs,
			// going from page 0 to page 1 animates 0 to 540, and a later return animates 540 to 0.
			currentIndicatorPosition = LENGTH * 0;
			break;
		case TYPE_TAB_APPLY:
			tvRouteInvite.setEnabled(true);
			tvRouteApply.setEnabled(false);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* 1));
			currentIndicatorPosition = LENGTH * 1;
			break;

		case TYPE_TAB_BEING:
			tvRouteInvite.setEnabled(true);
			tvRouteApply.setEnabled(true);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* 2));
			currentIndicatorPosition = LENGTH * 2;
			break;
		case TYPE_TAB_DONE:
			tvRouteInvite.setEnabled(true);
			tvRouteApply.setEnabled(true);
			viewpager.setCurrentItem(type);
			ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH
					* 3));
			currentIndicatorPosition = LENGTH * 3;
			break;

		default:
			break;
		}
	}

	/**
	 * TranslateAnimation moves the view relative to its own laid-out position; fillAfter keeps it
	 * drawn at toXValue after the 200 ms run, although its real layout position stays unchanged.
	 */
	private Animation getAnimation(final float fromXValue, final float toXValue) {
		Animation animation = new TranslateAnimation(fromXValue, toXValue, 0,
				0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_route_tab_invite:
			// Set before switchTabText because its setCurrentItem call triggers onPageSelected,
			// which must see that the tabs are already being switched.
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

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe arrives with isManul false and syncs the tabs; a tap arrives with it true, so
		// the flag is just cleared.
		if (!isManul) {
			switchTabText(position);
		} else {
			isManul = false;
		}
		// Only the two real pages change the title.
		if (position == 0) {
			setTitle("正在进行路线", true, 1, R.drawable.back, false, 1, R.drawable.back);
		} else if (position == 1) {
			setTitle("已完成路线", true, 1, R.drawable.back, false, 1, R.drawable.back);
		}
	}

	/**
	 * Hands the ViewPager the prebuilt list views: instantiateItem attaches the view for a
	 * position and returns that same view as the page key, which is why isViewFromObject only
	 * compares identity.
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
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 详情点击
	 */
	@Override
	public void onDetailsClick(int position, View v, int logoDetails) {
		Intent intent = new Intent(OrderActivity.this,
				PassengerNavigationActivity.class);
		intent.putExtra("end_lat", DriversOrPassengerConductData.get(
				position).get("passenger_start_lng"));
		intent.putExtra("end_lng", DriversOrPassengerConductData.get(
				position).get("passenger_start_lat"));
		intent.putExtra("user_phone", DriversOrPassengerConductData.get(
				position).get("phone"));
		intent.putExtra("act_id", DriversOrPassengerConductData.get(position)
				.get("act_id"));
		startActivity(intent);
	}

	/**
	 * 电话点击
	 */
	@Override
	public void onPhoneClick(int position, View v, int logoPhone) {
		// Dials only for tag 2, the tag the in-progress adapter passes; any other tag does
		// nothing.
		switch (logoPhone) {
		case TYPE_TAB_BEING:// 正在进行
			Utils.callNumber(OrderActivity.this,
					DriversOrPassengerConductData.get(position).get("phone"));
			break;
		default:
			break;
		}
	}

	/**
	 * 乘客已上车(乘客)
	 */
	@Override
	public void onShakeClick(int position, View v, int logoShake) {
		// Saved because the popup's confirm button runs later and reads the row from this field,
		// and so does the boarding reply in callbackData.
		positionlogo = position;
		View pop_sos = View.inflate(OrderActivity.this, R.layout.pop_sos,
				null);
		// A new popup is built on every tap and stored in the shared field, replacing any earlier
		// one.
		pw_sos = new PopupWindow(pop_sos);
		// On older Android versions a PopupWindow needs a background drawable before outside
		// touches and the back key can dismiss it.
		pw_sos.setBackgroundDrawable(new BitmapDrawable());
		pw_sos.setOutsideTouchable(true);
		pw_sos.setFocusable(true);
		pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
		pw_sos.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw_sos.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// showAtLocation needs any view attached to this window for its token; the indicator line
		// serves that role, and the popup sits at the bottom of the screen.
		pw_sos.showAtLocation((View) findViewById(R.id.iv_line),
				Gravity.BOTTOM, 0, 0);

		TextView call_out = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_enable);
		TextView tv_title = (TextView) pop_sos
				.findViewById(R.id.tv_title);
		// The confirmation question is shown through the title's hint text.
		tv_title.setHint("确定已上车？");
		ImageView dis = (ImageView) pop_sos.findViewById(R.id.ib_dis);
		dis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw_sos != null) {
					pw_sos.dismiss();
				}
			}
		});

		TextView cancle_call = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_cancle);

		call_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//乘客上车点击
				if (!application.isAccessType()) {
					passengerGetonInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/onCar",
							application.getUid(), application.getToken(),
							DriversOrPassengerConductData.get(positionlogo).get(
									"deal_id"));
				}

				// The popup closes as soon as the request is queued, without waiting for the
				// reply.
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
	/**
	 * 确认(乘客)
	 */
	@Override
	public void onConfirmationClick(int position, View v,
			int logoConfirmation) {
		//乘客确定
		if (!application.isAccessType()) {

			// Passengers only: copies ten fields of the tapped in-progress row to the payment
			// screen; for drivers the tap does nothing.
			Intent intents = new Intent(OrderActivity.this, PayOrederActivity.class);
			intents.putExtra("deal_id",
					DriversOrPassengerConductData.get(position).get(
							"deal_id"));
			intents.putExtra("driver_user_id",
					DriversOrPassengerConductData.get(position).get(
							"driver_user_id"));
			intents.putExtra("start_loc",
					DriversOrPassengerConductData.get(position).get(
							"start_loc"));
			intents.putExtra("stop_loc",
					DriversOrPassengerConductData.get(position).get(
							"stop_loc"));
			intents.putExtra("logo",
					DriversOrPassengerConductData.get(position).get(
							"logo"));
			intents.putExtra("name",
					DriversOrPassengerConductData.get(position).get(
							"name"));
			intents.putExtra("price",
					DriversOrPassengerConductData.get(position).get(
							"price"));
			intents.putExtra("distance",
					DriversOrPassengerConductData.get(position).get(
							"distance"));
			intents.putExtra("brand_id",
					DriversOrPassengerConductData.get(position).get(
							"brand_id"));
			intents.putExtra("car_name",
					DriversOrPassengerConductData.get(position).get(
							"car_name"));
			startActivity(intents);
		}
	}

	/**
	 * 取消订单(司机乘客)
	 */
	@Override
	public void onAcceptClick(int position, View v, int logoAccept) {
		// Saved for the confirm button and for the cancel reply, which removes the row at this
		// index.
		positionlogo = position;

		View pop_sos = View.inflate(OrderActivity.this, R.layout.pop_sos,
				null);
		pw_sos = new PopupWindow(pop_sos);
		pw_sos.setBackgroundDrawable(new BitmapDrawable());
		pw_sos.setOutsideTouchable(true);
		pw_sos.setFocusable(true);
		pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
		pw_sos.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw_sos.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_sos.showAtLocation((View) findViewById(R.id.iv_line),
				Gravity.BOTTOM, 0, 0);

		TextView call_out = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_enable);
		TextView title = (TextView) pop_sos
				.findViewById(R.id.tv_title);
		title.setHint("是否取消订单");
		ImageView dis = (ImageView) pop_sos.findViewById(R.id.ib_dis);
		dis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(pw_sos != null){
				pw_sos.dismiss();
				}
			}
		});
		TextView cancle_call = (TextView) pop_sos
				.findViewById(R.id.tv_callphone_sos_cancle);

		call_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The role picks the driver or passenger cancel endpoint; both send the deal_id of
				// the row stored in positionlogo.
				if (application.isAccessType()) {
					driversCancelInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealCancel",
							application.getUid(), application.getToken(),
							DriversOrPassengerConductData.get(positionlogo).get(
									"deal_id"));
				} else {
					passengerCancelInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealCancel",
							application.getUid(), application.getToken(),
							DriversOrPassengerConductData.get(positionlogo).get(
									"deal_id"));
				}
				// Closes right after the request is queued; the row is removed only when the reply
				// arrives.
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
	/**
	 * 点击评价(已完成)
	 */
	@Override
	public void onUserInfoClick(int position, View v, int logoUserInfo) {
		// The position indexes the completed rows, since only the completed adapter registers this
		// listener; the row's fields go to the rating screen.
		Intent intents = new Intent(OrderActivity.this, EvaluationActivity.class);
		intents.putExtra("logo",
				DriversOrPassengerCompleteData.get(position).get("logo"));
		intents.putExtra("name", DriversOrPassengerCompleteData.get(position)
				.get("name"));
		intents.putExtra("price", DriversOrPassengerCompleteData.get(position)
				.get("price"));
		intents.putExtra("distance",
				DriversOrPassengerCompleteData.get(position).get("distance"));
		intents.putExtra("deal_id",
				DriversOrPassengerCompleteData.get(position).get("deal_id"));
		intents.putExtra("brand_id",
				DriversOrPassengerCompleteData.get(position).get("brand_id"));
		intents.putExtra("car_name",
				DriversOrPassengerCompleteData.get(position).get("car_name"));

		intents.putExtra("driver_user_id", DriversOrPassengerCompleteData.get(
				position).get("driver_user_id"));
		intents.putExtra("passenger_user_id",
				DriversOrPassengerCompleteData.get(position).get(
						"passenger_user_id"));
		startActivity(intents);

		if (application.isAccessType()) {

		} else {

		}
	}

	// 拼车邀请-司机
	private void driversInvitationInterface(String url, String uid,
			String token, String lng, String lat, int page) {
		// Parameters are appended after the query already present in the URL, so each one starts
		// with "&"; the wait dialog stays up until callbackData receives a reply.
		showWaitDialog(); //请求前开启动画
		// callbackData has no case for request id 10082, so a reply only closes the wait dialog.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token + "&lng="
								+ lng + "&lat=" + lat + "&page=" + page, null,
						callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10082, null);
	}

	// 拼车邀请-乘客
	private void passengerInvitationInterface(String url, String uid,
			String token, String lng, String lat, int page) {
		showWaitDialog();
		// As with the driver variant, request id 10083 has no case in callbackData, so a reply
		// only closes the wait dialog.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token + "&lng="
								+ lng + "&lat=" + lat + "&page=" + page, null,
						callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10083, null);
	}

	// 拼车申请-司机
	private void driversApplyInterface(String url, String uid, String token,
			String lng, String lat, int page) {
		showWaitDialog();
		// Request id 10092 has no case in callbackData, so a reply only closes the wait dialog.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token + "&lng="
								+ lng + "&lat=" + lat + "&page=" + page, null,
						callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10092, null);
	}

	// 拼车申请-乘客
	private void passengerApplyInterface(String url, String uid, String token,
			String lng, String lat, int page) {
		showWaitDialog();
		// Request id 10093 has no case in callbackData, so a reply only closes the wait dialog.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token + "&lng="
								+ lng + "&lat=" + lat + "&page=" + page, null,
						callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10093, null);
	}

	// 司机已完成
	private void driversCompleteInterface(String url, String uid, String token,
			int page) {
		// List loads show no wait dialog, since the list's own refresh or load-more indicator
		// covers them; the reply is handled under id 10096.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&page=" + page, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10096, null);
	}

	// 乘客已完成
	private void passengerCompleteInterface(String url, String uid,
			String token, int page) {
		// Reply handled under id 10102, which feeds the completed list.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&page=" + page, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10102, null);
	}

	// 司机正在进行
	private void driversOngoingInterface(String url, String uid, String token,
			int page) {
		// Reply handled under id 10094, which feeds the in-progress list.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&page=" + page, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10094, null);
	}

	// 乘客正在进行
	private void passengerOngoingInterface(String url, String uid,
			String token, int page) {
		// Reply handled under id 10095, which feeds the in-progress list.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&page=" + page, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10095, null);
	}

	// 取消订单司机接口
	private void driversCancelInterface(String url, String uid, String token,
			String deal_id) {
		// Shows the wait dialog until the reply arrives; id 10130 removes the cancelled row on
		// success.
		showWaitDialog();
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&deal_id=" + deal_id, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10130, null);
	}

	// 取消订单乘客接口
	private void passengerCancelInterface(String url, String uid,
			String token, String deal_id) {
		// Same as the driver cancel; id 10131 has the same handling.
		showWaitDialog();
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&deal_id=" + deal_id, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10131, null);
	}

	
	// 乘客上车接口
	private void passengerGetonInterface(String url, String uid,
			String token, String deal_id) {
		// Reply under id 10137 opens the next screen for this deal on success.
		showWaitDialog();
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						OrderActivity.this,
						url + "&" + "uid=" + uid + "&token=" + token
								+ "&deal_id=" + deal_id, null, callbackData,
						GlobalVariables.getRequestQueue(OrderActivity.this),
						10137, null);
	}
	

	/**
	 * Every reply first closes the wait dialog, then is routed by the request id it was sent with,
	 * and then by the result code, 10000 for success and 40001 for failure.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String result, int HandlerCode, int AchievePageID,
						 Object subClass) {
			dismissWaitDialog();
			switch (AchievePageID) {
			case 10096:// 司机已完成
				switch (HandlerCode) {
				case 10000: // 成功
					// Paging example: page 1 returns 10 rows, so the counter becomes 2 and the
					// rows are appended. Load-more then asks for page 2 and gets 0 rows; the
					// counter becomes 3, and since it is not 2 it is stepped back to 2 with an
					// end-of-list toast, so the next load-more retries page 2.
					logoCOMPLETE++;
					// ParserUtil.ConductJSON returns a Bundle whose "list" entry holds the parsed
					// rows.
					ArrayList<Map<String, String>> data = (ArrayList<Map<String, String>>) ParserUtil
							.ConductJSON(result).getSerializable("list");
					DriversOrPassengerCompleteData.addAll(data);
					DPCompleteadapter.refreshMYData(DriversOrPassengerCompleteData,1);
					// Both are called because this reply may answer either a pull-to-refresh or a
					// load-more, and whichever indicator is running must stop.
					lvDriversOrPassengerComplete.onLoadMoreComplete();
					lvDriversOrPassengerComplete.onRefreshComplete();
					// An empty first page (counter just moved from 1 to 2) resets the counter to 1
					// and puts the list in its no-data state instead of showing the toast.
					if (data.size() == 0 && logoCOMPLETE == 2) {
						logoCOMPLETE = 1;
						lvDriversOrPassengerComplete.onLoadMorNodata();
					} else {
						if (data.size() == 0) {
							logoCOMPLETE--;
							ToastUtil.makeShortText(OrderActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001: // 失败
					// On failure the counter stays the same, so the next load-more asks for the
					// same page again.
					lvDriversOrPassengerComplete.onLoadMoreComplete();
					lvDriversOrPassengerComplete.onRefreshComplete();
					ToastUtil.makeShortText(OrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			// Same handling as the driver completed list, for the passenger endpoint.
			case 10102:// 乘客已完成
				switch (HandlerCode) {
				case 10000: // 成功
					logoCOMPLETE++;
					ArrayList<Map<String, String>> data = (ArrayList<Map<String, String>>) ParserUtil
							.ConductJSON(result).getSerializable("list");
					DriversOrPassengerCompleteData.addAll(data);
					DPCompleteadapter.refreshMYData(DriversOrPassengerCompleteData,1);
					lvDriversOrPassengerComplete.onLoadMoreComplete();
					lvDriversOrPassengerComplete.onRefreshComplete();
					if (data.size() == 0 && logoCOMPLETE == 2) {
						logoCOMPLETE = 1;
						lvDriversOrPassengerComplete.onLoadMorNodata();
					} else {
						if (data.size() == 0) {
							logoCOMPLETE--;
							ToastUtil.makeShortText(OrderActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001: // 失败
					lvDriversOrPassengerComplete.onLoadMoreComplete();
					lvDriversOrPassengerComplete.onRefreshComplete();
					ToastUtil.makeShortText(OrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			// Same paging rules as the completed list, applied to the in-progress rows, adapter
			// and counter.
			case 10094:// 司机正在进行
				switch (HandlerCode) {
				case 10000: // 成功
					logoCONDUCT++;
					ArrayList<Map<String, String>> data = (ArrayList<Map<String, String>>) ParserUtil
							.ConductJSON(result).getSerializable("list");
					DriversOrPassengerConductData.addAll(data);
					DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
					lvDriversOrPassengerConduct.onLoadMoreComplete();
					lvDriversOrPassengerConduct.onRefreshComplete();
					if (data.size() == 0 && logoCONDUCT == 2) {
						logoCONDUCT = 1;
						lvDriversOrPassengerConduct.onLoadMorNodata();
					} else {
						if (data.size() == 0) {
							logoCONDUCT--;
							ToastUtil.makeShortText(OrderActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001: // 失败
					lvDriversOrPassengerConduct.onLoadMoreComplete();
					lvDriversOrPassengerConduct.onRefreshComplete();
					ToastUtil.makeShortText(OrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			// Passenger copy of the in-progress handling, with the same counter rules.
			case 10095:// 乘客正在进行
				switch (HandlerCode) {
				case 10000: // 成功
					logoCONDUCT++;
					ArrayList<Map<String, String>> data1 = (ArrayList<Map<String, String>>) ParserUtil
							.ConductJSON(result).getSerializable("list");
					DriversOrPassengerConductData.addAll(data1);
					DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
					lvDriversOrPassengerConduct.onLoadMoreComplete();
					lvDriversOrPassengerConduct.onRefreshComplete();
					if (data1.size() == 0 && logoCONDUCT == 2) {
						logoCONDUCT = 1;
						lvDriversOrPassengerConduct.onLoadMorNodata();
					} else {
						if (data1.size() == 0) {
							logoCONDUCT--;
							ToastUtil.makeShortText(OrderActivity.this, "已经到底啦:)");
						}
					}
					break;
				case 40001: // 失败
					lvDriversOrPassengerConduct.onLoadMoreComplete();
					lvDriversOrPassengerConduct.onRefreshComplete();
					ToastUtil.makeShortText(OrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			case 10130:// 取消订单司机接口
				switch (HandlerCode) {
				case 10000: // 成功
					// A non-null result from ParserUtil.CancelJSON counts as accepted; the row at
					// positionlogo is then removed, which relies on that index still pointing at
					// the cancelled deal.
					if (ParserUtil.CancelJSON(result) != null) {
						DriversOrPassengerConductData.remove(positionlogo);
						DPconductadapter.notifyDataSetChanged();
					}
					break;
				case 40001: // 失败
					ToastUtil.makeShortText(OrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			case 10131:// 取消订单乘客接口
				switch (HandlerCode) {
				case 10000: // 成功
					if (ParserUtil.CancelJSON(result) != null) {
						DriversOrPassengerConductData.remove(positionlogo);
						DPconductadapter.notifyDataSetChanged();
					}
					break;
				case 40001: // 失败
					ToastUtil.makeShortText(OrderActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
				
			// Only success has a case here, so a failed boarding request shows nothing beyond
			// closing the wait dialog.
			case 10137:// 乘客上车
				switch (HandlerCode) {
				case 10000: // 成功 
					if (ParserUtil.CancelJSON(result) != null) {
						// Opens the next screen with the deal_id of the row stored when the
						// boarding popup was opened.
						Intent intents = new Intent(OrderActivity.this, GamesActivity.class);
						intents.putExtra("deal_id",
								DriversOrPassengerConductData.get(positionlogo).get(
										"deal_id"));
						startActivity(intents);
					}
					break;
				default:
					break;
				}
				break;
				
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// The superclass call finishes this activity; the trip screen is then started with a fade
		// transition.
		super.onBackPressed();
		Intent intent = new Intent(OrderActivity.this, TripActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras can be null when the intent carries none, and then nothing happens.
		Bundle b = intent.getExtras();
		if (b != null) {
			// On a refresh request both lists restart at page 1: counters reset, rows cleared and
			// shown empty, and both first pages fetched again for the current role.
			if (b.getBoolean("isRefresh")) {
				if(application.isAccessType()){
					logoCONDUCT =1;
					logoCOMPLETE =1;
					DriversOrPassengerConductData.clear();
					DriversOrPassengerCompleteData.clear();
					DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
					DPCompleteadapter.refreshMYData(DriversOrPassengerCompleteData,1);
					driversOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealNotCompletedGet",
							application.getUid(), application.getToken(),
							logoCONDUCT);
							driversCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/driver/dealWasCompletedGet",
							application.getUid(), application.getToken(), logoCOMPLETE);
				}
				else{
					logoCONDUCT =1;
					logoCOMPLETE =1;
					DriversOrPassengerConductData.clear();
					DriversOrPassengerCompleteData.clear();
					DPconductadapter.refreshMYData(DriversOrPassengerConductData,0);
					DPCompleteadapter.refreshMYData(DriversOrPassengerCompleteData,1);
					passengerOngoingInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealNotCompletedGet",
							application.getUid(), application.getToken(),
							logoCONDUCT);
							passengerCompleteInterface("https://api.rideshare.example:8080/v1/index.php?r=default/passenger/dealWasCompletedGet",
							application.getUid(), application.getToken(), logoCOMPLETE);
				}
				// Switches to the tab named by "item"; Bundle.getInt gives 0 when the key is
				// absent, which selects the in-progress tab.
				switchTabText(b.getInt("item"));
			}
		}
		
	}
}
