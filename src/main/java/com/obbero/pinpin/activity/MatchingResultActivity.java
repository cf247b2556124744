/*
 * Shows the match results for the ride info whose id arrives in the launching intent, as swipeable
 * lists inside a ViewPager. When application.isAccessType() is true it builds two paged lists, one
 * for group-relationship matches and one for distance matches. Otherwise it builds a single list
 * of perfect matches. Each list starts by requesting page 1 and asks for the next page on
 * load-more. Responses reach callbackData, which turns each request tag and result code into a
 * message for mHandler; the handler appends rows, advances that list's page counter and ends the
 * load-more state. Invite and apply clicks send invite requests, and a successful invite opens a
 * popup that offers to stay here or open the route screen.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.MatchingAriversAdapter;
import com.obbero.pinpin.adapter.MatchingPassengerAdapter;
import com.obbero.pinpin.adapter.MatchingPassengerIndirectAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 匹配结果
 *
 */
public class MatchingResultActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, MatchingAriversAdapter.OnInviteClickListener,
		MatchingAriversAdapter.OnUserInfoClickListener, MatchingPassengerAdapter.OnApplyClickListener,
		MatchingPassengerAdapter.OnPassengerClickListener {
	/**
	 * Read from the intent extras in init and sent with every request. It goes out as info_id in
	 * match queries and as order_id in invites. init requires the intent to carry extras, since
	 * getExtras() returns null when there are none.
	 */
	private String info_id;
	private TextView tvDesc;
	private Button btnGroup, btnDistance;
	/**
	 * Set by a tab button click just before setCurrentItem, so the onPageSelected it causes skips
	 * switchButton (already applied) and clears the flag.
	 */
	private boolean isManul;

	private ViewPager viewpager;
	/**
	 * Only the lists for the chosen mode are created; the others stay null, so handler cases for
	 * the other mode must not run.
	 */
	CustomListView lvDriversGroup,lvDriversDistance,lvPassengerPerfect;
	private CustomListView lvPassengerIndirect;
	/**
	 * Rows from every loaded page in arrival order. Click positions reported by adapterGroup index
	 * directly into this list.
	 */
	ArrayList<Map<String, String>> driversGroupData = new ArrayList<Map<String, String>>();
	private MatchingAriversAdapter adapterGroup,adapterDistance;
	private MatchingPassengerIndirectAdapter adapterIndirect;

	/**
	 * what codes that callbackData sends to mHandler, one success and one failure code per request
	 * kind.
	 */
	private final int DRIVERSGROUPDATASUCCESS = 10001;
	private final int DRIVERSGROUPDATAFAILURE = 10002;
	/**
	 * Next page number to request for the group list. It starts at 1 and is incremented only on a
	 * success message, so a failed page is requested again on the next load-more.
	 */
	private int logoGroup=1;
	ArrayList<Map<String, String>> driversDistanceData=new ArrayList<Map<String, String>>();
	private final int DRIVERSDISTANCEDATASUCCESS = 10003;
	private final int DRIVERSDISTANCEDATAFAILURE = 10004;
	/**
	 * Next page number for the distance list, following the same rule as logoGroup.
	 */
	private int logoDistance=1;
	
	ArrayList<Map<String, String>> passengerPerfectData =new ArrayList<Map<String, String>>();
	private final int PASSENGERPERFECTDATASUCCESS = 10005;
	private final int PASSENGERPERFECTDATAFAILURE = 10006;
	private MatchingPassengerAdapter adapterPerfect;
	/**
	 * Next page number for the perfect-match list, again advanced only on success.
	 */
	private int logoPerfect=1;
	private final int INVITESUCCESS = 10007;
	private final int INVITEFAILURE = 10008;
	private final int PASSENGERINVITESUCCESS = 100011;
	private final int PASSENGERINVITEFAILURE = 100012;

	/**
	 * Popup shown after a successful invite. showPopupDialog builds a new one each time it is not
	 * already showing.
	 */
	private PopupWindow pw;

	/**
	 * These values serve three roles: ViewPager page indexes 0 and 1, the tag the adapters pass
	 * back in click callbacks, and, plus 2, the state sent to the server (2 for group, 3 for
	 * distance).
	 */
	private static final int TYPE_GROUP = 0;
	private static final int TYPE_DISTANCE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_matching_result);
		setTitle("匹配结果", true, 1, R.drawable.back, false, -1, -1);
		init();
	}

	/**
	 * Builds the pages for the current mode, wires the pager, and fires the first page request for
	 * each list.
	 */
	private void init() {
		Intent intent = getIntent();
		info_id = intent.getExtras().getString("info_id");
		registerBack();
		tvDesc = (TextView) findViewById(R.id.tv_matching_result_desc);
		btnGroup = (Button) findViewById(R.id.btn_group);
		btnDistance = (Button) findViewById(R.id.btn_distance);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		btnDistance.setOnClickListener(this);
		btnGroup.setOnClickListener(this);
		switchButton(TYPE_GROUP);
		// 加載列表
		List<CustomListView> listviews = new ArrayList<CustomListView>();
		// Driver mode gets two tabs and two lists. Passenger mode gets one list and hides the
		// second tab.
		if(application.isAccessType()){
			btnGroup.setText("群关系匹配");
			btnDistance.setText("距离匹配");
			lvDriversGroup = new CustomListView(this);
			lvDriversGroup.setDivider(getResources()
					.getDrawable(R.color.light_white));
			lvDriversGroup.setDividerHeight(Utils.dip2px(this, 10));
			lvDriversGroup.setFooterDividersEnabled(false);
			// 刷新
			lvDriversGroup.setCanRefresh(false);
			lvDriversGroup.setCanLoadMore(true);
			lvDriversGroup.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Requests the next group page with state 2 under tag 10076, the tag
					// callbackData uses to route the response to the group list.
					driversmatchingResultsInterface("https://www.rideshare.example:8080/v1/index.php?r=default/circuit/matching",
							application.getUid(), application.getToken(), info_id, logoGroup,
							TYPE_GROUP + 2, 10076);
				}
			});
			adapterGroup = new MatchingAriversAdapter(this);
			// Registering TYPE_GROUP makes the adapter report 0 as logoInvite and logoUserInfo, so
			// the click handlers pick driversGroupData.
			adapterGroup.setOnInviteClickListener(this, TYPE_GROUP);
			adapterGroup.setOnUserInfoClickListener(this, TYPE_GROUP);
			lvDriversGroup.setAdapter(adapterGroup);

			lvDriversDistance = new CustomListView(this);
			lvDriversDistance.setDivider(getResources()
					.getDrawable(R.color.light_white));
			lvDriversDistance.setDividerHeight(Utils.dip2px(this, 10));
			lvDriversDistance.setFooterDividersEnabled(false);
			// 刷新
			lvDriversDistance.setCanRefresh(false);
			lvDriversDistance.setCanLoadMore(true);
			lvDriversDistance.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					driversmatchingResultsInterface("https://www.rideshare.example:8080/v1/index.php?r=default/circuit/matching",
							application.getUid(), application.getToken(), info_id, logoDistance,
							TYPE_DISTANCE + 2, 10078);
				}
			});
			adapterDistance = new MatchingAriversAdapter(this);
			adapterDistance.setOnInviteClickListener(this, TYPE_DISTANCE);
			adapterDistance.setOnUserInfoClickListener(this,TYPE_DISTANCE);
			lvDriversDistance.setAdapter(adapterDistance);

			listviews.add(lvDriversGroup);
			listviews.add(lvDriversDistance);
			// Both first-page requests start together. Each shows the wait dialog, and mHandler
			// dismisses it on every message it receives.
			driversmatchingResultsInterface("https://www.rideshare.example:8080/v1/index.php?r=default/circuit/matching",
					application.getUid(), application.getToken(), info_id, logoGroup,
					TYPE_GROUP + 2, 10076);
			driversmatchingResultsInterface("https://www.rideshare.example:8080/v1/index.php?r=default/circuit/matching",
					application.getUid(), application.getToken(), info_id, logoDistance,
					TYPE_DISTANCE + 2, 10078);

		}else{
			// The pager ends up with a single page here, so the hidden distance tab cannot be
			// reached.
			btnGroup.setText("完美匹配");
					btnDistance.setVisibility(View.GONE);
			tvDesc.setVisibility(View.GONE);
			lvPassengerPerfect = new CustomListView(this);
			lvPassengerPerfect.setDivider(getResources()
					.getDrawable(R.color.light_white));
			lvPassengerPerfect.setDividerHeight(Utils.dip2px(this, 10));
			lvPassengerPerfect.setFooterDividersEnabled(false);
			// 刷新
			lvPassengerPerfect.setCanRefresh(false);
			lvPassengerPerfect.setCanLoadMore(true);
			lvPassengerPerfect.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// The passenger request sends state TYPE_DISTANCE, which is 1, and tag 10079
					// so the response goes to the perfect-match list.
					passengermatchingResultsInterface("https://www.rideshare.example:8080/v1/index.php?r=default/line/matching",
							application.getUid(), application.getToken(), info_id, logoPerfect,
							TYPE_DISTANCE, 10079);
				}
			});
			adapterPerfect = new MatchingPassengerAdapter(this);
			adapterPerfect.setOnApplyClickListener(this);
			adapterPerfect.setOnUserInfoPassengerOnClickListener(this);
			lvPassengerPerfect.setAdapter(adapterPerfect);

			listviews.add(lvPassengerPerfect);
			passengermatchingResultsInterface("https://www.rideshare.example:8080/v1/index.php?r=default/line/matching",
					application.getUid(), application.getToken(), info_id, logoPerfect,
					TYPE_DISTANCE, 10079);
		}
		// The order of listviews fixes the page order: the group list is page 0 and the distance
		// list is page 1.
		MatchPagerAdapter pagerAdapter = new MatchPagerAdapter(listviews);
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group:
			isManul = true;
			switchButton(TYPE_GROUP);
			// isManul is set first because setCurrentItem triggers onPageSelected, which would
			// otherwise call switchButton a second time.
			viewpager.setCurrentItem(0, true);
			break;
		case R.id.btn_distance:
			isManul = true;
			switchButton(TYPE_DISTANCE);
			viewpager.setCurrentItem(1, true);
			break;
		// Closing the popup leaves the user on this screen.
		case R.id.btn_to_match:
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
			break;
		case R.id.btn_to_route:
			Intent intent = new Intent(this, MyRouteActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The disabled button marks the active tab. The group branch runs only when TYPE_GROUP is
	 * asked while btnGroup is still enabled; every other call sets the passenger text and disables
	 * btnDistance.
	 */
	private void switchButton(int type) {
		if (btnGroup.isEnabled() && (type == TYPE_GROUP)) {
			tvDesc.setText("以下是为您匹配的3km内的群友");
			btnGroup.setEnabled(false);
			btnDistance.setEnabled(true);
		} else {
			tvDesc.setText("以下是为您匹配的3km内的乘客");
			btnGroup.setEnabled(true);
			btnDistance.setEnabled(false);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (!isManul) {
			switchButton(arg0);
		} else {
			isManul = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Toggles the popup: a showing popup is dismissed, otherwise a fresh one is inflated and
	 * centred on the window.
	 */
	private void showPopupDialog() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_invite, null);
			pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Button btnToMatch = (Button) view.findViewById(R.id.btn_to_match);
			Button btnToRoute = (Button) view.findViewById(R.id.btn_to_route);
			btnToMatch.setOnClickListener(this);
			btnToRoute.setOnClickListener(this);

			// An outside touch is caught by the interceptor and dismisses the popup. The empty
			// BitmapDrawable background gives PopupWindow the background it needs to deliver
			// outside touches on older Android versions.
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			pw.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pw.dismiss();
						return true;
					}
					return false;
				}
			});
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 邀请按钮点击事件回调
	 */
	@Override
	public void onInviteClick(int position, View v, int logoInvite) {
		// logoInvite is the type registered with the adapter and selects which data list the
		// position indexes. The request sends this activity's info_id as order_id and the row's
		// info_id as info_id. The row map travels along as data.
		switch (logoInvite) {
		case TYPE_GROUP:
			InvitePassengerInterface("https://www.rideshare.example:8080/v1/index.php?r=default/owner/invitePassenger",application.getUid(),application.getToken(), info_id,driversGroupData.get(position).get("info_id"), driversGroupData.get(position));
			break;
		case TYPE_DISTANCE:
			InvitePassengerInterface("https://www.rideshare.example:8080/v1/index.php?r=default/owner/invitePassenger",application.getUid(),application.getToken(), info_id,driversDistanceData.get(position).get("info_id"), driversDistanceData.get(position));
			break;
		}
	}

	/**
	 * 用户信息点击事件回调
	 */
	@Override
	public void onUserInfoClick(int position, View v, int logoUserInfo) {
		// Opens the profile of the clicked row, reading user_id from the list chosen by the
		// registered type.
		switch (logoUserInfo) {
			case TYPE_GROUP:
				Intent intentGroup = new Intent(MatchingResultActivity.this, UserInfoActivity.class);
				intentGroup.putExtra("id", driversGroupData.get(position).get("user_id"));
				startActivity(intentGroup);
				break;
			case TYPE_DISTANCE:
				Intent intentDistance = new Intent(MatchingResultActivity.this, UserInfoActivity.class);
				intentDistance.putExtra("id", driversDistanceData.get(position).get("user_id"));
				startActivity(intentDistance);
				break;
		}
	}

	@Override
	public void onApplyClick(int position, View v) {
		// Applies to the clicked passenger match with type 1. The row's id field is sent as
		// info_id, unlike driver invites, which use the row's info_id field.
		InviteDriversInterface("https://www.rideshare.example:8080/v1/index.php?r=default/owner/inviteowner",application.getUid(),application.getToken(), info_id,passengerPerfectData.get(position).get("id"), 1, passengerPerfectData.get(position));
	}

	@Override
	public void onPassengerClick(int position, View v) {
		Intent intent = new Intent(MatchingResultActivity.this, UserInfoActivity.class);
		intent.putExtra("id", passengerPerfectData.get(position).get("user_id"));
		startActivity(intent);
	}

	/**
	 * The handler is created on the main thread, so list and adapter updates run there whatever
	 * thread the callback uses. Every message, including failures and invite results, first
	 * dismisses the wait dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			super.handleMessage(msg);
			Bundle bundle;
			Object object;
			switch (msg.what) {
				case DRIVERSGROUPDATASUCCESS:
					logoGroup++;
					object = msg.obj;
					bundle = (Bundle) object;
					// The parsed result must be a Bundle whose lvlist entry is an ArrayList of row
					// maps; other types fail the cast. New rows are appended, never replaced, so
					// positions from earlier pages stay valid.
					driversGroupData.addAll((ArrayList<Map<String, String>>) bundle
							.getSerializable("lvlist"));
					adapterGroup.refreshData(driversGroupData);
					lvDriversGroup.onLoadMoreComplete();
					break;
				case DRIVERSGROUPDATAFAILURE:
					lvDriversGroup.onLoadMoreComplete();
					break;
				case DRIVERSDISTANCEDATASUCCESS:
					logoDistance++;
					Object driversDistanceObject = msg.obj;
					Bundle driversDistanceBundle = (Bundle) driversDistanceObject;
					driversDistanceData.addAll((ArrayList<Map<String, String>>) driversDistanceBundle
							.getSerializable("lvlist"));
					adapterDistance.refreshData(driversDistanceData);
					lvDriversDistance.onLoadMoreComplete();
					break;
				case DRIVERSDISTANCEDATAFAILURE:
					lvDriversDistance.onLoadMoreComplete();
					break;
				case PASSENGERPERFECTDATASUCCESS:
					logoPerfect++;
					Object passenerPerfectObject = msg.obj;
					Bundle passenerPerfectBundle = (Bundle) passenerPerfectObject;
					passengerPerfectData.addAll((ArrayList<Map<String, String>>) passenerPerfectBundle
							.getSerializable("lvlist"));
					adapterPerfect.refreshData(passengerPerfectData);
					lvPassengerPerfect.onLoadMoreComplete();
					break;
				case PASSENGERPERFECTDATAFAILURE:
					lvPassengerPerfect.onLoadMoreComplete();
					break;
					// A successful invite from either list opens the popup; failures show nothing
					// beyond the dismissed wait dialog.
					case INVITESUCCESS:
						showPopupDialog();
						break;
					case INVITEFAILURE:
						break;
				case PASSENGERINVITESUCCESS:
					showPopupDialog();
					break;
				case PASSENGERINVITEFAILURE:
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 接受数据回调
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String requestResult, int resultCode, int logo, Object data) {
			// logo is the tag each request passed to requestGetOrPost. Result code 10000 sends the
			// success message and 40001 the failure message. Any other code sends nothing, so
			// neither the wait dialog nor the load-more state is cleared by this response.
			Message msg = new Message();
			switch (logo) {
				case 10076:
					switch (resultCode) {
						case 10000:
							msg.what = DRIVERSGROUPDATASUCCESS;
							msg.obj = ParserUtil.matchingJSON(requestResult);
							;
							mHandler.sendMessage(msg);
							break;
						case 40001:
							msg.what = DRIVERSGROUPDATAFAILURE;
							mHandler.sendMessage(msg);
							break;
						default:
							break;
					}
					break;
				case 10078:
					switch (resultCode) {
						case 10000:
							msg.what = DRIVERSDISTANCEDATASUCCESS;
							msg.obj = ParserUtil.matchingJSON(requestResult);
							;
							mHandler.sendMessage(msg);
							break;
						case 40001:
							msg.what = DRIVERSDISTANCEDATAFAILURE;
							mHandler.sendMessage(msg);
							break;
						default:
							break;
					}
					break;
				case 10079:
					switch (resultCode) {
						case 10000:
							msg.what = PASSENGERPERFECTDATASUCCESS;
							msg.obj = ParserUtil.matchingJSON(requestResult);
							mHandler.sendMessage(msg);
							break;
						case 40001:
							msg.what = PASSENGERPERFECTDATAFAILURE;
							mHandler.sendMessage(msg);
							break;
						default:
							break;
					}
					break;
				case 10080:
					switch (resultCode) {
						case 10000:
							msg.what = INVITESUCCESS;
							// data is the row map given to InvitePassengerInterface, returned here
							// unchanged by the request layer.
							msg.obj = ParserUtil.driversreachJSON(requestResult);
							mHandler.sendMessage(msg);
							String uid = application.getUid();
							String order_id = info_id;
							String info_id = (String) ((Map) data).get("user_id");
							String invite_id = (String) ((Map) data).get("id");
							break;
						case 40001:
							msg.what = INVITEFAILURE;
							mHandler.sendMessage(msg);
							break;
						default:
							break;
					}
					break;
				case 10081:
					switch (resultCode) {
						case 10000:
							msg.what = PASSENGERINVITESUCCESS;
							msg.obj = ParserUtil.driversreachJSON(requestResult);
							mHandler.sendMessage(msg);
							String uid = application.getUid();
							String order_id = info_id;
							String info_id = (String) ((Map) data).get("user_id");
							String invite_id = (String) ((Map) data).get("id");
							break;
						case 40001:
							msg.what = PASSENGERINVITEFAILURE;
							mHandler.sendMessage(msg);
							break;
						default:
							break;
					}
					break;
			}
		}
	};

	/**
	 * Appends the query to a URL that already has a query string, so each parameter starts with an
	 * ampersand. For example, page 1 with state 2 gives a URL ending in state=2, the info_id, and
	 * page=1. type becomes the tag that callbackData switches on.
	 */
	private void driversmatchingResultsInterface(String url, String uid, String token, String info_id, int page, int state, int type) {
		showWaitDialog();
		url = url + "&" + "uid=" + uid + "&token=" + token + "&state=" + state + "&info_id=" + info_id + "&page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), type, null);
	}

	/**
	 * Builds the same query as the driver variant. Only the caller's URL, state and tag differ.
	 */
	private void passengermatchingResultsInterface(String url, String uid, String token, String info_id, int page, int state, int type) {
		showWaitDialog();
		url = url + "&" + "uid=" + uid + "&token=" + token + "&state=" + state + "&info_id=" + info_id + "&page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), type, null);
	}

    /**
     * Responses come back under tag 10080, with the clicked row passed through as data.
     */
    private void InvitePassengerInterface(String url, String uid, String token, String order_id, String info_id, Object data) {
        showWaitDialog();
        url = url + "&" + "uid=" + uid + "&token=" + token + "&order_id=" + order_id + "&info_id=" + info_id;
        AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), 10080, data);
    }

    /**
     * Adds status as the type parameter, and responses come back under tag 10081.
     */
    private void InviteDriversInterface(String url, String uid, String token, String order_id, String info_id, int status, Object data) {
        showWaitDialog();
        url = url + "&" + "uid=" + uid + "&token=" + token + "&order_id=" + order_id + "&info_id=" + info_id + "&type=" + status;
        AnsynHttpRequest.requestGetOrPost(2, this, url, null, callbackData, GlobalVariables.getRequestQueue(this), 10081, data);
    }
	/**
	 * ViewPager适配器
	 *
	 */
	class MatchPagerAdapter extends PagerAdapter {

		/**
		 * Pages in display order. The index into this list is the page position.
		 */
		public List<CustomListView> mListViews;

		public MatchPagerAdapter(List<CustomListView> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Only detaches the view. instantiateItem adds the same instance back, so each list keeps
		 * its loaded rows across page changes.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the list views themselves, so identity comparison is enough.
			return arg0 == (arg1);
		}
	}
}
