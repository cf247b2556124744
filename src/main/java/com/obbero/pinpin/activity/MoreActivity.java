/*
 * Shows the "更多" menu screen: it wires each row to another activity or action, checks the server
 * for a newer app version, and offers a service-line call, logout and platform sharing. initView
 * builds the views and the share popup and starts the version check; initListener then sends every
 * registered click to onClick, which dispatches on the view id. The version reply reaches
 * callbackData, which passes it to updataApkAnalysis; that sets downLoadUrl, and the version row
 * opens the update dialog only once that field is non-empty. Share rows build ShareSDK parameters
 * and report results through ShareUtil's listener.
 */
package com.obbero.pinpin.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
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
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ShareUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareUtil.CanUseAPI so the ShareUtil built in initView can call startApi, which sends
 * the share request.
 */
public class MoreActivity extends BaseActivity  implements View.OnClickListener, ShareUtil.CanUseAPI{
	private SlipButton slipButton1;
	private RelativeLayout rlTitle,rlAcount,rlIdentity,rlSetting,rlRoute,rlHelp,rlPingjia,layout_grade,layout_versinon,layout_user,layout_call_server,layout_opinion;
	private RelativeLayout rlMessage,rlCarManager,rlShare;
	private CircleImageView headIcon;
	private TextView tvUserName, tvQianMing;
	private RatingBar ratingBar;
	private LinearLayout linearLevel;
	private Button btnQuit;
	private RequestQueue mQueue;
	private TextView tv_phone,tvVersionDescription;
	LinearLayout ll_title_left;
	/*分享*/
	private View view;
	private RelativeLayout rlTencent,rlWechat,rlSina,rlQQ,rlWeMoment,rlsocial;
	private RelativeLayout rlServicer;
	private PopupWindow pw;
	private Button cancle;
	private ShareUtil shareUtil;
	/**
	 * Codes for Message.what in callbackData; on a parsed share reply the message is tagged
	 * REQUESTSGETSUCCESS.
	 */
	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;
	private final int REQUEST_LOGIN_IDENTITIES_FAILURE=10003;
	private final int REQUEST_LOGIN_IDENTITIES_SUCCESS=10004;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setTitle("更多", true, 1, R.drawable.back, false, 0, "编辑");
		// initView must run first because initListener calls setOnClickListener on the fields it
		// assigns; in the other order every listener call would hit a null field.
		initView();
		initListener();

	}
	private void initView() {
		// ShareSDK is initialised here, before any of the share methods call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		shareUtil=new ShareUtil(this,this);
		mQueue = GlobalVariables.getRequestQueue(this);
		rlPingjia=(RelativeLayout) findViewById(R.id.layout_me_pingjia);
		rlRoute=(RelativeLayout)findViewById(R.id.layout_me_routes);
		rlServicer=(RelativeLayout)findViewById(R.id.layout_me_pinpin_service);
		rlHelp=(RelativeLayout)findViewById(R.id.layout_me_help);
		rlShare=(RelativeLayout)findViewById(R.id.layout_me_share);
		layout_grade=(RelativeLayout)findViewById(R.id.layout_grade);
		layout_versinon=(RelativeLayout)findViewById(R.id.layout_versinon);
		layout_user=(RelativeLayout)findViewById(R.id.layout_user_xieyi);
		layout_call_server=(RelativeLayout)findViewById(R.id.layout_call_server);
		layout_opinion=(RelativeLayout)findViewById(R.id.layout_opinion);
		linearLevel=(LinearLayout)findViewById(R.id.linearLayout1);
		rlCarManager=(RelativeLayout)findViewById(R.id.layout_me_managercar);
		rlSetting=(RelativeLayout)findViewById(R.id.layout_me_setting);
		tv_phone =(TextView)findViewById(R.id.tv_phone);
		tvVersionDescription=(TextView)findViewById(R.id.tv_version_description);
		ll_title_left=(LinearLayout)findViewById(R.id.ll_title_left);
		// Stays null if the package lookup fails, so the hint then reads the prefix followed by
		// "null".
		String versionName = null;
		try {
			// The package name is written out here, unlike updataApkInterface, which uses
			// getPackageName().
			versionName = getPackageManager().getPackageInfo(
			        "com.obbero.pinpin", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersionDescription.setHint("当前版本:"+versionName);
		// The same service number is written out again in the call intent in onClick; both must
		// change together.
		tv_phone.setHint("4000000000");
		btnQuit=(Button)findViewById(R.id.btn_quit_login);
		/*分享*/
		//******************设置提示pw*****************//
				view =LayoutInflater.from(MoreActivity.this).inflate(R.layout.share_popup,null);
				rlTencent=(RelativeLayout)view.findViewById(R.id.relative_tencentwebo);
				rlWechat=(RelativeLayout)view.findViewById(R.id.relative_wechat);
				rlSina=(RelativeLayout)view.findViewById(R.id.relative_sinawebo);
				rlQQ=(RelativeLayout)view.findViewById(R.id.relative_qq);
				rlWeMoment=(RelativeLayout)view.findViewById(R.id.relative_wemoment);
				rlMessage=(RelativeLayout)view.findViewById(R.id.relative_shortmessage);
				cancle=(Button)view.findViewById(R.id.cancel);
				pw=new PopupWindow(view);
				// With a background drawable, outside-touchable and focusable all set, a tap
				// outside the popup or Back dismisses it.
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setOutsideTouchable(true);
				pw.setFocusable(true);
				pw.setAnimationStyle(R.style.MyPopupAnimation);
		//检查版本更新
		if (!HttpStaticApi.logoupdataApk) {
			updataApkInterface(10016);
		} else {
			tvVersionDescription.setHint("更新中...");
		}
	}

	private void initListener() {
		rlPingjia.setOnClickListener(this);
		rlRoute.setOnClickListener(this);
		rlServicer.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		layout_grade.setOnClickListener(this);
		layout_versinon.setOnClickListener(this);
		ll_title_left.setOnClickListener(this);
		/*分享*/
		rlTencent.setOnClickListener(this);
		rlWechat.setOnClickListener(this);
		rlSina.setOnClickListener(this);
		rlQQ.setOnClickListener(this);
		rlWeMoment.setOnClickListener(this);
		rlMessage.setOnClickListener(this);
		cancle.setOnClickListener(this);
		btnQuit.setOnClickListener(this);

		layout_call_server.setOnClickListener(this);
		layout_user.setOnClickListener(this);
		layout_opinion.setOnClickListener(this);
		linearLevel.setOnClickListener(this);
		findViewById(R.id.linear_me_safe).setOnClickListener(this);
		findViewById(R.id.linear_me_paifang).setOnClickListener(this);
		findViewById(R.id.linear_me_tuiguang).setOnClickListener(this);
		rlCarManager.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to the same case and open the level screen.
		case R.id.linearLayout1:
		case R.id.tv_me_name_gexing:
			Intent intent0 = new Intent(MoreActivity.this, MyLevelActivity.class);
			startActivity(intent0);
			break;
		case R.id.linear_me_safe:
			Intent intent1 = new Intent(MoreActivity.this,
					SafeActivity.class);
			startActivity(intent1);
			break;
		case R.id.linear_me_paifang:
			Intent intent2 = new Intent(MoreActivity.this,
					TanPaiFangActivity.class);
			startActivity(intent2);
			break;
		case R.id.linear_me_tuiguang:
			Intent intent3 = new Intent(MoreActivity.this,
					TuiGuangActivity.class);
			startActivity(intent3);
			break;
		case R.id.layout_me_pingjia:
			Intent intent4 = new Intent(MoreActivity.this,
					UserCommentActivity.class);
			// Passes the logged-in user's uid under the key "id".
			intent4.putExtra("id", application.getUid());
			startActivity(intent4);
			break;
		case R.id.layout_me_routes:
			Intent intent5 = new Intent(MoreActivity.this,
					OftenusedRouteActivity.class);
			startActivity(intent5);
			break;
		case R.id.layout_me_managercar:
			Intent intent6 = new Intent(MoreActivity.this,CarManagerActivity.class);
			startActivity(intent6);
			break;
		case R.id.layout_me_pinpin_service:
			Intent intent7 = new Intent(MoreActivity.this,AppraiseManagerActivity.class);
			startActivity(intent7);
			break;
		case R.id.layout_me_help:
			Intent intent8 = new Intent(MoreActivity.this,HelpActivity.class);
			startActivity(intent8);
			break;
		case R.id.layout_me_share:
			Intent intent9 = new Intent(MoreActivity.this,ShareActivity.class);
			startActivity(intent9);
			break;
		case R.id.layout_user_xieyi:
			// The title and URL extras make the in-app browser show the bundled asset HTML page.
			Intent intent10 = new Intent(MoreActivity.this,WebBrowserActivity.class);
			intent10.putExtra("action_key_title", "合乘协议");
			intent10.putExtra("action_key_url", "file:///android_asset/yonghuxieyi.html");
			startActivity(intent10);
			break;
		case R.id.layout_grade:
			// A market: URI opens this package's store page; if no store app can handle it,
			// startActivity throws ActivityNotFoundException, which is caught here and shown as a
			// toast instead of crashing.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent go2market = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(go2market);
			} catch (ActivityNotFoundException e) {
				ToastUtil.makeShortText(MoreActivity.this, "不可以登录安卓市场");
			}
			break;
		case R.id.layout_opinion:
			Intent intent = new Intent(MoreActivity.this,OpinionActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_versinon:
			// downLoadUrl is set only when the server reports a new version, so before the reply
			// arrives, or when the app is already current, tapping this row does nothing.
			if(this.downLoadUrl != null && !TextUtils.isEmpty(downLoadUrl)){
				showWinDialog();
			}
			break;
		case R.id.layout_call_server:
			// The call popup is offered only when the SIM reports READY; otherwise a toast
			// appears.
			if(isCanUseSim()==true)
			{
				View pop_sos=View.inflate(this, R.layout.pop_sos, null);
				// A new popup is built on each tap and stored in pw_sos, so the dismiss listeners
				// below always act on the most recent one.
				pw_sos=new PopupWindow(pop_sos);
				pw_sos.setBackgroundDrawable(new BitmapDrawable());
				pw_sos.setOutsideTouchable(true);
				pw_sos.setFocusable(true);
				pw_sos.setAnimationStyle(R.style.MyPopupAnimation);
				pw_sos.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				pw_sos.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				// The quit button is used only as an anchor that gives the popup a window token;
				// Gravity.BOTTOM places the popup at the bottom of that window.
				pw_sos.showAtLocation((View) findViewById(R.id.btn_quit_login), Gravity.BOTTOM, 0, 0);
			TextView call_out	=(TextView) pop_sos.findViewById(R.id.tv_callphone_sos_enable);
			TextView tv_call_phone=(TextView) pop_sos.findViewById(R.id.tv_title);
			tv_call_phone.setHint("确定要拨客服电话");
			TextView cancle_call=(TextView) pop_sos.findViewById(R.id.tv_callphone_sos_cancle);
			ImageView dis=(ImageView) pop_sos.findViewById(R.id.ib_dis);
			dis.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(pw_sos!=null)
					{
						pw_sos.dismiss();
					}
				}
			});
			call_out.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL starts the call at once without the dialer's confirmation and
					// needs the CALL_PHONE permission.
					Intent callWorker = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"4000000000"));
					 startActivity(callWorker);
					pw_sos.dismiss();
				}
			});
			cancle_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pw_sos.dismiss();
				}
			});
			}
			else
			{
				ToastUtil.makeShortText(this, "sim卡不可用");
			}
			break;
		case R.id.btn_quit_login:
			new AlertDialog.Builder(MoreActivity.this)
			.setTitle("退出登录")
			.setMessage("是否退出登录?")
			.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// accessType is saved before clearSP and written back afterwards, so it
					// survives logout while the other stored values are cleared.
					boolean s;
					if(application.isAccessType()){
						s=true;
					}else{s=false;}
					
					application.clearSP();
					application.setLogon(false);
					application.setAccessType(s);
					//极光推送
					JPushInterface.stopPush(getApplicationContext()); 
					
					//退出app
						Utils.closeActivity();
						
						// After the other activities are closed, HomeActivity is started fresh and
						// this screen finishes.
						Intent i = new Intent(MoreActivity.this, HomeActivity.class);
						startActivity(i);
						finish();
					
				}
			})
			.show();
			break;
		case R.id.cancel:
			// Each share option below dismisses the share popup before starting its platform
			// share.
			pw.dismiss();
			break;
		case R.id.relative_tencentwebo:
			pw.dismiss();
			shareTencentWeibo();
			break;
		case R.id.relative_wechat:
			pw.dismiss();
			shareWe();
			break;
		case R.id.relative_sinawebo:
			pw.dismiss();
			shareSinaWeibo();
			break;
		case R.id.relative_qq:
			pw.dismiss();
			shareQQ();
			break;
		case R.id.relative_wemoment:
			pw.dismiss();
			shareWeChat();
			break;
		case R.id.relative_shortmessage:
			pw.dismiss();
			shareSMS();
			break;
		case R.id.layout_me_setting:
			Intent intent11 = new Intent(MoreActivity.this,SettingPpActivity.class);
			startActivity(intent11);
			
			break;
			//titlebar返回按钮
		case R.id.ll_title_left:
			// The title-bar back button goes through onBackPressed, so both back paths end on
			// HomeActivity.
			onBackPressed();
			break;
		
		}
	}
	/**
	 * 点击头部左边返回键
	 */
	@Override
	public void onBackPressed() {
		// super finishes this activity; HomeActivity is then started with isRefresh set to false.
		super.onBackPressed();
		Intent intent = new Intent(MoreActivity.this, HomeActivity.class);
		intent.putExtra("isRefresh", false);
		startActivity(intent);
	}
	private PopupWindow pw_sos;//客户中心
	private String downLoadUrl;
	/**
	 * 回调返回的数据
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object fromData) {
			dismissWaitDialog();
			Message msg = new Message();
			switch (method) {
			case 10016://检查版本更新
				// For a 10016 reply, encoding 10000 leads to parsing a non-empty body and 40001
				// sets the network-failure hint; any other code leaves the "版本检测中..." hint in
				// place.
				switch (encoding) {
				case 10000:
					if (!data.equals("")) {
						updataApkAnalysis(data);
					}
					break;
				case 40001:
					tvVersionDescription.setHint("版本检测失败,请检查网络连接");
					break;

				default:
					break;
				}
				break;
			case 10046://分享的返回
				
			switch (encoding) {
			case 10000:
				msg.what = REQUESTSGETSUCCESS;
				// If parsing throws JSONException, msg.obj stays null while msg.what still says
				// success.
				try {
					msg.obj = ParserUtil.parserJson(data);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
				
				break;
			}

		}
	};
	/**
	 * Sends the installed versionCode as the version query parameter, so the server decides
	 * whether an update exists; for example, versionCode 12 produces the query string ending in
	 * "version=12".
	 */
	private void updataApkInterface(int logo) {
		tvVersionDescription.setHint("版本检测中...");
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int code = pi.versionCode;
		String url = "https://www.pinpin.example:8080/v1/index.php?"
				+ "r=default/login/version&" + "version="
				+ code;
		AnsynHttpRequest.requestGetOrPost(2,
				this, url, null, callbackData, GlobalVariables.getRequestQueue(this),
				logo, null);
	}

	/**
	 * 解析更新Apk
	 */
	private void updataApkAnalysis(String json) {
		// The body must have state "1". Then result "1" stores url into downLoadUrl and shows
		// "发现新版本", while "0" and "2" both show "当前已是最新版本". For example,
		// {"state":"1","result":"1","desc":"d","url":"u"} sets downLoadUrl to "u". Any other
		// result, or a missing key (which throws and is caught), leaves the previous hint.
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("state");
			String result = object.getString("result");
			if (object.getString("state").equals("1")) {
				if (result.equals("1")) {//更新
					String message = object.getString("desc");
					downLoadUrl = object.getString("url");
					tvVersionDescription.setHint("发现新版本");
				} else if (result.equals("0")) {
					tvVersionDescription.setHint("当前已是最新版本");
				} else if (result.equals("2")) {
					tvVersionDescription.setHint("当前已是最新版本");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void shareApp(){
		// The wait dialog shown here is closed by callbackData when the reply with code 10046
		// arrives.
		showWaitDialog();
		// Identifies the user by uid and token in the query string.
		String url = "https://www.pinpin.example:8080/v1/index.php?"
				+ "r=default/person/shareApp&uid="
				+ application.getUid() + "&token="
				+ application.getToken();
		AnsynHttpRequest.requestGetOrPost(
				2, this, url,
				map, callbackData,
				GlobalVariables.getRequestQueue(this), 10046,
				null);
	}
	/*相关分享的方法*/
	private void shareWe(){
		 // A text-only share to WeChat friends; shareWeChat builds the same parameters for the
		 // moments platform.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle("拼拼");
		 sp.setText("拼拼APP");
		 sp.setShareType(Platform.SHARE_TEXT);
		 Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		 weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());
			weChat.share(sp);

	}
	private void shareQQ(){
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle("拼拼");
		  sp.setText("拼拼APP");
		  // The QZone share sets a title URL and site details in addition to the title and text.
		  sp.setTitleUrl("http://www.baidu.com");
		  sp.setSite("拼拼");
		  sp.setSiteUrl("http://sharesdk.cn");

		 Platform qzone = ShareSDK.getPlatform (QZone.NAME);
		 qzone.setPlatformActionListener(shareUtil.getPlatformActionListener());
		 qzone.share(sp);
	}
	private void shareSinaWeibo(){
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle("拼拼");
		 sp.setText("拼拼APP");
		 Platform sina = ShareSDK.getPlatform (SinaWeibo.NAME);
		 sina.setPlatformActionListener(shareUtil.getPlatformActionListener());
		 sina.share(sp);
	}
	private void shareTencentWeibo(){
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle("拼拼");
		 sp.setText("拼拼APP");

		 Platform tencent = ShareSDK.getPlatform (TencentWeibo.NAME);
		 tencent.setPlatformActionListener(shareUtil.getPlatformActionListener());
		 sp.setShareType(4);
		 tencent.share(sp);
	}
	private void shareWeChat(){
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle("拼拼");
		 sp.setText("拼拼APP");
		 sp.setShareType(Platform.SHARE_TEXT);
		 Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
		 weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());
			weChat.share(sp);

	}
	private void shareSMS(){
		 Platform.ShareParams sp = new Platform.ShareParams();
		  sp.setText("拼拼APP");
		  sp.setShareType(Platform.SHARE_TEXT);
		  Platform weChat = ShareSDK.getPlatform(ShortMessage.NAME);
		  weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());
		  weChat.share(sp);
	}
		@Override
		public void startApi() {
			shareApp();
		}
		/**
		 * Returns true only when the SIM state is SIM_STATE_READY; any exception while reading it
		 * is printed and yields false.
		 */
		public boolean isCanUseSim() {
		      try {
		          TelephonyManager mgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		          return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		      } catch (Exception e) {
		          e.printStackTrace();
		      }
		      return false;
		  }
		/**
		 * 弹框
		 */
		private PopupWindow winDialog;
		/**
		 * Builds a new update popup on each call. Its confirm button opens downLoadUrl with
		 * ACTION_VIEW, and the other button only dismisses it.
		 */
		private void showWinDialog() {
			View view = LayoutInflater.from(MoreActivity.this).inflate(
					R.layout.main_weixin_top_rights, null);
			TextView tv_content = (TextView) view.findViewById(R.id.textView2);
			tv_content.setText("是否需要更新到最新版本");
			winDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView btn_game_win_check_price = (TextView) view
					.findViewById(R.id.btn_game_win_check_price);
			TextView btn_game_win_share = (TextView) view
					.findViewById(R.id.btn_game_win_share);
			LinearLayout ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
			ll_dialog.setVisibility(View.VISIBLE);
			btn_game_win_check_price.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri
							.parse(downLoadUrl);
					intent.setData(content_url);
					startActivity(intent);
					winDialog.dismiss();
				}
			});
			btn_game_win_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					winDialog.dismiss();
				}
			});
			winDialog.setOutsideTouchable(true);
			// 點其他地方 消失
			winDialog.setFocusable(true);
			// The interceptor dismisses the popup on ACTION_OUTSIDE and consumes that event; every
			// other touch returns false and goes on to the popup's own views.
			winDialog.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						winDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			try {
				// Centres the popup on the decor view. If showing throws, the method simply
				// returns and no dialog appears.
				winDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				return;
			}

		}
}
