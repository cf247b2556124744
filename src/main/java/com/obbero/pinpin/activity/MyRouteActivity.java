/*
 * Shows the user's carpool routes in four swipeable tabs: invitations, applications, ongoing and
 * completed. Each tab is a paged list filled from the server, and each row has actions. Every
 * request goes through a private request method that tags it with a request id; callbackData turns
 * that id and the result code into a Message, and mHandler then updates the matching data list and
 * adapter or opens another screen. Driver or passenger endpoints are chosen per call from
 * application.isAccessType(). Navigation runs in order: a location fix, then route planning, then
 * the navigation screen for the row saved in NaviPosition.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.RouteAdapter;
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
 * 我的路线
 */
public class MyRouteActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AMapNaviListener, RouteAdapter.OnUserInfoClickListener, RouteAdapter.OnDetailsClickListener, RouteAdapter.OnCancelClickListener, RouteAdapter.OnAcceptClickListener, RouteAdapter.OnRefuseClickListener, RouteAdapter.OnNaviClickListener, RouteAdapter.OnCommentClickListener, RouteAdapter.OnPhoneClickListener, RouteAdapter.OnConfirmationClickListener, RouteAdapter.OnPaymentClickListener {

    /**
     * Display size in pixels, filled once in inits; only its width is used, to size the tab
     * indicator.
     */
    private Point outSize; // 屏幕尺寸
    private ViewPager viewpager;
    private TextView tvRouteInvite, tvRouteApply, tvRouteBeing, tvRouteDone;
    private ImageView ivLine;
    /**
     * Width of one tab in pixels, a quarter of the screen width. The indicator for tab k sits at
     * LENGTH * k.
     */
    private int LENGTH; // 横线的长度
    /**
     * Set just before a tab click moves the pager, so onPageSelected knows the tabs are already
     * updated and only has to clear this flag.
     */
    private boolean isManul;// 是否是手动滑动
    /**
     * Current horizontal offset of the indicator line from its laid-out position. Each animation
     * starts from this value, so it must be updated after every switch.
     */
    private int currentIndicatorPosition = 0;// 当前横线的位置
    private PopupWindow pw;
    /**
     * Intent extra key read in onResume to pick the starting tab. The four values below are both
     * pager positions and the tab index passed to each adapter's listeners.
     */
    public static final String TYPE_TAB_INDEX = "type_tab_index";
    public static final int TYPE_TAB_INVITE = 0;
    public static final int TYPE_TAB_APPLY = 1;
    public static final int TYPE_TAB_BEING = 2;
    public static final int TYPE_TAB_DONE = 3;
    /**
     * One adapter per tab, in tab order. mHandler refreshes each one with its own accumulated data
     * list.
     */
    private RouteAdapter DPMyadapter;
    private RouteAdapter DPapplyadapter;
    private RouteAdapter DPconductadapter;
    private RouteAdapter DPCompleteadapter;
    /**
     * The four list views become the pager pages in inits, in the same order as the TYPE_TAB_*
     * values.
     */
    CustomListView lvDriversOrPassengerMy;
    CustomListView lvDriversOrPassengerApply;
    CustomListView lvDriversOrPassengerConduct;
    CustomListView lvDriversOrPassengerComplete;
    /**
     * Confirmation popup shared by cancel-invite and refuse-application. showCancelDialog rebuilds
     * it each time it opens.
     */
    private PopupWindow CancelDialog;// 取消dialog
    private ProgressDialog mGPSProgressDialog;
    private ProgressDialog mRouteCalculatorProgressDialog;
    /**
     * Row index in the ongoing list whose navigation was requested. onCalculateRouteSuccess reads
     * that row once the route is ready.
     */
    private int NaviPosition = 0;
    /**
     * Created only on the first navigation attempt, so onDestroy must check it for null before
     * releasing it.
     */
    private LocationManagerProxy mLocationManger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_route);
        Utils.addActivity(this);
        setTitle("我的路线", true, 0, "首页", false, -1, -1);
        // All views, adapters and first page requests are set up after the layout is inflated,
        // because inits looks up views by id.
        inits();

    }

    /**
     * Builds the tab strip, the four lists and their adapters, sends the first page request for
     * each list, then attaches the pager. The adapters must exist before the requests go out,
     * because mHandler calls refreshMYData on them when pages arrive.
     */
    @SuppressLint("NewApi")
    private void inits() {
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyRouteActivity.this, HomeActivity.class);
                // REORDER_TO_FRONT brings an existing HomeActivity to the top instead of creating
                // a second one. This screen is not finished and stays in the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        outSize = new Point();
        // getSize writes the display width and height into outSize, in pixels.
        getWindowManager().getDefaultDisplay().getSize(outSize);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        tvRouteInvite = (TextView) findViewById(R.id.tv_route_tab_invite);
        tvRouteApply = (TextView) findViewById(R.id.tv_route_tab_apply);
        tvRouteBeing = (TextView) findViewById(R.id.tv_route_tab_being);
        tvRouteDone = (TextView) findViewById(R.id.tv_route_tab_done);
        tvRouteInvite.setOnClickListener(this);
        tvRouteApply.setOnClickListener(this);
        tvRouteBeing.setOnClickListener(this);
        tvRouteDone.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = ivLine.getLayoutParams();
        // Example: a 1080 px wide screen gives LENGTH 270, so the indicator is 270 px wide and
        // sits at 0, 270, 540 or 810.
        LENGTH = outSize.x / 4;
        layoutParams.width = LENGTH;
        ivLine.setLayoutParams(layoutParams);
        // Pager pages are taken from this list in insertion order, so the add order below fixes
        // which tab shows which list.
        List<ListView> listviews = new ArrayList<ListView>();
        // 我的
        lvDriversOrPassengerMy = new CustomListView(MyRouteActivity.this);
        lvDriversOrPassengerMy.setDivider(getResources().getDrawable(R.color.light_white));
        // The 10 dp row gap is converted to pixels for this screen's density before it is applied.
        lvDriversOrPassengerMy.setDividerHeight(Utils.dip2px(MyRouteActivity.this, 10));
        lvDriversOrPassengerMy.setFooterDividersEnabled(false);
        // Pull-to-refresh is off and load-more is on. mHandler calls onLoadMoreComplete for this
        // list after both success and failure replies.
        lvDriversOrPassengerMy.setCanRefresh(false);
        lvDriversOrPassengerMy.setCanLoadMore(true);
        lvDriversOrPassengerMy.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The start point is read again on each load, so a location fix taken for
                // navigation also changes later page queries. logoMY is the next page number:
                // after the first page succeeds it is 2, so the next scroll asks for page 2.
                LatLonPoint mStartPoint = application.getStartPoint();
                if (application.isAccessType()) {
                    // 司机
                    driversInvitationInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/orderPublishedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoMY);

                } else {
                    // 乘客
                    passengerInvitationInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/orderPublishedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoMY);
                }

            }
        });
        // The tab index given with each listener comes back as the logo argument of the callback,
        // which selects the data list that position refers to. The invitation tab takes user-info,
        // details and cancel clicks.
        DPMyadapter = new RouteAdapter(MyRouteActivity.this, application.isAccessType());
        DPMyadapter.setOnUserInfoClickListener(this, 0);
        DPMyadapter.setonDetailsClickListener(this, 0);
        DPMyadapter.setonCancelClickListener(this, 0);
        lvDriversOrPassengerMy.setAdapter(DPMyadapter);

        // 申请
        lvDriversOrPassengerApply = new CustomListView(MyRouteActivity.this);
        lvDriversOrPassengerApply.setDivider(getResources().getDrawable(R.color.light_white));
        lvDriversOrPassengerApply.setDividerHeight(Utils.dip2px(MyRouteActivity.this, 10));
        lvDriversOrPassengerApply.setFooterDividersEnabled(false);
        lvDriversOrPassengerApply.setCanRefresh(false);
        lvDriversOrPassengerApply.setCanLoadMore(true);
        lvDriversOrPassengerApply.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Same paging as the invitation list, but using logoAPPLY and the applied-orders
                // endpoints.
                LatLonPoint mStartPoint = application.getStartPoint();
                if (application.isAccessType()) {
                    // 司机
                    driversApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/orderAppliedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoAPPLY);

                } else {
                    // 乘客
                    passengerApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/orderAppliedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoAPPLY);
                }

            }
        });
        // The applications tab takes accept and refuse clicks in addition to user info and
        // details.
        DPapplyadapter = new RouteAdapter(MyRouteActivity.this, application.isAccessType());
        DPapplyadapter.setOnUserInfoClickListener(this, 1);
        DPapplyadapter.setonDetailsClickListener(this, 1);
        DPapplyadapter.setonAcceptClickListener(this, 1);
        DPapplyadapter.setonRefuseClickListener(this, 1);
        lvDriversOrPassengerApply.setAdapter(DPapplyadapter);

        // 进行
        lvDriversOrPassengerConduct = new CustomListView(MyRouteActivity.this);
        lvDriversOrPassengerConduct.setDivider(getResources().getDrawable(R.color.light_white));
        lvDriversOrPassengerConduct.setDividerHeight(Utils.dip2px(MyRouteActivity.this, 10));
        lvDriversOrPassengerConduct.setFooterDividersEnabled(false);
        lvDriversOrPassengerConduct.setCanRefresh(false);
        lvDriversOrPassengerConduct.setCanLoadMore(true);
        lvDriversOrPassengerConduct.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Same paging, using logoCONDUCT and the not-completed-deals endpoints.
                LatLonPoint mStartPoint = application.getStartPoint();
                if (application.isAccessType()) {
                    // 司机
                    driversOngoingInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/dealNotCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCONDUCT);

                } else {
                    // 乘客
                    passengerOngoingInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/dealNotCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCONDUCT);
                }

            }
        });
        // The ongoing tab is the only one wired for navigation, phone, arrival confirmation and
        // payment. Those callbacks all read DriversOrPassengerConductData.
        DPconductadapter = new RouteAdapter(MyRouteActivity.this, application.isAccessType());
        DPconductadapter.setOnUserInfoClickListener(this, 2);
        DPconductadapter.setonDetailsClickListener(this, 2);
        DPconductadapter.setonNaviClickListener(this, 2);
        DPconductadapter.setonPhoneClickListener(this, 2);
        DPconductadapter.setonConfirmationClickListener(this, 2);
        DPconductadapter.setonPaymentClickListener(this, 2);
        lvDriversOrPassengerConduct.setAdapter(DPconductadapter);

        // 完成
        lvDriversOrPassengerComplete = new CustomListView(MyRouteActivity.this);
        lvDriversOrPassengerComplete.setDivider(getResources().getDrawable(R.color.light_white));
        lvDriversOrPassengerComplete.setDividerHeight(Utils.dip2px(MyRouteActivity.this, 10));
        lvDriversOrPassengerComplete.setFooterDividersEnabled(false);
        lvDriversOrPassengerComplete.setCanRefresh(false);
        lvDriversOrPassengerComplete.setCanLoadMore(true);
        lvDriversOrPassengerComplete.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                // Same paging, using logoCOMPLETE and the completed-deals endpoints.
                LatLonPoint mStartPoint = application.getStartPoint();
                if (application.isAccessType()) {
                    // 司机
                    driversCompleteInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/dealWasCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCOMPLETE);
                    
                } else {
                    // 乘客
                    passengerCompleteInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/dealWasCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCOMPLETE);
                }
                
            }
        });
        // The completed tab adds only the comment action.
        DPCompleteadapter = new RouteAdapter(MyRouteActivity.this, application.isAccessType());
        DPCompleteadapter.setOnUserInfoClickListener(this, 3);
        DPCompleteadapter.setonDetailsClickListener(this, 3);
        DPCompleteadapter.setonCommentClickListener(this, 3);
        lvDriversOrPassengerComplete.setAdapter(DPCompleteadapter);
        
        listviews.add(lvDriversOrPassengerMy);
        listviews.add(lvDriversOrPassengerApply);
        listviews.add(lvDriversOrPassengerConduct);
        listviews.add(lvDriversOrPassengerComplete);
        // Precondition: application must already hold a start point, since its longitude and
        // latitude are read without a null check.
        LatLonPoint mStartPoint = application.getStartPoint();
        if (application.isAccessType()) {
            // 司机
            driversInvitationInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/orderPublishedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoMY);
            driversApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/orderAppliedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoAPPLY);
            driversOngoingInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/dealNotCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCONDUCT);
            driversCompleteInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/dealWasCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCOMPLETE);
        } else {
            // 乘客
            passengerInvitationInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/orderPublishedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoMY);
            passengerApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/orderAppliedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoAPPLY);
            passengerOngoingInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/dealNotCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCONDUCT);
            passengerCompleteInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/dealWasCompletedGet", application.getUid(), application.getToken(), mStartPoint.getLongitude() + "", mStartPoint.getLatitude() + "", logoCOMPLETE);
        }
        // The pager shows the four list views themselves as its pages.
        PagerAdapter pagerAdapter = new RoutePagerAdapter(listviews);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOnPageChangeListener(this);
        // Marks the invitation tab as current. The indicator animates from 0 to 0, so it stays in
        // place.
        switchTabText(TYPE_TAB_INVITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent returns the launching intent on every resume, so a tab given through
        // TYPE_TAB_INDEX is selected again each time the screen comes back.
        Intent intent = getIntent();
        if (intent.hasExtra(TYPE_TAB_INDEX)) {
            int index = intent.getIntExtra(TYPE_TAB_INDEX, 0);
            // Moving the pager triggers onPageSelected. With isManul false, that callback runs
            // switchTabText, so the tabs and indicator follow.
            viewpager.setCurrentItem(index);
        }
    }

    /**
     * Marks one tab as current by disabling its text view and enabling the other three, moves the
     * pager, and slides the indicator. Values outside 0 to 3 match no case and change nothing.
     */
    private void switchTabText(int type) {
        switch (type) {
        case TYPE_TAB_INVITE:
            tvRouteInvite.setEnabled(false);
            tvRouteApply.setEnabled(true);
            tvRouteBeing.setEnabled(true);
            tvRouteDone.setEnabled(true);
            viewpager.setCurrentItem(type);
            // The animation runs from the stored offset to the new one before the field is
            // updated. Example with LENGTH 270: going from the applications tab to the invitation
            // tab slides from 270 to 0.
            ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH * TYPE_TAB_INVITE));
            currentIndicatorPosition = LENGTH * TYPE_TAB_INVITE;
            break;
        case TYPE_TAB_APPLY:
            tvRouteInvite.setEnabled(true);
            tvRouteApply.setEnabled(false);
            tvRouteBeing.setEnabled(true);
            tvRouteDone.setEnabled(true);
            viewpager.setCurrentItem(type);
            // From the invitation tab this slides from 0 to 270. From the completed tab it slides
            // from 810 back to 270.
            ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH * TYPE_TAB_APPLY));
            currentIndicatorPosition = LENGTH * TYPE_TAB_APPLY;
            break;
        case TYPE_TAB_BEING:
            tvRouteInvite.setEnabled(true);
            tvRouteApply.setEnabled(true);
            tvRouteBeing.setEnabled(false);
            tvRouteDone.setEnabled(true);
            viewpager.setCurrentItem(type);
            // The target offset is twice LENGTH, for example 540 on a 1080 px screen.
            ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH * TYPE_TAB_BEING));
            currentIndicatorPosition = LENGTH * TYPE_TAB_BEING;
            break;
        case TYPE_TAB_DONE:
            tvRouteInvite.setEnabled(true);
            tvRouteApply.setEnabled(true);
            tvRouteBeing.setEnabled(true);
            tvRouteDone.setEnabled(false);
            viewpager.setCurrentItem(type);
            // The target offset is three times LENGTH, which puts the indicator under the last
            // quarter of the screen.
            ivLine.startAnimation(getAnimation(currentIndicatorPosition, LENGTH * TYPE_TAB_DONE));
            currentIndicatorPosition = LENGTH * TYPE_TAB_DONE;
            break;
        }
    }

    /**
     * TranslateAnimation offsets are relative to the view's laid-out position, which never
     * changes. That is why the start must be the previous offset. fillAfter keeps the view at the
     * end offset once the 200 ms run is over.
     */
    private Animation getAnimation(float fromXValue, float toXValue) {
        Animation animation = new TranslateAnimation(fromXValue, toXValue, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_route_tab_invite:
            // The flag must be set before switchTabText, because its setCurrentItem call can fire
            // onPageSelected at once. The flag stops that callback from switching the tabs a
            // second time.
            isManul = true;
            switchTabText(TYPE_TAB_INVITE);
            break;
        case R.id.tv_route_tab_apply:
            isManul = true;

            switchTabText(TYPE_TAB_APPLY);
            break;
        case R.id.tv_route_tab_being:
            isManul = true;

            switchTabText(TYPE_TAB_BEING);
            break;
        case R.id.tv_route_tab_done:
            isManul = true;

            switchTabText(TYPE_TAB_DONE);
            break;
        default:
            break;
        }
    }

    /**
     * Pager adapter over a fixed list of pages. The pages are the ListView objects themselves, so
     * each one keeps its adapter and loaded rows whenever it is added again.
     */
    class RoutePagerAdapter extends PagerAdapter {

        public List<ListView> mListViews;

        public RoutePagerAdapter(List<ListView> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page from the pager only. The view stays in mListViews so instantiateItem
         * can add the same instance again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            // Always four pages, as built in inits.
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the views themselves, so a reference comparison is enough.
            return view == object;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 不做处理
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe leaves isManul false, so the tabs and indicator follow the new page. After a tab
        // click the flag is only cleared, because switchTabText has already run.
        if (!isManul) {
            switchTabText(position);
        } else {
            isManul = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 不做处理
    }

    /**
     * Toggles the popup: a call while it is showing closes it, and a call while it is hidden
     * builds a new one from the layout and shows it.
     */
    private void showPopupDialog() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite, null);
            pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button btnToMatch = (Button) view.findViewById(R.id.btn_to_match);
            Button btnToRoute = (Button) view.findViewById(R.id.btn_to_route);
            // Both buttons report to this activity's onClick, which switches on the view id.
            btnToMatch.setOnClickListener(this);
            btnToRoute.setOnClickListener(this);
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            pw.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // With outside-touchable set, a touch outside the popup arrives as
                    // ACTION_OUTSIDE. Consuming it closes the popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        pw.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // A non-null background is what lets a PopupWindow react to outside touches and the
            // back key on older platform versions.
            pw.setBackgroundDrawable(new BitmapDrawable());
            // Anchored to the window's root view and centred, so the popup does not depend on any
            // one row's position.
            pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    // 我的（取消邀请）
    protected void showCancelDialog(final int position, final int logoType, String title) {
        // Toggles the confirmation popup. A call while it shows closes it; otherwise it is built
        // with the given title, and position and logoType are captured for the OK button. logoType
        // 0 (TYPE_TAB_INVITE) cancels an invitation from the first list, and 1 (TYPE_TAB_APPLY)
        // rejects an application from the second list.
        if (CancelDialog != null && CancelDialog.isShowing()) {
            CancelDialog.dismiss();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_route_cancel_invite, null);
            CancelDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvtitle = (TextView) view.findViewById(R.id.textView2);
            Button btnOk = (Button) view.findViewById(R.id.btn_cancel_invite_ok);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_invite_cancel);
            tvtitle.setText(title);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The role is read at click time. positionlogo is set before the request so
                    // the reply's arg1 names this row, and mHandler removes that index on success.
                    boolean type = application.isAccessType();
                    positionlogo = position;
                    if (logoType == TYPE_TAB_INVITE) {
                        if (type) {
                            // act_id comes from the invitation list row. Driver and passenger use
                            // different endpoints and request ids, 10065 and 10066, which lead to
                            // separate handler cases.
                            driversCancelDisinvitedInterface("https://api.carpool.example:8080/v1/index.php?r=default/circuit/cancelInvite", application.getUid(), application.getToken(), DriversOrPassengerMyData.get(position).get("act_id"));

                        } else {
                            passengerCancelDisinvitedInterface("https://api.carpool.example:8080/v1/index.php?r=default/line/cancelInvite", application.getUid(), application.getToken(), DriversOrPassengerMyData.get(position).get("act_id"));
                        }
                    } else if (logoType == TYPE_TAB_APPLY) {
                        if (type) {
                            // Driver and passenger rejections send the same path but different
                            // request ids, 10069 and 10070, so the reply reaches the matching
                            // handler case.
                            driverSrejectApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/circuit/refuseApply", application.getUid(), application.getToken(), DriversOrPassengerApplyData.get(position).get("act_id"));

                        } else {
                            passengerSrejectApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/circuit/refuseApply", application.getUid(), application.getToken(), DriversOrPassengerApplyData.get(position).get("act_id"));
                        }
                    }
                    // The popup closes as soon as the request is queued. The row is removed later,
                    // and only on a success reply.
                    CancelDialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CancelDialog.dismiss();
                }
            });

            // Same outside-touch and background setup as showPopupDialog, so a tap outside or the
            // back key closes the confirmation.
            CancelDialog.setOutsideTouchable(true);
            CancelDialog.setFocusable(true);
            CancelDialog.setTouchInterceptor(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        CancelDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            CancelDialog.setBackgroundDrawable(new BitmapDrawable());
            CancelDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Runs in two passes. Without a fix, it requests a location and shows the progress dialog, and
     * the location listener calls back here with mIsGetGPS true. With a fix, it plans the route
     * for the current role. The route callbacks close the dialog, and onCalculateRouteSuccess
     * opens navigation.
     */
    protected void initialNavi() {
        if (!mIsGetGPS) {
            mLocationManger = LocationManagerProxy.getInstance(this);
            // The listener receives the fix. It stores the start point in mNaviStart and
            // mStartPoints, then calls initialNavi again.
            mLocationManger.requestLocationData("lbs", -1, 15, mLocationListener);
            showGPSProgressDialog();
        } else {
            // The flag is cleared first, so the next navigation click asks for a fresh fix instead
            // of reusing this one.
            mIsGetGPS = false;
            // Registers this activity so onCalculateRouteSuccess and onCalculateRouteFailure reach
            // it.
            AMapNavi.getInstance(this).setAMapNaviListener(this);
            if (application.isAccessType()) {
                // A driver gets a driving route from the single start point to the single end
                // point, with no waypoints, using the default strategy. A false return means the
                // calculation was not started, so the dialog is closed here because no route
                // callback will do it.
                boolean isSuccess = AMapNavi.getInstance(this).calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);

                if (!isSuccess) {
                    ToastUtil.makeShortText(this, getResources().getString(R.string.http_request_failed));
                    dissmissGPSProgressDialog();
                }
            } else {
                // A passenger gets a walking route between the same start and end points, passed
                // as single points rather than lists.
                boolean isSuccess = AMapNavi.getInstance(this).calculateWalkRoute(mNaviStart, mNaviEnd);

                if (!isSuccess) {
                    ToastUtil.makeShortText(this, getResources().getString(R.string.http_request_failed));
                    dissmissGPSProgressDialog();
                }
            }
        }
    }

    /**
     * One dialog instance is reused across attempts. It is cancelable, so the user can dismiss it
     * while the fix or route is pending.
     */
    private void showGPSProgressDialog() {
        if (mRouteCalculatorProgressDialog == null) {
            mRouteCalculatorProgressDialog = new ProgressDialog(this);
        }
        mRouteCalculatorProgressDialog.setMessage("正在规划路线");
        mRouteCalculatorProgressDialog.setCancelable(true);
        mRouteCalculatorProgressDialog.show();
    }

    private void dissmissGPSProgressDialog() {
        // Guarded because a route failure can arrive before the dialog was ever created.
        if (mRouteCalculatorProgressDialog != null) {
            mRouteCalculatorProgressDialog.dismiss();
        }
    }

    /**
     * Start is the last location fix, and end is the selected ongoing row's start coordinates. The
     * two lists hold those same single points for the driving-route call.
     */
    private NaviLatLng mNaviStart = null;
    private NaviLatLng mNaviEnd = null;
    /**
     * Tells initialNavi which pass it is in: false means a fix is still needed, true means a route
     * can be planned.
     */
    private boolean mIsGetGPS;
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();

    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    // 定位的监听
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        
        @Override
        public void onLocationChanged(Location location) {

        }
        
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A fix counts only when it is non-null and its error code is 0. Besides the
            // navigation start, it updates the application's city code, city name, start point and
            // address, so later list requests use the new position.
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
                // 直接使用此经纬度即可
                mIsGetGPS = true;
                mNaviStart = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                mStartPoints.clear();
                mStartPoints.add(mNaviStart);
                application.setCitycode(amapLocation.getCityCode());
                application.setCitycodeName(amapLocation.getCity());
                // LatLonPoint takes latitude first, matching the NaviLatLng built above.
                application.setStartPoint(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
                application.setAddress(amapLocation.getAddress());
                // Re-entering with mIsGetGPS now true moves on to route planning.
                initialNavi();
            } else {
                // On a failed fix only a toast is shown, and initialNavi is not re-entered.
                ToastUtil.makeShortText(MyRouteActivity.this, "定位出现异常");
            }
        }
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            
        }
        
        @Override
        public void onProviderEnabled(String provider) {
            
        }
        
        @Override
        public void onProviderDisabled(String provider) {
            
        }
    };

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        // A failed calculation only closes the progress dialog, so the user stays on this screen.
        dissmissGPSProgressDialog();
    }

    @Override
    public void onCalculateRouteSuccess() {
        // The route is ready, so the row saved in NaviPosition is read from the ongoing list and
        // its fields go to the navigation screen. act_id and deal_id both carry the row's id.
        dissmissGPSProgressDialog();
        Map<String, String> map = DriversOrPassengerConductData.get(NaviPosition);
        Intent intent = new Intent(MyRouteActivity.this, NavigationActivity.class);
        // Reorders an existing navigation screen to the front instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putString("act_id", map.get("id"));
        bundle.putString("deal_id", map.get("id"));
        bundle.putString("gender", map.get("gender"));
        bundle.putString("user_logo", map.get("user_logo"));
        bundle.putString("user_name", map.get("user_name"));
        bundle.putString("end_lat", map.get("end_lat"));
        bundle.putString("end_lng", map.get("end_lng"));
        bundle.putString("owner_order_id", map.get("owner_order_id"));
        bundle.putString("pass_order_id", map.get("pass_order_id"));
        bundle.putString("money", map.get("money"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int arg0, String arg1) {

    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onDestroy() {
        // The location manager exists only after a navigation attempt, hence the null check.
        // Updates are removed before the manager is destroyed.
        super.onDestroy();
        if (mLocationManger != null) {
            mLocationManger.removeUpdates(mLocationListener);
            mLocationManger.destory();
        }
        // The navigation singleton is told to drop this listener and is then destroyed together
        // with the screen.
        AMapNavi.getInstance(this).removeAMapNaviListener(this);
        AMapNavi.getInstance(this).destroy();
    }
    
    // 我的第一页
    private ArrayList<Map<String, String>> DriversOrPassengerMyData = new ArrayList<Map<String, String>>();
    /**
     * Message codes for the invitation page reply. Every code below only has to be distinct within
     * mHandler's switch.
     */
    private final int DriversOrPassengerMYSUCCESS = 10001;
    private final int DriversOrPassengerMYFAILURE = 10002;
    /**
     * Next page number for the invitation list. It starts at 1 and is raised only by a successful
     * page, so a failed load asks for the same page again.
     */
    private int logoMY = 1;
    
    /**
     * Rows of the applications list, each a map of string fields such as act_id, id and user_id.
     * The adapter indexes these by the same position it reports in clicks.
     */
    private ArrayList<Map<String, String>> DriversOrPassengerApplyData = new ArrayList<Map<String, String>>();
    private final int DriversOrPassengerApplySUCCESS = 10003;
    private final int DriversOrPassengerApplyFAILURE = 10004;
    /**
     * Next page number for the applications list, following the same rule as logoMY.
     */
    private int logoAPPLY = 1;
    
    /**
     * Rows of the ongoing list, read by navigation, phone, confirmation, payment and arrival
     * handling.
     */
    private ArrayList<Map<String, String>> DriversOrPassengerConductData = new ArrayList<Map<String, String>>();
    private final int DriversOrPassengerConductSUCCESS = 10005;
    private final int DriversOrPassengerConductFAILURE = 10006;
    /**
     * Next page number for the ongoing list.
     */
    private int logoCONDUCT = 1;
    
    /**
     * Rows of the completed list, read by details, user info and comment clicks.
     */
    private ArrayList<Map<String, String>> DriversOrPassengerCompleteData = new ArrayList<Map<String, String>>();
    private final int DriversOrPassengerCompleteSUCCESS = 10007;
    private final int DriversOrPassengerCompleteFAILURE = 10008;
    /**
     * Next page number for the completed list.
     */
    private int logoCOMPLETE = 1;
    
    // 读取个人资料的
    private final int READDATASUCCESS = 10009;
    /**
     * Only READDATASUCCESS has a handler case. A failure message only closes the wait dialog,
     * which every message does.
     */
    private final int READDATAFAILURE = 100010;
    
    /**
     * Shared by all eight detail requests. arg1 carries the tab, so the handler picks the detail
     * screen.
     */
    private final int DETAILSSUCCESS = 100011;
    private final int DETAILSFAILURE = 100012;

    /**
     * Codes for row actions. Their success cases remove row msg.arg1 from the list the action
     * belongs to.
     */
    private final int DRIVERSCANCELSUCCESS = 100013;
    private final int DRIVERSCANCELFAILURE = 100014;

    private final int PASSENGERCANCELSUCCESS = 100021;
    private final int PASSENGERCANCELFAILURE = 100022;

    private final int DRIVERACCEPTSUCCESS = 100015;
    private final int DRIVERACCEPTFAILURE = 100016;

    private final int PASSENGERACCEPTSUCCESS = 100023;
    private final int PASSENGERACCEPTFAILURE = 100024;

    private final int DRIVERRefuseSUCCESS = 100017;
    private final int DRIVERRefuseFAILURE = 100018;

    private final int PASSENGERRefuseSUCCESS = 100025;
    private final int PASSENGERRefuseFAILURE = 100026;

    /**
     * Arrival-confirmation reply codes. Success removes the ongoing row only when the server state
     * is "1".
     */
    private final int COMPLETESUCCESS = 100019;
    private final int COMPLETEFAILURE = 100020;
    /**
     * Index of the row whose cancel, accept, refuse or confirmation request was sent last. The
     * callback copies it into arg1, so it always refers to the most recent action.
     */
    private int positionlogo = 0;
    /**
     * Turns each network reply into a handler message. classId is the request id that the sending
     * method passed, so the outer switch identifies the request and the inner switch the result. A
     * success message carries the parsed Bundle; any other result code sends nothing.
     */
    private ObserverCallBack callbackData = new ObserverCallBack() {

        @Override
        public void back(String str, int encryptionId, int classId,
                Object paramObject) {
            // A fresh Message per reply, since one Message must not be sent twice.
            Message msg = new Message();
            // encryptionId: 10000 成功，40001 失败
            switch (classId) {
            // 司机邀请详情
            case 10054:
                // Detail replies carry the tab in arg1. The parsed Bundle is later passed whole as
                // extras to the detail screen.
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_INVITE;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_INVITE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机我要申请的详情
            case 10055:
                // Driver application details open the application detail view.
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_APPLY;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_APPLY;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要申请详情
            case 10056:
                // This passenger reply sets arg1 to TYPE_TAB_INVITE, so mHandler opens the
                // invitation variant of the detail screen.
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_INVITE;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_INVITE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要邀请详情api
            case 10057:
                // This passenger reply sets arg1 to TYPE_TAB_APPLY, so mHandler opens the
                // application variant.
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_APPLY;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_APPLY;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机我要进行中订单详情
            case 10059:
                // Ongoing-order details for both roles lead to OrderDetailActivity in its undone
                // mode.
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_BEING;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_BEING;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要进行中详情api
            case 10062:
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_BEING;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_BEING;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要填单详情api
            case 10063:
                // Completed-order details for both roles lead to OrderDetailActivity in its done
                // mode.
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_DONE;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_DONE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机我要填单详情api
            case 10064:
                switch (encryptionId) {

                case 10000:
                    msg.what = DETAILSSUCCESS;
                    msg.arg1 = TYPE_TAB_DONE;
                    msg.obj = ParserUtil.insuranceSurplusJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DETAILSFAILURE;
                    msg.arg1 = TYPE_TAB_DONE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机取消邀请
            case 10065:
                // Action replies read positionlogo when the reply arrives, not when the request
                // was sent.
                switch (encryptionId) {

                case 10000:
                    // The cancel, accept and refuse replies all use the same parser. Their handler
                    // cases remove the row without reading the parsed result.
                    msg.what = DRIVERSCANCELSUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversCancelDisinvitedJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DRIVERSCANCELFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客取消邀请
            case 10066:
                switch (encryptionId) {

                case 10000:
                    msg.what = PASSENGERCANCELSUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversCancelDisinvitedJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = PASSENGERCANCELFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机同意申请
            case 10067:
                switch (encryptionId) {

                case 10000:
                    msg.what = DRIVERACCEPTSUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversCancelDisinvitedJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DRIVERACCEPTFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客同意申请
            case 10068:
                switch (encryptionId) {

                case 10000:
                    msg.what = PASSENGERACCEPTSUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversCancelDisinvitedJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = PASSENGERACCEPTFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机拒绝申请
            case 10069:
                switch (encryptionId) {

                case 10000:
                    msg.what = DRIVERRefuseSUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversCancelDisinvitedJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DRIVERRefuseFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客拒绝申请
            case 10070:
                switch (encryptionId) {

                case 10000:
                    msg.what = PASSENGERRefuseSUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversCancelDisinvitedJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = PASSENGERRefuseFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机到达终点
            case 10073:
                switch (encryptionId) {

                // Arrival replies use their own parser. The handler checks its "state" field
                // before removing the row.
                case 10000:
                    msg.what = COMPLETESUCCESS;
                    msg.arg1 = positionlogo;
                    msg.obj = ParserUtil.driversreachJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = COMPLETEFAILURE;
                    msg.arg1 = positionlogo;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机顺路邀请接口
            case 10082:
                // Page replies need no arg1, because each what code already names its list. Driver
                // and passenger replies share the same codes.
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerMYSUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerMYFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客顺路邀请接口
            case 10083:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerMYSUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerMYFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机我要申请接口
            case 10092:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerApplySUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerApplyFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要申请接口
            case 10093:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerApplySUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerApplyFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机我要进行中
            case 10094:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerConductSUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerConductFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要进行中
            case 10095:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerConductSUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerConductFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 司机我要填单
            case 10096:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerCompleteSUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerCompleteFAILURE;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
                }
                break;
            // 乘客我要填单
            case 10102:
                switch (encryptionId) {

                case 10000:
                    msg.what = DriversOrPassengerCompleteSUCCESS;
                    msg.obj = ParserUtil.invitationJSON(str);
                    mHandler.sendMessage(msg);
                    break;
                case 40001:
                    msg.what = DriversOrPassengerCompleteFAILURE;
                    mHandler.sendMessage(msg);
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
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * may touch views. Every message closes the wait dialog first, whatever its code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissWaitDialog();
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
            case DriversOrPassengerMYSUCCESS:

                // The page counter is raised, the new page is appended, and the adapter gets the
                // whole accumulated list. Example: with 10 rows loaded and a page of 10 more,
                // logoMY goes from 2 to 3 and the adapter receives 20 rows.
                logoMY++;
                bundle = (Bundle) msg.obj;
                // The parser is expected to put an ArrayList of row maps under "lvlist". The cast
                // is unchecked, so any other type there fails at this line.
                DriversOrPassengerMyData.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("lvlist"));
                DPMyadapter.refreshMYData(DriversOrPassengerMyData,TYPE_TAB_INVITE);
                lvDriversOrPassengerMy.onLoadMoreComplete();
                break;
            case DriversOrPassengerMYFAILURE:
                // On failure the list leaves its loading state, but the data and page counter stay
                // unchanged.
                lvDriversOrPassengerMy.onLoadMoreComplete();
                break;
            case DriversOrPassengerApplySUCCESS:
                logoAPPLY++;
                bundle = (Bundle) msg.obj;
                DriversOrPassengerApplyData.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("lvlist"));
                DPapplyadapter.refreshMYData(DriversOrPassengerApplyData,TYPE_TAB_APPLY);
                lvDriversOrPassengerApply.onLoadMoreComplete();
                break;
            case DriversOrPassengerApplyFAILURE:
                lvDriversOrPassengerApply.onLoadMoreComplete();
                break;
            case DriversOrPassengerConductSUCCESS:
                logoCONDUCT++;
                bundle = (Bundle) msg.obj;
                DriversOrPassengerConductData.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("lvlist"));
                DPconductadapter.refreshMYData(DriversOrPassengerConductData,TYPE_TAB_BEING);
                lvDriversOrPassengerConduct.onLoadMoreComplete();
                break;
            case DriversOrPassengerConductFAILURE:
                lvDriversOrPassengerConduct.onLoadMoreComplete();
                break;
            case DriversOrPassengerCompleteSUCCESS:
                logoCOMPLETE++;
                bundle = (Bundle) msg.obj;
                DriversOrPassengerCompleteData.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("lvlist"));
                DPCompleteadapter.refreshMYData(DriversOrPassengerCompleteData,TYPE_TAB_DONE);
                lvDriversOrPassengerComplete.onLoadMoreComplete();
                break;
            case DriversOrPassengerCompleteFAILURE:
                lvDriversOrPassengerComplete.onLoadMoreComplete();
                break;
            case READDATASUCCESS:
                // The user info screen opens without any data from the reply.
                Intent i = new Intent(MyRouteActivity.this, UserInfoActivity.class);
                startActivity(i);
                break;
            case DETAILSSUCCESS:
                // Any exception while building the detail intent is printed, and no screen is
                // opened.
                try {
                    bundle = (Bundle) msg.obj;
                    switch (msg.arg1) {
                    case TYPE_TAB_INVITE:
                        // 我要邀请
                        Intent intentMy = new Intent(MyRouteActivity.this, InviteOrApplyDetailActivity.class);
                        // action_key tells the shared detail screen which variant to show. The
                        // parsed details go along as the remaining extras.
                        intentMy.putExtra("action_key", "action_key_type_invite");
                        intentMy.putExtras(bundle);
                        startActivity(intentMy);
                        break;
                    case TYPE_TAB_APPLY:
                        // 我要申请
                        Intent intentApply = new Intent(MyRouteActivity.this, InviteOrApplyDetailActivity.class);
                        intentApply.putExtra("action_key", "action_key_type_apply");
                        intentApply.putExtras(bundle);
                        startActivity(intentApply);
                        break;
                    case TYPE_TAB_BEING:
                        // 我要进行
                        Intent intentconduct = new Intent(MyRouteActivity.this, OrderDetailActivity.class);
                        intentconduct.putExtra("action_key", "action_key_type_undone");
                        intentconduct.putExtras(bundle);
                        startActivity(intentconduct);
                        break;
                    case TYPE_TAB_DONE:
                        // 我要填单
                        Intent intentComplete = new Intent(MyRouteActivity.this, OrderDetailActivity.class);
                        intentComplete.putExtra("action_key", "action_key_type_done");
                        intentComplete.putExtras(bundle);
                        startActivity(intentComplete);
                        break;

                    default:
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMPLETESUCCESS:
                bundle = (Bundle) msg.obj;
                try {
                    // The row leaves the ongoing list only when the server returns state "1". A
                    // missing state throws inside the try, so the row is kept.
                    if (bundle.getString("state").equals("1")) {
                        DriversOrPassengerConductData.remove(msg.arg1);
                        DPconductadapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DRIVERSCANCELSUCCESS:
                // arg1 is an int, so this calls remove by index. Example: positionlogo 2 drops the
                // third row, and the adapter redraws from the same list object.
                DriversOrPassengerMyData.remove(msg.arg1);
                DPMyadapter.notifyDataSetChanged();
                break;
            case PASSENGERCANCELSUCCESS:
                DriversOrPassengerMyData.remove(msg.arg1);
                DPMyadapter.notifyDataSetChanged();
                break;
            case DRIVERACCEPTSUCCESS:
                // Accept and refuse both remove the row from the applications list, for either
                // role.
                DriversOrPassengerApplyData.remove(msg.arg1);
                DPapplyadapter.notifyDataSetChanged();
                break;
            case PASSENGERACCEPTSUCCESS:
                DriversOrPassengerApplyData.remove(msg.arg1);
                DPapplyadapter.notifyDataSetChanged();
                break;
            case DRIVERRefuseSUCCESS:
                DriversOrPassengerApplyData.remove(msg.arg1);
                DPapplyadapter.notifyDataSetChanged();
                break;
            case PASSENGERRefuseSUCCESS:
                DriversOrPassengerApplyData.remove(msg.arg1);
                DPapplyadapter.notifyDataSetChanged();
                break;
            default:
                break;
            }

        };
    };
    @Override
    public void onUserInfoClick(int position, View v, int logoUserInfo) {
        // logoUserInfo is the tab index each adapter was registered with, so it selects the list
        // that position indexes. The row's user_id is passed under the extra "id".
        switch (logoUserInfo) {
        case TYPE_TAB_INVITE:
            // 我的中用户头像点击
            startActivity(new Intent(this, UserInfoActivity.class).putExtra("id", DriversOrPassengerMyData.get(position).get("user_id")));
            break;
        case TYPE_TAB_APPLY:
            // 申请中用户头像点击
            startActivity(new Intent(this, UserInfoActivity.class).putExtra("id", DriversOrPassengerApplyData.get(position).get("user_id")));
            break;
        case TYPE_TAB_BEING:
            // 进行中用户头像点击
            startActivity(new Intent(this, UserInfoActivity.class).putExtra("id", DriversOrPassengerConductData.get(position).get("user_id")));
            break;
        case TYPE_TAB_DONE:
            // 完成中用户头像点击
            startActivity(new Intent(this, UserInfoActivity.class).putExtra("id", DriversOrPassengerCompleteData.get(position).get("user_id")));
            break;

        default:
            break;
        }

    }

    @Override
    public void onDetailsClick(int position, View v, int logo) {
        // Sends a detail request for the clicked row. The role picks the endpoint and request id,
        // and the reply reaches mHandler as DETAILSSUCCESS with the tab in arg1. Needs a stored
        // start point, just like the list requests.
        boolean type = application.isAccessType();
        LatLonPoint mStartPoint = application.getStartPoint();
        switch (logo) {
        case TYPE_TAB_INVITE:
            if (type) {
                // 司机
                insuranceSurplus("https://api.carpool.example:8080/v1/index.php?r=default/circuit/inviteDetail",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "", DriversOrPassengerMyData.get(position)
                                .get("order_id"), DriversOrPassengerMyData.get(
                                position).get("id"));

            } else {
                // The passenger branch sends the same two row fields, order_id and id, as the
                // driver branch, through the passenger request id 10056.
                passengerTakeApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/line/applyDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "", DriversOrPassengerMyData.get(position)
                                .get("order_id"), DriversOrPassengerMyData.get(
                                position).get("id"));
            }
            break;
        case TYPE_TAB_APPLY:
            // 申请详情
            if (type) {
                // 司机
                driversTakeApplyInterface(
                        "https://api.carpool.example:8080/v1/index.php?r=default/circuit/applyDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "", DriversOrPassengerApplyData.get(position)
                                .get("id"));
            } else {
                // 乘客我要邀请详情
                passengerInviteMyInterface(
                        "https://api.carpool.example:8080/v1/index.php?r=default/line/inviteDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "", DriversOrPassengerApplyData.get(position)
                                .get("id"));

            }
            // Application details send only the row id, under the parameter name order_id.
            break;
        case TYPE_TAB_BEING:
            // 进行中
            if (type) {
                driversOngoingOrderDetailsInterface(
                        "https://api.carpool.example:8080/v1/index.php?r=default/circuit/orderDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "",
                        DriversOrPassengerConductData.get(position).get("id"));

            } else {
                // 乘客进行中订单详情
                passengerOngoingOrderDetailsInterface(
                        "https://api.carpool.example:8080/v1/index.php?r=default/line/orderDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "",
                        DriversOrPassengerConductData.get(position).get("id"));
            }
            // Ongoing details send the row id as act_id.
            break;
        case TYPE_TAB_DONE:
            // 填单详情
            if (type) {
                driversFillOrdersDetailsInterface(
                        "https://api.carpool.example:8080/v1/index.php?r=default/circuit/indentDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "", DriversOrPassengerCompleteData.get(position).get("id"));

            } else {
                // 乘客填单详情
                passengerFillOrdersDetailsInterface(
                        "https://api.carpool.example:8080/v1/index.php?r=default/line/indentDetails",
                        application.getUid(), application.getToken(),
                        mStartPoint.getLongitude() + "", mStartPoint
                                .getLatitude()
                                + "", DriversOrPassengerCompleteData.get(position).get("id"));
            }
            // Completed details also send the row id as act_id.
            break;
        default:
            break;
        }
    }

    @Override
    public void onCancelClick(int position, View v, int logo) {
        switch (logo) {
        case TYPE_TAB_INVITE:
            // Confirmation comes first. logoType 0 makes the OK button cancel the invitation in
            // row position.
            showCancelDialog(position, 0, "是否取消邀请");

            break;
        default:
            break;
        }
    }

    @Override
    public void onAcceptClick(int position, View v, int logo) {
        // Accept is sent at once, without a confirmation popup. positionlogo is set first so the
        // reply removes this row.
        boolean type = application.isAccessType();
        positionlogo = position;
        switch (logo) {
        case TYPE_TAB_APPLY:
            if (type) {
                // 司机
                driversSreceiveApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/circuit/acceptApply", application.getUid(), application.getToken(), DriversOrPassengerApplyData.get(position).get("act_id"));

            } else {
                passengerSreceiveApplyInterface("https://api.carpool.example:8080/v1/index.php?r=default/line/acceptApply", application.getUid(), application.getToken(), DriversOrPassengerApplyData.get(position).get("act_id"));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefuseClick(int position, View v, int logo) {
        switch (logo) {
        case TYPE_TAB_APPLY:
            // logoType 1 makes the OK button send a rejection for this row of the applications
            // list.
            showCancelDialog(position, 1, "是否拒绝邀请");
            break;

        default:
            break;
        }
    }

    @Override
    public void onNaviClick(int position, View v, int logo) {
        switch (logo) {
        case TYPE_TAB_BEING:
            // The end point is the ongoing row's start coordinates. A missing or non-numeric value
            // throws here, before navigation begins.
            mEndPoints.clear();
            mNaviEnd = new NaviLatLng(Double.valueOf(DriversOrPassengerConductData.get(position).get("start_lat")), Double.valueOf(DriversOrPassengerConductData.get(position).get("start_lng")));
            mEndPoints.add(mNaviEnd);
            // Saved so onCalculateRouteSuccess reads the same row once planning finishes.
            NaviPosition = position;
            initialNavi();

            break;
        default:
            break;
        }
    }
    
    @Override
    public void onPhoneClick(int position, View v, int logo) {
        switch (logo) {
        case TYPE_TAB_BEING:
            // Uses the phone number stored on the ongoing row.
            Utils.callNumber(MyRouteActivity.this, DriversOrPassengerConductData.get(position).get("user_phone"));
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCommentClick(int position, View v, int logo) {
        switch (logo) {
        case TYPE_TAB_DONE:
            // The comment screen gets the row id as record_id and pass_order_id as info_id.
            Intent intent = new Intent(this, CommentUserActivity.class);
            intent.putExtra("record_id", DriversOrPassengerCompleteData.get(position).get("id"));
            intent.putExtra("info_id", DriversOrPassengerCompleteData.get(position).get("pass_order_id"));
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    public void onConfirmationClick(int position, View v, int logo) {
        // Reads no role and always sends the driver arrival request: pass_order_id as info_id and
        // owner_order_id as order_id. The reply (10073) removes this row through positionlogo when
        // the state is "1".
        positionlogo = position;
        driversReachEndInterface("https://api.carpool.example:8080/v1/index.php?r=default/circuit/affirmDestination", application.getUid(), application.getToken(), DriversOrPassengerConductData.get(position).get("pass_order_id"), DriversOrPassengerConductData.get(position).get("owner_order_id"));
    }
    
    @Override
    public void onPaymentClick(int position, View v, int logo) {
        // The payment screen gets owner_order_id as order_id, pass_order_id as info_id, and the
        // amount, all taken from the ongoing row.
        Intent i = new Intent(this, PayActivity.class);
        i.putExtra("order_id", DriversOrPassengerConductData.get(position).get("owner_order_id"));
        i.putExtra("info_id", DriversOrPassengerConductData.get(position).get("pass_order_id"));
        i.putExtra("money", DriversOrPassengerConductData.get(position).get("money"));
        startActivity(i);
    }
    
    /**
     * 用户信息读取的GET方式实现
     * 
     * @param url
     *            请求地址
     */
    public void requestGETReadData(String url, String id ,final int logo,final int position) {
        // A Volley StringRequest built with only a URL and listeners issues a GET. The id
        // parameter is not used. The success message carries the body, logo and position, which
        // the handler does not read.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Message msg = new Message();
                        msg.what = READDATASUCCESS;
                        msg.obj = response;
                        msg.arg1 = logo;
                        msg.arg2 = position;
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null networkResponse means no HTTP response came back at all, as with
                        // a timeout or no connection. Only then is a toast shown. An HTTP error
                        // status still sends the failure message, without a toast.
                        if (error.networkResponse == null) {
                            ToastUtil
                                    .makeShortText(
                                            MyRouteActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.http_request_failed));
                        }
                        Message msg = new Message();
                        msg.what = READDATAFAILURE;
                        mHandler.sendMessage(msg);
                    }
                });
        // The wait dialog opens before queuing, and mHandler closes it when either message
        // arrives.
        showWaitDialog();
        GlobalVariables.getRequestQueue(getApplicationContext()).add(
                stringRequest);
    }
    
    // 司机邀请详情
    private void insuranceSurplus(String url, String uid, String token,
            String lng, String lat, String order_id ,String info_id) {
        showWaitDialog();
        // The base URL already holds a query string, so the parameters are joined with "&". The
        // last argument, 10054, is the classId that callbackData switches on.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&order_id=" + order_id + "&info_id="+info_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10054, null);
    }
    
    // 司机我要申请详情
    private void driversTakeApplyInterface(String url, String uid,
            String token, String lng, String lat, String order_id) {
        showWaitDialog();
        // The application row id arrives here as order_id. Request id 10055 leads to the driver
        // application-details case.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&order_id=" + order_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10055, null);
    }
    
    // 我要申请详情（乘客）
    private void passengerTakeApplyInterface(String url, String uid,
            String token, String lng, String lat, String order_id ,String info_id) {
        showWaitDialog();
        // Sends both order_id and info_id, like the driver invitation details, but under request
        // id 10056.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&order_id=" + order_id+ "&info_id="+info_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10056, null);
    }
    
    // 我要邀请详情接口（乘客）
    private void passengerInviteMyInterface(String url, String uid,
            String token, String lng, String lat, String order_id) {
        showWaitDialog();
        // Request id 10057 leads to the passenger case, which opens the application detail view.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&order_id=" + order_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10057, null);
    }
    
    // 进行中订单详情（司机）
    private void driversOngoingOrderDetailsInterface(String url, String uid,
            String token, String lng, String lat, String act_id) {
        showWaitDialog();
        // The ongoing row id is sent as act_id. Request id 10059 opens the undone order detail
        // screen.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&act_id=" + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10059, null);
    }
    
    // 进行中订单详情（乘客）
    private void passengerOngoingOrderDetailsInterface(String url, String uid,
            String token, String lng, String lat, String act_id) {
        showWaitDialog();
        // Same parameters as the driver version, with request id 10062.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&act_id=" + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10062, null);
    }
    
    // 乘客我要填单详情接口
    private void passengerFillOrdersDetailsInterface(String url, String uid,
            String token, String lng, String lat, String act_id) {
        showWaitDialog();
        // Request id 10063 leads to the done order detail screen for passengers.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&act_id=" + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10063, null);
    }
    
    // 司机我要填单详情接口
    private void driversFillOrdersDetailsInterface(String url, String uid,
            String token, String lng, String lat, String act_id) {
        showWaitDialog();
        // Request id 10064 leads to the done order detail screen for drivers.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng
                        + "&lat=" + lat + "&act_id=" + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10064, null);
    }
    
    // 司机取消邀请
    private void driversCancelDisinvitedInterface(String url, String uid,
            String token, String act_id) {
        showWaitDialog();
        // Only uid, token and act_id are sent. Request id 10065 removes row positionlogo from the
        // invitation list on success.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&act_id="
                        + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10065, null);
    }

    // 乘客取消邀请
    private void passengerCancelDisinvitedInterface(String url, String uid,
            String token, String act_id) {
        showWaitDialog();
        // Request id 10066 leads to the passenger cancel case, which also removes row positionlogo
        // from the invitation list.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&act_id="
                        + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10066, null);
    }

    // 司机同意申请
    private void driversSreceiveApplyInterface(String url, String uid,
            String token, String act_id) {
        showWaitDialog();
        // Request id 10067 removes row positionlogo from the applications list on success.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&act_id="
                        + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10067, null);
    }

    // 乘客同意申请
    private void passengerSreceiveApplyInterface(String url, String uid,
            String token, String act_id) {
        showWaitDialog();
        // Request id 10068 leads to the passenger accept case, with the same row removal.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&act_id="
                        + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10068, null);
    }

    // 司机拒绝申请
    private void driverSrejectApplyInterface(String url, String uid,
            String token, String act_id) {
        showWaitDialog();
        // Request id 10069 removes row positionlogo from the applications list on success.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&act_id="
                        + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10069, null);
    }

    // 乘客拒绝申请
    private void passengerSrejectApplyInterface(String url, String uid,
            String token, String act_id) {
        showWaitDialog();
        // Request id 10070 leads to the passenger refuse case.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&act_id="
                        + act_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10070, null);
    }

    // 司机到达终点
    private void driversReachEndInterface(String url, String uid, String token,
            String info_id, String order_id) {
        showWaitDialog();
        // Request id 10073 is the only one parsed as an arrival result. Success removes the
        // ongoing row only when its state is "1".
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&info_id="
                        + info_id + "&order_id=" + order_id),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10073, null);
    }
    
    // 司机顺路邀请
    private void driversInvitationInterface(String url, String uid,
            String token, String lng, String lat, int page) {
        showWaitDialog();
        // page comes from logoMY, so the first call asks for page 1 and each later load asks for
        // the page after the last one that succeeded.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat+ "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10082, null);
    }

    // 乘客顺路邀请
    private void passengerInvitationInterface(String url, String uid,
            String token, String lng, String lat ,int page) {
        showWaitDialog();
        // Passenger invitations page the same way, under request id 10083, which shares the
        // handler codes of the driver list.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat + "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10083, null);
    }
    
    // 司机申请
    private void driversApplyInterface(String url, String uid,
            String token, String lng, String lat, int page) {
        showWaitDialog();
        // Applications page by logoAPPLY. Request id 10092 feeds DriversOrPassengerApplyData.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat+ "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10092, null);
    }
    
    // 乘客申请
    private void passengerApplyInterface(String url, String uid,
            String token, String lng, String lat ,int page) {
        showWaitDialog();
        // Request id 10093 feeds the same applications list for passengers.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat + "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10093, null);
    }
    
    // 司机进行中
    private void driversOngoingInterface(String url, String uid,
            String token, String lng, String lat, int page) {
        showWaitDialog();
        // Ongoing deals page by logoCONDUCT. Request id 10094 appends to
        // DriversOrPassengerConductData.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat+ "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10094, null);
    }
    
    // 乘客进行中
    private void passengerOngoingInterface(String url, String uid,
            String token, String lng, String lat ,int page) {
        showWaitDialog();
        // Request id 10095 appends passenger ongoing deals to the same list.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat + "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10095, null);
    }
    
    // 司机完成
    private void driversCompleteInterface(String url, String uid,
            String token, String lng, String lat, int page) {
        showWaitDialog();
        // Completed deals page by logoCOMPLETE. Request id 10096 appends to
        // DriversOrPassengerCompleteData.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat+ "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10096, null);
    }
    
    // 乘客完成
    private void passengerCompleteInterface(String url, String uid,
            String token, String lng, String lat ,int page) {
        showWaitDialog();
        // Request id 10102 appends passenger completed deals to the same list.
        AnsynHttpRequest.requestGetOrPost(2, this,
                (url + "&" + "uid=" + uid + "&token=" + token + "&lng=" + lng + "&lat=" + lat + "&page=" + page),
                null, callbackData, GlobalVariables.getRequestQueue(this),
                10102, null);
    }
}
