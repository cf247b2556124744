package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.CommentAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请或申请详情
 *
 */
public class InviteOrApplyDetailActivity extends MapActivity implements
        View.OnClickListener, RouteSearch.OnRouteSearchListener {

	public static final String ACTION_KEY = "action_key";
	public static final String ACTION_KEY_TYPE_APPLY = "action_key_type_apply";
	public static final String ACTION_KEY_TYPE_INVITE = "action_key_type_invite";
	private ImageLoader mImageLoader;
	// 返回评价列表成功
	private final int evaluateSUCCESS = 100001;
	// 返回评价列表失败
	private final int evaluateFAILURE = 100002;
	/**
	 * Counts successful evaluation loads. Each success increments it before tagging the new page
	 * of rows.
	 */
	private int logoEvaluate = 0;
	private ArrayList<Map<String, String>> Evaluatel = new ArrayList<Map<String, String>>();

	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;
	private PopupWindow acceptDialog;
	private PopupWindow refuseDialog;
	private PopupWindow cancelInviteDialog;
	private PopupWindow shareDialog;
	private boolean isPhoneDone;
	private boolean isShareDone;
	private String actionKey;
	private TextView tvLocation;
	private TextView tvDistance;
	// 发起者名字
	private String name;
	// 发起人图片链接
	private String imageurl;
	// 发起者经度
	private String startlon;
	// 发起者纬度
	private String startlat;
	// 发起者的上客具体位置的经度
	private String endlon;
	// 发起者的上客具体位置的维度——插旗子 起点
	private String endlat;
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	// 评分
	private String rating;
	private String level;
	// 用户性别
	private String sex;
	// 是否参与保险
	private String insurance;

	private String timeAndDistance;
	private RouteSearch routeSearch;
	private CustomListView lvevaluate;
	private CommentAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.layout_invite_or_apply);
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this), new BitmapCache());
		Intent intent = getIntent();
		// The extras are parsed here because init reads name, rating, sex, insurance and endPoint,
		// so they must be set before init runs.
		if (intent.hasExtra(ACTION_KEY)) {
			actionKey = intent.getStringExtra(ACTION_KEY);
			Bundle bundle = intent.getExtras();
			name = bundle.getString("user_name");
			imageurl = bundle.getString("user_logo");
			endlon = bundle.getString("end_lng");
			endlat = bundle.getString("end_lat");
			startlon = bundle.getString("end_lng");
			startlat = bundle.getString("end_lat");
			rating = bundle.getString("comment_rank");
			level = bundle.getString("rank");
			sex = bundle.getString("gender");//gender: 1-男，2-女
			// With isAccessType set, insurance is forced to "0", so the badge is hidden. The same
			// flag picks a driving route instead of a walking one in init.
			if (application.isAccessType()){
				insurance = "0";
			}else{
				// When isAccessType is false, "is_insurance" must be present, because init calls
				// equals on this value. "0" hides the badge; any other value shows it.
				insurance = intent.getStringExtra("is_insurance");//0禁止 1可以
			}
			startPoint = application.startPoint;
			// Both coordinates come from the "end_lat"/"end_lng" extras and must be numeric
			// strings: a missing extra makes Double.valueOf throw NullPointerException, and other
			// text throws NumberFormatException. When ACTION_KEY is absent, endPoint stays null.
			endPoint 	= new LatLonPoint(Double.valueOf(startlat),Double.valueOf(startlon));
		}
		// A title is set only for the two known keys; any other key keeps the default title.
		if (!TextUtils.isEmpty(actionKey)) {
			if (actionKey.equals(ACTION_KEY_TYPE_APPLY)) {
				setTitle("申请详情", true, 1, R.drawable.back, false, -1, -1);
			} else if (actionKey.equals(ACTION_KEY_TYPE_INVITE)) {
				setTitle("邀请详情", true, 1, R.drawable.back, false, -1, -1);
			}
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);		
		
		registerBack();
		ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvDistance = (TextView) findViewById(R.id.tv_distance);		
		TextView tvPassengerNum = (TextView) findViewById(R.id.tv_passenger_num);	
		ImageView ivSex = (ImageView) findViewById(R.id.iv_sex);	
		RatingBar ratingbar =  (RatingBar) findViewById(R.id.ratingbar);	
		lvevaluate = (CustomListView) findViewById(R.id.listview);

		ImageView ivBaoxian = (ImageView) findViewById(R.id.iv_baoxian);	
		if (insurance.equals("0")){
			ivBaoxian.setVisibility(View.GONE);
		}else{
			ivBaoxian.setVisibility(View.VISIBLE);
		}
		
		ivHeader.setOnClickListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

		lvevaluate.setDivider(getResources().getDrawable(R.color.light_white));
		lvevaluate.setDividerHeight(Utils.dip2px(this, 10));
		lvevaluate.setFooterDividersEnabled(false);
		lvevaluate.setCanRefresh(false);
		lvevaluate.setCanLoadMore(true);
		lvevaluate.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				 requestGETEvaluate("http://www.baidu.com");

			}
		});
		adapter = new CommentAdapter(this);
		lvevaluate.setAdapter(adapter);
		
		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHeader,
				R.drawable.pictureloading, R.drawable.pictureloading);
		mImageLoader.get(imageurl, listener);
		tvName.setText(name);
		// comment_rank must parse as a float, or this throws.
		ratingbar.setRating(Float.valueOf(rating));
		tvPassengerNum.setText(level);
		// Only "1" shows the male icon; "2" and any other value show the female icon. A null
		// gender throws.
		if (sex.equals("1")){
			ivSex.setImageResource(R.drawable.icon_sex_male);
		}else{
			ivSex.setImageResource(R.drawable.icon_sex_female);
		}

		requestGETEvaluate("http://www.baidu.com");
		// Both route kinds start at application.startPoint. Whichever callback fires dismisses the
		// progress dialog shown by the search methods.
		if (application.isAccessType()){
			searchRouteDriveResult(application.startPoint, endPoint);
		}else{
			searchRouteWalkResult(application.startPoint, endPoint);
		}
	}


	
	
	public void searchRouteDriveResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showDialog();
		RouteSearch.FromAndTo fromAndTo= new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.DriveRouteQuery query= new  RouteSearch.DriveRouteQuery(fromAndTo, 1,
				null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}

	public void searchRouteWalkResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showDialog();
		RouteSearch.FromAndTo fromAndTo= new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.WalkRouteQuery query= new  RouteSearch.WalkRouteQuery(fromAndTo, 1);
		routeSearch.calculateWalkRouteAsyn(query);
	}

	
	
	/**
	 * The LruCache limit is counted in bytes because sizeOf returns a byte size. MAX_SIZE is
	 * 10,485,760 bytes. A 200×200 ARGB_8888 bitmap takes 800 row bytes × 200 = 160,000 bytes, so
	 * about 65 of them fit before the least recently used one is evicted.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
	    private static final int MAX_SIZE = 10 * 1024 * 1024; // 最大缓存量为10MB
	    private LruCache<String, Bitmap> mCache;

	    public BitmapCache() {        
	        mCache = new LruCache<String, Bitmap>(MAX_SIZE) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// 在每次存入缓存时调用
					return value.getRowBytes() * value.getHeight();
				}
			};
	    }

	    @Override
	    public Bitmap getBitmap(String url) {
	        return mCache.get(url);  
	    }

	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
	        mCache.put(url, bitmap);
	    }
	    
	}
	
	/**
	 * All five rows are references to one map, so changing one row changes all five. Only the name
	 * varies between calls, through i.
	 */
	private ArrayList<HashMap<String, String>>  getData(int i){
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("rating", "1");
		map.put("time", "2014-09-08");
		map.put("name", "张三"+i);
		map.put("content", "很不错哦");
		data.add(map);
		data.add(map);
		data.add(map);
		data.add(map);
		data.add(map);
		return data;
	}
	
	@Override
	public void onClick(View v) {
		// Location stays hidden until both phone and share have been tapped, in either order.
		// tvLocation is assigned in showAcceptDialog, and these views live in that dialog.
		switch (v.getId()) {
		case R.id.tv_phone:
			isPhoneDone = true;
			if (isShareDone) {
				tvLocation.setVisibility(View.VISIBLE);
			}
			Utils.callNumber(this, "13800138000");
			break;
		case R.id.tv_share:
			isShareDone = true;
			if (isPhoneDone) {
				tvLocation.setVisibility(View.VISIBLE);
			}
			showShareDialog();
			break;
		case R.id.tv_passenger_location:
			// 对方（乘客）的上车点与我所在处
			Intent intent = new Intent(this, PassengerGPSActivity.class);
			intent.putExtras(getIntent()).putExtra("logo", imageurl).putExtra("name", name).putExtra("lat", endlat)
					.putExtra("lng", endlon).putExtra("startlat", startPoint.getLatitude() + "")
					.putExtra("startlng", startPoint.getLongitude() + "");
			startActivity(intent);
			break;
		case R.id.btn_accept:
			showAcceptDialog();
			break;
		case R.id.btn_refuse:
			showRefuseDialog();
			break;
		case R.id.btn_cancel_invite:
			showCancelInviteDialog();
			break;
		case R.id.iv_header:
			Intent intent1 = new Intent(this, UserInfoActivity.class);
			intent1.putExtra("id", getIntent().getStringExtra("user_id"));
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * The location row is shown again on return from another app, but only while the accept dialog
	 * is still open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (acceptDialog != null && acceptDialog.isShowing()) {
			if (isPhoneDone && isShareDone) {
				tvLocation.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each show* method toggles its popup. A tap while it is showing dismisses it; otherwise a new
	 * PopupWindow is built. Reopening replaces tvLocation with a fresh view at its layout
	 * visibility, while isPhoneDone and isShareDone keep their values.
	 */
	private void showAcceptDialog() {
		if (acceptDialog != null && acceptDialog.isShowing()) {
			acceptDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_accept_apply, null);
			acceptDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
			TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
			tvLocation = (TextView) view.findViewById(R.id.tv_passenger_location);
			tvPhone.setOnClickListener(this);
			tvShare.setOnClickListener(this);
			tvLocation.setOnClickListener(this);
			acceptDialog.setOutsideTouchable(true);
			acceptDialog.setFocusable(true);
			acceptDialog.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consumes outside touches so the tap dismisses the popup and does not also
					// reach the activity behind it.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						acceptDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			// PopupWindow needs a non-null background before outside touches and the back key
			// dismiss it on older platform versions.
			acceptDialog.setBackgroundDrawable(new BitmapDrawable());
			acceptDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}

	}

	private void showShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply_share, null);
			shareDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			RelativeLayout rlTencent = (RelativeLayout) view.findViewById(R.id.relative_tencentwebo);
			RelativeLayout rlWechat = (RelativeLayout) view.findViewById(R.id.relative_wechat);
			RelativeLayout rlSina = (RelativeLayout) view.findViewById(R.id.relative_sinawebo);
			RelativeLayout rlQQ = (RelativeLayout) view.findViewById(R.id.relative_qq);
			RelativeLayout rlWeMoment = (RelativeLayout) view.findViewById(R.id.relative_wemoment);
			RelativeLayout rlMessage = (RelativeLayout) view.findViewById(R.id.relative_shortmessage);
			Button cancle = (Button) view.findViewById(R.id.cancel);
			rlTencent.setOnClickListener(this);
			rlWechat.setOnClickListener(this);
			rlSina.setOnClickListener(this);
			rlQQ.setOnClickListener(this);
			rlWeMoment.setOnClickListener(this);
			rlMessage.setOnClickListener(this);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			shareDialog.setBackgroundDrawable(new BitmapDrawable());
			shareDialog.setOutsideTouchable(true);
			shareDialog.setFocusable(true);
			shareDialog.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						shareDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			shareDialog.setBackgroundDrawable(new BitmapDrawable());
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	private void showRefuseDialog() {
		if (refuseDialog != null && refuseDialog.isShowing()) {
			refuseDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_refuse_apply, null);
			refuseDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Button btnOk = (Button) view.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before finish so it does not outlive the activity
					// window it is attached to.
					refuseDialog.dismiss();
					finish();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refuseDialog.dismiss();
				}
			});
			refuseDialog.setOutsideTouchable(true);
			refuseDialog.setFocusable(true);
			refuseDialog.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						refuseDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			refuseDialog.setBackgroundDrawable(new BitmapDrawable());
			refuseDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	private void showCancelInviteDialog() {
		if (cancelInviteDialog != null && cancelInviteDialog.isShowing()) {
			cancelInviteDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_invite, null);
			cancelInviteDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Button btnOk = (Button) view.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			// Both buttons only dismiss; nothing else changes.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelInviteDialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelInviteDialog.dismiss();
				}
			});
			cancelInviteDialog.setOutsideTouchable(true);
			cancelInviteDialog.setFocusable(true);
			cancelInviteDialog.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						cancelInviteDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			cancelInviteDialog.setBackgroundDrawable(new BitmapDrawable());
			cancelInviteDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Volley delivers both callbacks on the main thread; the result is then passed on through
	 * mHandler. The list is refreshed only on success.
	 */
	public void requestGETEvaluate(String url) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Message msg = new Message();
						msg.what=evaluateSUCCESS;
						msg.obj = response;
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A null networkResponse means no HTTP reply arrived at all, such as a
						// timeout or no connection, so only then is the network hint shown. The
						// failure message is sent either way.
						if (error.networkResponse == null) {
							ToastUtil.makeLongText(InviteOrApplyDetailActivity.this, "请检查网络");
						}
						Message msg = new Message();
						msg.what=evaluateFAILURE;
						mHandler.sendMessage(msg);
					}
				});
		GlobalVariables.getRequestQueue(getApplicationContext()).add(stringRequest);
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// dismissDialog runs for both outcomes before the result is handled.
			dismissDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case evaluateSUCCESS:
				logoEvaluate++;
				// Rows are appended, not replaced, so each load-more adds to the list.
				// onLoadMoreComplete lets the footer accept the next load.
				Evaluatel.addAll(getData(logoEvaluate));
				adapter.refreshMYData(Evaluatel);
				lvevaluate.onLoadMoreComplete();
				ToastUtil.makeShortText(InviteOrApplyDetailActivity.this, "评价列表返回成功");
					break;
			case evaluateFAILURE:
				lvevaluate.onLoadMoreComplete();
				ToastUtil.makeShortText(InviteOrApplyDetailActivity.this, "评价列表返回失败");
				break;
			}
		}

	};

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dismissDialog();
	    // 0 is success. 27 and 32 get the network and key messages; any other code is shown with
	    // its number appended.
	    if (rCode == 0) {
	        if (result != null && result.getPaths() != null
	                && result.getPaths().size() > 0) {
	            driveRouteResult = result;
	            // Only the first path is drawn and measured.
	            final DrivePath drivePath = driveRouteResult.getPaths()
	                    .get(0);
	            Path p = driveRouteResult.getPaths().get(0);
	            
	            // The distance is shown in metres.
	            tvDistance.setText(p.getDistance()+"米");
	            // Clearing first leaves only the newest route on the map when searches repeat.
	            aMap.clear();// 清理地图上的所有覆盖物
	            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
	                    this, aMap, drivePath,
	                    driveRouteResult.getStartPos(),
	                    driveRouteResult.getTargetPos());
	            drivingRouteOverlay.removeFromMap();
	            drivingRouteOverlay.addToMap();
	            drivingRouteOverlay.zoomToSpan();
	        } else {
	            ToastUtil.makeShortText(this, R.string.no_result);
	        }

	    } else if (rCode == 27) {
	        ToastUtil.makeShortText(this, R.string.error_network);
	    } else if (rCode == 32) {
	        ToastUtil.makeShortText(this,  R.string.error_key);
	    } else {
	        ToastUtil.makeShortText(this,  getString(R.string.error_other) + rCode);
	    }
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		dismissDialog();
	    if (rCode == 0) {
	        if (result != null && result.getPaths() != null
	                && result.getPaths().size() > 0) {
	            walkRouteResult = result;
	            final WalkPath walkPath = walkRouteResult.getPaths()
	                    .get(0);
	            Path p = walkRouteResult.getPaths().get(0);
	            
	            tvDistance.setText(p.getDistance()+"米");
	            aMap.clear();// 清理地图上的所有覆盖物
	            WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
	                    this, aMap, walkPath,
	                    walkRouteResult.getStartPos(),
	                    walkRouteResult.getTargetPos());
	            walkRouteOverlay.removeFromMap();
	            walkRouteOverlay.addToMap();
	            walkRouteOverlay.zoomToSpan();
	        } else {
	            ToastUtil.makeShortText(this, R.string.no_result);
	        }

	    } else if (rCode == 27) {
	        ToastUtil.makeShortText(this, R.string.error_network);
	    } else if (rCode == 32) {
	        ToastUtil.makeShortText(this,  R.string.error_key);
	    } else {
	        ToastUtil.makeShortText(this,  getString(R.string.error_other) + rCode);
	    }
	}


}
