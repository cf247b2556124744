/*
 * Shows one group's details and lets the user ask to join it or open its chat. setData reads the
 * login and group id and sends the detail request. callbackData turns each response into a Message
 * for mHandler, which updates the views on the main thread. A successful detail load fills the
 * texts and loads the logos and member avatars through mImageLoader and its BitmapCache. It also
 * sets isJoined, which onClick uses to either send a join request through joinGroup or start
 * GroupChatActivity.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.RoundImageView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GroupDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes that callbackData posts to mHandler; each request tag has one SUCCESS and one
	 * FAILURE code, and handleMessage switches on them.
	 */
	private final int groupDetailSUCCESS = 10001;
	private final int groupDetailFAILURE = 10002;
	
	private final int joinGroupSUCCESS = 10003;
	private final int joinGroupFAILURE = 10004;
	
	// 网络请求相关
	private ImageLoader mImageLoader;

	private ImageView ivGroupHeader;
	private TextView tvGroupName;
	private TextView tvGroupMemberCount;
	private TextView tvGroupNum;
	private TextView tvGroupLocation;
	private TextView tvGroupHot;
	private TextView tvGroupNotice;
	private TextView tvGroupIntroduce;
	private TextView tvGroupCreateTime;
	private ImageView ivGroupOwnerHeader;
	private TextView tvGroupOwnerName;
	private Button btnJoin;
	private LinearLayout layoutGroupContainer;
	
	/**
	 * Read from application each time setData or joinGroup runs; id comes from the "id" intent
	 * extra.
	 */
	private String uid, token;
	private String id;

	/**
	 * Set from the "join" field of the detail response; onClick uses it to choose between sending
	 * a join request and opening the group chat.
	 */
	private boolean isJoined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_detail);

		setTitle("详细资料", true, 1, R.drawable.back, false, -1, -1);
		// init must run first, so the views and mImageLoader exist by the time the detail response
		// is handled.
		init();
		setData();
	}

	private void init() {
		registerBack();
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this),
				new BitmapCache());
		ivGroupHeader = (ImageView) findViewById(R.id.iv_group_header);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvGroupMemberCount = (TextView) findViewById(R.id.tv_group_members_count);
		tvGroupNum = (TextView) findViewById(R.id.tv_group_num);
		tvGroupLocation = (TextView) findViewById(R.id.tv_group_location);
		tvGroupHot = (TextView) findViewById(R.id.tv_group_hot);
		tvGroupNotice = (TextView) findViewById(R.id.tv_group_notice);
		tvGroupIntroduce = (TextView) findViewById(R.id.tv_group_introduce);
		tvGroupCreateTime = (TextView) findViewById(R.id.tv_group_create_time);
		ivGroupOwnerHeader = (ImageView) findViewById(R.id.iv_group_owner_header);
		tvGroupOwnerName = (TextView) findViewById(R.id.tv_group_owner_name);
		btnJoin = (Button) findViewById(R.id.btn_apply_join_in);
		layoutGroupContainer = (LinearLayout) findViewById(R.id.layout_group_members_container);
	}

	// 图片缓存
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Weighs each entry in bytes, so the cap limits memory, not entry count; e.g.
					// a 100x100 ARGB_8888 bitmap has 400 row bytes and weighs 400 * 100 = 40,000.
					return bitmap.getRowBytes() * bitmap.getHeight();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply_join_in:
			// This branch is reachable only after a successful detail load, because the button's
			// listener is attached there. Non-members send a join request; members open
			// GroupChatActivity with the shown group name and id.
			if (!isJoined) {
				joinGroup();
			} else {
				Intent i = new Intent(this, GroupChatActivity.class);
				i.putExtra("action_key_type", "action_key_type_group");
				i.putExtra("action_key_group_name", tvGroupName.getText().toString());
				i.putExtra("action_key_group_id", id);
				startActivity(i);
			}
			break;

		default:
			break;
		}
	}

	private void setData() {
		// 获取用户数据
		uid = application.getUid();
		token = application.getToken();
		
		// Without the extra, id keeps its earlier value (null on the first run), and the empty
		// check below then stops the request.
		if (getIntent().hasExtra("id")) {
			id = getIntent().getStringExtra("id");
		}

		// If the login or group id is missing, no request is sent and the screen stays unfilled,
		// with no message to the user.
		if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(token)
				|| StringUtil.isEmpty(id)) {
			return;
		}

		String groupDetailInterface = String
				.format("https://service.example:8080/v1/index.php?r=default"
						+ "/group/groupDetails"
						+ "&uid=%1$s"
						+ "&token=%2$s"
						+ "&id=%3$s", 
						uid,token,id);
		// 10103 comes back as the method argument of callbackData, which routes the response to
		// the detail branch.
		groupDetailInterface(groupDetailInterface, 10103);
	}
	
	private void joinGroup(){
		
		// 获取用户数据
		uid = application.getUid();
		token = application.getToken();
		
		if (getIntent().hasExtra("id")) {
			id = getIntent().getStringExtra("id");
		}

		if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(token)
				|| StringUtil.isEmpty(id)) {
			return;
		}

		String joinGroupInterface = String
				.format("https://service.example:8080/v1/index.php?r=default"
						+ "/group/joinGroup"
						+ "&uid=%1$s"
						+ "&token=%2$s"
						+ "&id=%3$s", 
						uid,token,id);
		// 10106 comes back as the method argument of callbackData, routing the response to the
		// join branch.
		joinGroupInterface(joinGroupInterface, 10106);
	}

	/**
	 * Shows the wait dialog, which mHandler dismisses when a result message arrives. The two
	 * request methods differ only in the tag passed through as logo.
	 */
	private void groupDetailInterface(String url, int logo) {
		showWaitDialog();
		map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(2, this, url, map, callbackData,
				GlobalVariables.getRequestQueue(this), logo, null);
	}
	
	private void joinGroupInterface(String url, int logo) {
		showWaitDialog();
		map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(2, this, url, map, callbackData,
				GlobalVariables.getRequestQueue(this), logo, null);
	}

	/**
	 * Chooses the Message code from the request tag (method) and the result code (encoding). 10000
	 * posts a SUCCESS code with the raw response as obj; 40001 posts a FAILURE code with no
	 * payload. Any other tag or encoding posts nothing.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object object) {

			Message msg = new Message();
			switch (method) {
			case 10103: {
				switch (encoding) {
				case 10000: {
					msg.what = groupDetailSUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
					break;
				case 40001: {
					msg.what = groupDetailFAILURE;
					mHandler.sendMessage(msg);
				}
					break;
				}
			}
				break;
			case 10106: {
				switch (encoding) {
				case 10000: {
					msg.what = joinGroupSUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
					break;
				case 40001: {
					msg.what = joinGroupFAILURE;
					mHandler.sendMessage(msg);
				}
					break;
				}
			}
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissWaitDialog();
			switch (msg.what) {
			case groupDetailSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserGroupDetail(msg.obj
							.toString());
					// A state of 1 fills the screen; any other state shows the server's "message"
					// as a toast.
					int state = bundle.getInt("state");
					if (state == 1) {
						String name = bundle.getString("name");
						String number = bundle.getString("number");
						String notice = bundle.getString("notice");
						String place = bundle.getString("place");
						String introduce = bundle.getString("introduce");
						String add_time = bundle.getString("add_time");
						String logo = bundle.getString("logo");
						String userNumber = bundle.getString("userNumber");
						String join = bundle.getString("join");
						String mainName = bundle.getString("mainName");
						String mainLogo = bundle.getString("mainLogo");
						String liveness = bundle.getString("liveness");
						ArrayList<HashMap<String, String>> groupUser = (ArrayList<HashMap<String, String>>) bundle
								.getSerializable("groupUser");
								
						if(!StringUtil.isEmpty(logo)){
							ImageListener listener = ImageLoader.getImageListener(ivGroupHeader, R.drawable.pictureloading,
									R.drawable.pictureloading);
							mImageLoader.get(logo, listener);
						}
						
						if(!StringUtil.isEmpty(mainLogo)){
							ImageListener listener = ImageLoader.getImageListener(ivGroupOwnerHeader, R.drawable.pictureloading,
									R.drawable.pictureloading);
							mImageLoader.get(mainLogo, listener);
						}
						
						tvGroupName.setText(name);
						// Wraps the member count, e.g. userNumber "12" gives "(12人)".
						tvGroupMemberCount.setText("("+userNumber+"人)");
						tvGroupNum.setText("群号："+number);
						tvGroupLocation.setText(place);
						tvGroupHot.setText(liveness);
						tvGroupNotice.setText(notice);
						tvGroupIntroduce.setText(introduce);
						tvGroupOwnerName.setText(mainName);
						tvGroupCreateTime.setText(add_time);
						
						// A join value of "1" sets isJoined and labels the button to send a
						// message; any other value labels it as a join request.
						if(join.equals("1")){
							isJoined = true;
							btnJoin.setText("发送消息");
						}else{
							isJoined = false;
							btnJoin.setText("申请加入");
						}
						
						addMemberToContainer(groupUser,layoutGroupContainer);

						// The listener is attached only here, so taps before a successful load do
						// nothing.
						btnJoin.setOnClickListener(GroupDetailActivity.this);
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(GroupDetailActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case joinGroupSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserJoinGroup(msg.obj
							.toString());
					int state = bundle.getInt("state");
					if (state == 1) {
						// A successful join request does not change isJoined or reload the
						// details, so the button keeps sending join requests.
						ToastUtil.makeShortText(GroupDetailActivity.this, "您已申请加入，请等待群主审核");
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(GroupDetailActivity.this, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * For each member map, appends a 30dp RoundImageView avatar and a gray name TextView to
	 * container. Existing children are not removed, so each call adds to what is already there; an
	 * empty list adds nothing.
	 */
	private void addMemberToContainer(ArrayList<HashMap<String,String>> groupMembers, LinearLayout container){
		for(int i = 0; i < groupMembers.size(); i++){
			Map<String, String> map = groupMembers.get(i);
			String logo = map.get("logo");
			String name = map.get("name");
			
			ImageView iv = new RoundImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Utils.dip2px(this, 30), Utils.dip2px(this, 30));
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setLayoutParams(params);	
			// Members without a logo URL keep an empty image view.
			if(!StringUtil.isEmpty(logo)){
				ImageListener listener = ImageLoader.getImageListener(iv, R.drawable.pictureloading, R.drawable.pictureloading);
				mImageLoader.get(logo, listener);
			}
			
			TextView tv = new TextView(this);
			tv.setTextColor(getResources().getColor(R.color.gray));
			tv.setText(name);
			
			container.addView(iv);
			container.addView(tv);
		}
	}
}
