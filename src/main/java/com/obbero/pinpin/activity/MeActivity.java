/*
 * Shows the signed-in user's profile screen, whose layout switches between a car-owner mode and a
 * passenger mode based on the application's access-type flag. A slip switch flips that flag at
 * once and asks the server to confirm the new identity. The reply comes back through callbackData,
 * which turns it into a Message for mHandler. mHandler either redraws the layout or restores the
 * flag and switch. Tapping the share row opens a bottom popup of ShareSDK targets. Its share
 * actions and the shareApp report reach mHandler by the same callback path.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CircleImageView;
import com.obbero.pinpin.customview.SlipButton;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ShareUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import org.json.JSONException;

/**
 * Serves as the click listener for every tappable view, the slip switch's change listener and the
 * ShareUtil API callback, so all three kinds of events arrive at this one instance.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener,
		ShareUtil.CanUseAPI {

	private RelativeLayout rlTitle;
	private LinearLayout linearLevel, llWeather, llTitleRight;
	private RatingBar ratingBar;

	/** 头像 */
	private CircleImageView headIcon;
	/** 用户名 */
	private TextView tvUserName;
	/** 积分数量 */
	private TextView tvCount;
	private LinearLayout llCoupon, llSafe, llPaiFang, llTuiGuang;
	/** 个性签名 */
	private TextView tvQianMing;
	private RelativeLayout  rlAcount, rlPingjia;
	/** 我的会社布局 */
	private RelativeLayout rlsocial;
	private RelativeLayout rlIdentity;
	private RelativeLayout rlCarManager, rlRoute, rlServicer, rlHelp, rlSetting, rlShare;
	/** 天气图片 */
	private ImageView imgWeather;
	/** 天气描述 */
	private TextView tvWeatherDesp, tvWeatherState;

	/**
	 * Its checked state is always kept as the inverse of application.isAccessType(): checked means
	 * passenger mode, unchecked means car-owner mode.
	 */
	private SlipButton slipButton1;
	/**
	 * Built once in initView around the inflated share_popup view; its size is set only when the
	 * share row is tapped, just before it is shown.
	 */
	private PopupWindow pw;
	private View view;
	/**
	 * Shared Volley queue, used here only to load the avatar in onResume.
	 */
	private RequestQueue mQueue;

	/**
	 * Receives this activity both as its context and as the CanUseAPI whose startApi runs
	 * shareApp; the share methods take their listener from it.
	 */
	private ShareUtil shareUtil;
	
	private Button cancle;
	private RelativeLayout rlTencent, rlWechat, rlSina, rlQQ, rlWeMoment, rlMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener, because initListener registers listeners on the
		// views that initView looks up, including those inside the popup.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		setTitle(AccessType, true, 1, R.drawable.back, true, 0, "编辑");
		initView();
		initListener();
		assign();
	}

	private void initView() {
		ShareSDK.initSDK(this);
		shareUtil = new ShareUtil(this, this);
		mQueue = GlobalVariables.getRequestQueue(this);
		headIcon = (CircleImageView) findViewById(R.id.iv_icon_head);
		tvUserName = (TextView) findViewById(R.id.tv_me_username);
		tvCount = (TextView) findViewById(R.id.tv_me_count);
		tvQianMing = (TextView) findViewById(R.id.tv_me_name_gexing);
		ratingBar = (RatingBar) findViewById(R.id.me_ratingbar);
		linearLevel = (LinearLayout) findViewById(R.id.linearLayout1);
		llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
		llWeather = (LinearLayout) findViewById(R.id.linearLayout2);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		imgWeather = (ImageView) findViewById(R.id.iv_me_weather);
		tvWeatherDesp = (TextView) findViewById(R.id.tv_me_weather_description);
		tvWeatherState = (TextView) findViewById(R.id.tv_weather_state);
		llCoupon = (LinearLayout) findViewById(R.id.linear_me_coupon);
		llSafe = (LinearLayout) findViewById(R.id.linear_me_safe);
		llPaiFang = (LinearLayout) findViewById(R.id.linear_me_paifang);
		llTuiGuang = (LinearLayout) findViewById(R.id.linear_me_tuiguang);
		rlsocial = (RelativeLayout) findViewById(R.id.layout_me_mysocial);
		rlAcount = (RelativeLayout) findViewById(R.id.layout_me_myaccount);
		rlPingjia = (RelativeLayout) findViewById(R.id.layout_me_pingjia);
		rlIdentity = (RelativeLayout) findViewById(R.id.layout_me_identity);
		rlCarManager = (RelativeLayout) findViewById(R.id.layout_me_managercar);
		rlRoute = (RelativeLayout) findViewById(R.id.layout_me_routes);
		rlServicer = (RelativeLayout) findViewById(R.id.layout_me_pinpin_service);
		rlHelp = (RelativeLayout) findViewById(R.id.layout_me_help);
		rlShare = (RelativeLayout) findViewById(R.id.layout_me_share);
		rlSetting = (RelativeLayout) findViewById(R.id.layout_me_setting);
		slipButton1 = (SlipButton) findViewById(R.id.slipButton1);
		// Syncs the switch to the stored flag without a user action, e.g. accessType true (owner)
		// leaves the switch unchecked.
		slipButton1.setCheck(!application.isAccessType());

		view = LayoutInflater.from(this).inflate(R.layout.share_popup, null);
		rlTencent = (RelativeLayout) view.findViewById(R.id.relative_tencentwebo);
		rlWechat = (RelativeLayout) view.findViewById(R.id.relative_wechat);
		rlSina = (RelativeLayout) view.findViewById(R.id.relative_sinawebo);
		rlQQ = (RelativeLayout) view.findViewById(R.id.relative_qq);
		rlWeMoment = (RelativeLayout) view.findViewById(R.id.relative_wemoment);
		rlMessage = (RelativeLayout) view.findViewById(R.id.relative_shortmessage);
		cancle = (Button) view.findViewById(R.id.cancel);
		// The popup is created without a size, so it cannot be shown until the share click sets
		// width and height.
		pw = new PopupWindow(view);
		// Setting a background drawable is what lets the outside-touch and focus settings dismiss
		// the popup when the user taps outside it or presses back.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.MyPopupAnimation);

		// Overwrites the title set in onCreate with the mode-specific title and shows the rows for
		// the current mode.
		differentLayout(application.isAccessType());
	}

	private void initListener() {
		registerBack();
		linearLevel.setOnClickListener(this);
		tvQianMing.setOnClickListener(this);
		llCoupon.setOnClickListener(this);
		llSafe.setOnClickListener(this);
		llPaiFang.setOnClickListener(this);
		llTuiGuang.setOnClickListener(this);
		rlsocial.setOnClickListener(this);
		rlAcount.setOnClickListener(this);
		rlPingjia.setOnClickListener(this);
		rlIdentity.setOnClickListener(this);
		rlCarManager.setOnClickListener(this);
		rlRoute.setOnClickListener(this);
		rlServicer.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		llTitleRight.setOnClickListener(this);
		
		rlTencent.setOnClickListener(this);
		rlWechat.setOnClickListener(this);
		rlSina.setOnClickListener(this);
		rlQQ.setOnClickListener(this);
		rlWeMoment.setOnClickListener(this);
		rlMessage.setOnClickListener(this);
		cancle.setOnClickListener(this);

		slipButton1.SetOnChangedListener(this);
	}

	private void assign() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Profile rows open their screens; popup entries close the popup first and then start the
		// matching share, so the popup is never left over the share target's UI.
		switch (v.getId()) {
		case R.id.linearLayout1:
		// The level area and the signature text lead to the same level screen.
		case R.id.tv_me_name_gexing:
			intent = new Intent(MeActivity.this, MyLevelActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_me_coupon:
			intent = new Intent(MeActivity.this, MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_me_safe:
			intent = new Intent(this, SafeActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_me_paifang:
			intent = new Intent(this, TanPaiFangActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_me_tuiguang:
			intent = new Intent(this, TuiGuangActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_pingjia:
			intent = new Intent(this, UserCommentActivity.class);
			// The comment screen is given the current user's uid so that it shows this user's own
			// ratings.
			intent.putExtra("id", application.getUid());
			startActivity(intent);
			break;
		case R.id.layout_me_myaccount:
			intent = new Intent(this, MyAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_routes:
			intent = new Intent(this, OftenusedRouteActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_managercar:
			intent = new Intent(this, CarManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_pinpin_service:
			intent = new Intent(this, GroupChatActivity.class);
			// Opens the group chat in service mode with empty group name and id.
			intent.putExtra("action_key_type", "action_key_type_service");
			intent.putExtra("action_key_group_name", "");
			intent.putExtra("action_key_group_id", "");
			startActivity(intent);
			break;
		case R.id.layout_me_help:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_share:
			// Full width, height of its content, anchored to the bottom edge with no offset.
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.cancel:
			pw.dismiss();
			break;
		case R.id.relative_tencentwebo://腾讯微博
			pw.dismiss();
			shareTencentWeibo();
			break;
		case R.id.relative_wechat://微信
			pw.dismiss();
			shareWe();
			break;
		case R.id.relative_sinawebo://新浪微博
			pw.dismiss();
			shareSinaWeibo();
			break;
		case R.id.relative_qq://QQ好友
			pw.dismiss();
			shareQQ();
			break;
		case R.id.relative_wemoment://微信朋友圈
			pw.dismiss();
			shareWeChat();
			break;
		case R.id.relative_shortmessage://短信
			pw.dismiss();
			shareSMS();
			break;
		case R.id.layout_me_mysocial:
			intent = new Intent(this, TradeRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_title_right:
			intent = new Intent(this, ModifyPersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_identity:
			intent = new Intent(this, IdentityAutherActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_setting:
			intent = new Intent(this, SettingPpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnChanged(View view, boolean CheckState) {
		// The flag is flipped before the server answers, so loginIdentities sends the new mode. If
		// the switch becomes checked, accessType becomes false and member=2 is sent. A rejected
		// answer makes mHandler flip the flag back.
		application.setAccessType(!CheckState);
		loginIdentities();
	}

	private void differentLayout(boolean accessType) {
		// true shows the owner rows (safety, account, identity, car manager) and hides coupon and
		// social; false does the reverse and uses the passenger title colour.
		if (accessType) {
			setTitle("我是车主", true, 1, R.drawable.back, true, 0, "编辑");
			llCoupon.setVisibility(View.GONE);
			llSafe.setVisibility(View.VISIBLE);
			rlAcount.setVisibility(View.VISIBLE);
			rlIdentity.setVisibility(View.VISIBLE);
			rlCarManager.setVisibility(View.VISIBLE);
			rlsocial.setVisibility(View.GONE);
			rlTitle.setBackgroundColor(getResources().getColor(R.color.title_bg));
		} else {
			setTitle("我是乘客", true, 1, R.drawable.back, true, 0, "编辑");
			llCoupon.setVisibility(View.VISIBLE);
			llSafe.setVisibility(View.GONE);
			rlAcount.setVisibility(View.GONE);
			rlIdentity.setVisibility(View.GONE);
			rlCarManager.setVisibility(View.GONE);
			rlsocial.setVisibility(View.VISIBLE);
			rlTitle.setBackgroundColor(getResources().getColor(R.color.title_bg_customer));
		}
	}
	
	/**
	 * what codes for mHandler: the first two belong to the shareApp request, the last two to the
	 * identity switch.
	 */
	private final int REQUESTSGETSUCCESS = 10001, REQUESTSGETFAILURE = 10002,
			REQUEST_LOGIN_IDENTITIES_FAILURE = 10003, REQUEST_LOGIN_IDENTITIES_SUCCESS = 10004;
	
	/**
	 * 登录主体身份接口
	 */
	private void loginIdentities() {
		showWaitDialog();
		// member is "1" for the car-owner mode and "2" for passenger, read from the flag OnChanged
		// has just set.
		String url = String.format("https://api.rideshare.example:8080/v1/index.php?r=default/login/identities&uid=%1$s&token=%2$s&member=%3$s",
				application.getUid(), application.getToken(), application.isAccessType() ? "1" : "2");
		// Request code 10108 is what callbackData uses to send this reply to the identity-switch
		// branch.
		AnsynHttpRequest.requestGetOrPost(2, this, url, map, callbackData,
				GlobalVariables.getRequestQueue(this), 10108, null);
	}

	/**
	 * 请求回调
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int sourceCode, int requestCode, Object map) {
			// The wait dialog is dismissed for every reply, including source codes that match no
			// case and so send no message.
			dismissWaitDialog();
			Message msg = new Message();
			// Only source codes 10000 and 40001 are handled. For the identity switch, any other
			// code leaves the flipped flag in place with no layout change and no rollback.
			switch (requestCode) {
			case 10046:// 分享APP
				switch (sourceCode) {
				case 10000:
					msg.what = REQUESTSGETSUCCESS;
					try {
						// The share reply is parsed here, before the handler. A JSON error turns
						// the message into a failure, so the handler never receives an unparsed
						// string for this code.
						msg.obj = ParserUtil.parserJson(data);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = REQUESTSGETFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			case 10108://登录主体身份
				switch (sourceCode) {
				case 10000:
					// Unlike the share reply, the raw string is passed on and parsed inside
					// mHandler, so a parse error there can roll the switch back.
					msg.what = REQUEST_LOGIN_IDENTITIES_SUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = REQUEST_LOGIN_IDENTITIES_FAILURE;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views and the switch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			case REQUEST_LOGIN_IDENTITIES_FAILURE:
				// Rollback order matters: the flag is restored first, then the switch is set from
				// it, keeping the inverse relation. For example, a failed switch to passenger sets
				// the flag back to true and the switch to unchecked.
				application.setAccessType(!application.isAccessType());
				slipButton1.setCheck(!application.isAccessType());
				ToastUtil.makeShortText(MeActivity.this, "切换失败");
				break;
			case REQUEST_LOGIN_IDENTITIES_SUCCESS:
				try {
					bundle = ParserUtil.parserJson((String) msg.obj);
					if (bundle != null) {
						// Only state 1 applies the new layout. Any other state takes the same
						// rollback as a failure, and a null bundle does neither.
						if (bundle.getInt("state") == 1) {
							differentLayout(application.isAccessType());
						} else {
							application.setAccessType(!application.isAccessType());
							slipButton1.setCheck(!application.isAccessType());
							ToastUtil.makeShortText(MeActivity.this, "切换失败");
						}
					}
				} catch (JSONException e) {
					application.setAccessType(!application.isAccessType());
					slipButton1.setCheck(!application.isAccessType());
					ToastUtil.makeShortText(MeActivity.this, "切换失败");
					e.printStackTrace();
				}
				break;
			case REQUESTSGETSUCCESS:
				bundle = (Bundle) msg.obj;
				if (bundle != null) {
					// A successful share report stays silent; only a state other than 1 shows the
					// server's message text.
					if (bundle.getInt("state") != 1) {
						ToastUtil.makeShortText(MeActivity.this, bundle.getString("message"));
					}
				}
				break;
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(MeActivity.this, getResources().getString(R.string.http_request_failed));
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return from this method, so the name and avatar steps below still run
		// before the activity closes.
		if (!application.isLogon())
			finish();
		tvUserName.setText(application.getUserName());
		// The avatar is fetched only when a logo string exists, so an empty logo keeps the
		// existing image in headIcon.
		if (!StringUtil.isEmpty(application.getLogo()))
			AnsynHttpRequest.readBitmapViaVolley(application.getLogo(), headIcon, mQueue);
	}

	/**
	 * 分享APP
	 */
	private void shareApp() {
		showWaitDialog();
		String url = "https://api.rideshare.example:8080/v1/index.php?r=default/person/shareApp&uid=" + application.getUid()
				+ "&token=" + application.getToken();
		AnsynHttpRequest.requestGetOrPost(2, this, url, map, callbackData,
				GlobalVariables.getRequestQueue(this), 10046, null);
	}

	/**
	 * 微信好友分享
	 */
	private void shareWe() {
		// Each share method builds fresh ShareParams, looks up its platform by NAME and attaches
		// the same ShareUtil listener before calling share(). The outcome reaches that listener,
		// not this activity directly.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("拼拼"); // 标题
		sp.setText("拼拼APP");
		sp.setShareType(Platform.SHARE_TEXT);

		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		weChat.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
		weChat.share(sp);
	}

	/**
	 * QQ空间分享
	 */
	private void shareQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("拼拼"); // 标题
		sp.setText("拼拼APP");
		sp.setTitleUrl("http://www.baidu.com"); // 标题的超链接
		sp.setSite("sharesdk"); // 网站名称
		sp.setSiteUrl("http://sharesdk.cn"); // 网站链接

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
		qzone.share(sp);
	}

	/**
	 * 新浪微博分享
	 */
	private void shareSinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("拼拼"); // 标题
		sp.setText("拼拼APP");

		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
		sina.share(sp);
	}

	/**
	 * 腾讯微博分享
	 */
	private void shareTencentWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("拼拼"); // 标题
		sp.setText("拼拼APP");

		Platform tencent = ShareSDK.getPlatform(TencentWeibo.NAME);
		tencent.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
		
		sp.setShareType(4);
		tencent.share(sp);
	}

	/**
	 * 微信朋友圈分享
	 */
	private void shareWeChat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("拼拼"); // 标题
		sp.setText("拼拼APP");

		sp.setShareType(Platform.SHARE_TEXT);
		Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
		weChat.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
		weChat.share(sp);
	}
	
	/**
	 * 短信分享
	 */
	private void shareSMS() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("拼拼APP");

		sp.setShareType(Platform.SHARE_TEXT);
		Platform weChat = ShareSDK.getPlatform(ShortMessage.NAME);
		weChat.setPlatformActionListener(shareUtil.getPlatformActionListener()); // 设置分享事件回调
		weChat.share(sp);
	}

	/**
	 * Required by ShareUtil.CanUseAPI; it sends the shareApp report, whose reply mHandler handles
	 * under REQUESTSGETSUCCESS or REQUESTSGETFAILURE.
	 */
	@Override
	public void startApi() {
		shareApp();
	}
}
