/*
 * Shows a three-page promotion screen: a ranking list, the user's fans with a profile summary, and
 * a page for copying a link and sharing the app through several social platforms. The tab row and
 * the ViewPager are kept in step by switchButton, and isManul stops a tab click from switching
 * twice when it also moves the pager. Each server call goes through AnsynHttpRequest with a
 * numeric request id. callbackData parses the reply by that id and posts a Message to mHandler,
 * which refreshes adapters and views or shows a toast. The ranking loads in initView, fans load
 * when their page is shown, and a share-count request is sent from startApi with the type chosen
 * by the last share click.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obbero.pinpin.adapter.TuiGuangFansAdapter;
import com.obbero.pinpin.adapter.TuiGuangPaiHangAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ShareUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 推广
 */
public class TuiGuangActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		ShareUtil.CanUseAPI {

	/**
	 * line1, line2 and line3 are the underlines under the three tabs; switchButton shows one of
	 * them and hides the other two.
	 */
	private View line, line1, line2, line3;
	private TextView titleRight;
	private RelativeLayout rlPaiHang, rlFenSi, rlWoYao;
	private TextView tvPaiHang, tvFenSi, tvWoYao;
	private ListView lvPaiHang, lvFenSi;
	private ViewPager viewPager;
	
	/**
	 * Queue used by mHandler to load the fans avatar; the request methods fetch their queue from
	 * GlobalVariables again on each call.
	 */
	private RequestQueue mQueue;
	
	private TuiGuangPaiHangAdapter paiHangAdapter;
	private TuiGuangFansAdapter fansAdapter;
	
	/**
	 * These values are both tab ids and pager positions, so they must match the order in which
	 * initView adds pages to listviews.
	 */
	private final static int TYPE_TUI_GUANG = 0;
	private final static int TYPE_FENG_SI = 1;
	private final static int TYPE_WOYAO = 2;

	// 我要推广
	private RelativeLayout rlTencentWebo, rlWechat, rlSinaWebo, rlQQ, rlWeMonent, rlMessage;
	private TextView tvCopyUrl;
	private Button btnCopy;
	
	// 粉丝
	private TextView name, paiming, jifen, cishu, zhishu, renshu;
	private ImageView ivHead;
	
	// 是否手动切换页卡
	private boolean isManul;
	
	// 分享相关
	private String type;
	private ShareUtil shareUtil;
	String shareUrl;	// 分享URL
	
	private final int REQUESTSGETSUCCESS = 10001;
	/**
	 * Used as Message.what for a network failure and also for a reply that fails JSON parsing, so
	 * both show the same toast.
	 */
	private final int REQUESTSGETFAILURE = 10002;
	/**
	 * Stays null until a fans reply with state 1 arrives; switchButton uses null to decide whether
	 * to request the fans data again.
	 */
	ArrayList<HashMap> fansList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tui_gaung);
		setTitle("推广", true, 1, Integer.valueOf(R.drawable.back), true, 0, "奖励政策");
		// initView must run first because initListener sets listeners on views that initView looks
		// up; reversing the order throws NullPointerException.
		initView();
		initListener();
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		// The SDK is initialised before any share method calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		mQueue = GlobalVariables.getRequestQueue(this);
		// The activity is passed as the CanUseAPI target, which is how startApi can be reached
		// from ShareUtil's side.
		shareUtil = new ShareUtil(this, this);
		titleRight = ((TextView) findViewById(R.id.tv_title_right));
		// The reward-policy button starts hidden and is shown only while the fans page is
		// selected.
		titleRight.setVisibility(View.GONE);
		
		line = findViewById(R.id.line);
		rlPaiHang = ((RelativeLayout) findViewById(R.id.relative_tg_paihang));
		tvPaiHang = ((TextView) findViewById(R.id.tv_tg_paihang));
		line1 = findViewById(R.id.line1);
		rlFenSi = ((RelativeLayout) findViewById(R.id.relative_tg_fensi));
		tvFenSi = ((TextView) findViewById(R.id.tv_tg_fensi));
		line2 = findViewById(R.id.line2);
		rlWoYao = ((RelativeLayout) findViewById(R.id.relative_tg_woyao));
		tvWoYao = ((TextView) findViewById(R.id.tv_tg_woyao));
		line3 = findViewById(R.id.line3);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		List<LinearLayout> listviews = new ArrayList<LinearLayout>();
		
		LayoutInflater inflate = LayoutInflater.from(this);
		// Pages are inflated with no parent; MatchPagerAdapter attaches them to the pager when
		// they are instantiated.
		LinearLayout llTgPaiHang = (LinearLayout) inflate.inflate(R.layout.listview_tg_paihang, null);
		lvPaiHang = (ListView) llTgPaiHang.findViewById(R.id.lv_tg_paihang);
		paiHangAdapter = new TuiGuangPaiHangAdapter(this);
		lvPaiHang.setAdapter(paiHangAdapter);
		listviews.add(llTgPaiHang);
		
		LinearLayout llTgFenSi = (LinearLayout) inflate.inflate(R.layout.listview_fensi, null);
		name = (TextView) llTgFenSi.findViewById(R.id.tv_name);
		paiming = (TextView) llTgFenSi.findViewById(R.id.tv_paiming);
		jifen = (TextView) llTgFenSi.findViewById(R.id.tv_jifen);
		// The two reward labels in the shared fans layout are not used on this screen, so they are
		// hidden.
		TextView jiangli1 = (TextView) llTgFenSi.findViewById(R.id.tv_jiangli1);
		TextView jiangli2 = (TextView) llTgFenSi.findViewById(R.id.tv_jiangli2);
		jiangli1.setVisibility(View.GONE);
		jiangli2.setVisibility(View.GONE);
		cishu = (TextView) llTgFenSi.findViewById(R.id.tv_cishu_count);
		zhishu = (TextView) llTgFenSi.findViewById(R.id.tv_zhishu_count);
		renshu = (TextView) llTgFenSi.findViewById(R.id.tv_fans_count);
		ivHead = (ImageView) llTgFenSi.findViewById(R.id.iv_icon);
		lvFenSi = (ListView) llTgFenSi.findViewById(R.id.lv_fans);
		fansAdapter = new TuiGuangFansAdapter(this);
		lvFenSi.setAdapter(fansAdapter);
		listviews.add(llTgFenSi);
		
		LinearLayout llTuiGuang = (LinearLayout) inflate.inflate(R.layout.tuiguang_woyao, null);
		tvCopyUrl = (TextView) llTuiGuang.findViewById(R.id.tv_copy_url);
		// This text is what btn_copy puts on the clipboard.
		tvCopyUrl.setText("https://api.carpool.example:8080/v1/index.php?");
		btnCopy = (Button) llTuiGuang.findViewById(R.id.btn_copy);
		rlTencentWebo = (RelativeLayout) llTuiGuang.findViewById(R.id.relative_tencentwebo);
		rlWechat = (RelativeLayout) llTuiGuang.findViewById(R.id.relative_wechat);
		rlSinaWebo = (RelativeLayout) llTuiGuang.findViewById(R.id.relative_sinawebo);
		rlQQ = (RelativeLayout) llTuiGuang.findViewById(R.id.relative_qq);
		rlWeMonent = (RelativeLayout) llTuiGuang.findViewById(R.id.relative_wemoment);
		rlMessage = (RelativeLayout) llTuiGuang.findViewById(R.id.relative_shortmessage);
		listviews.add(llTuiGuang);

		// The add order above sets the page indices: 0 is the ranking, 1 is fans and 2 is sharing.
		PagerAdapter pagerAdapter = new MatchPagerAdapter(listviews);
		viewPager.setAdapter(pagerAdapter);
		
		// The page listener is not registered yet, so the tab state for page 0 is set here
		// directly.
		switchButton(TYPE_TUI_GUANG);
		
		// Ranking data is requested at once; its reply comes back through callbackData under
		// request id 10091.
		generalize("https://api.carpool.example:8080/v1/index.php?r=default/person/generalize", application.getUid(),
				application.getToken());
	}
	
	/**
	 * 监听事件
	 */
	private void initListener() {
		registerBack();
		
		titleRight.setOnClickListener(this);
		rlPaiHang.setOnClickListener(this);
		rlFenSi.setOnClickListener(this);
		rlWoYao.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
		rlTencentWebo.setOnClickListener(this);
		rlWechat.setOnClickListener(this);
		rlSinaWebo.setOnClickListener(this);
		rlQQ.setOnClickListener(this);
		rlWeMonent.setOnClickListener(this);
		rlMessage.setOnClickListener(this);
		
		// Registered last, so it only sees page changes made after every view and the adapter
		// exist.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// A tab click has already run switchButton and set isManul, so the resulting page change
		// only clears the flag; a swipe leaves the flag false and updates the tabs here.
		if (!isManul)
			switchButton(position);
		else
			isManul = false;
	}

	/**
	 * 页卡切换
	 * 
	 * @param position
	 *            页卡索引
	 */
	private void switchButton(int position) {
		// The selected tab is disabled so it cannot be clicked again. It gets the green text and
		// its underline, and the other two tabs are re-enabled in black.
		if (rlPaiHang.isEnabled() && position == 0) {
			titleRight.setVisibility(View.GONE);
			rlPaiHang.setEnabled(false);
			tvPaiHang.setTextColor(Color.parseColor("#008C5F"));
			line1.setVisibility(View.VISIBLE);

			rlFenSi.setEnabled(true);
			tvFenSi.setTextColor(Color.BLACK);
			line2.setVisibility(View.GONE);

			rlWoYao.setEnabled(true);
			tvWoYao.setTextColor(Color.BLACK);
			line3.setVisibility(View.GONE);
		} else if (rlFenSi.isEnabled() && position == 1) {
			titleRight.setVisibility(View.VISIBLE);
			rlFenSi.setEnabled(false);
			tvFenSi.setTextColor(Color.parseColor("#008C5F"));
			line2.setVisibility(View.VISIBLE);

			rlPaiHang.setEnabled(true);
			tvPaiHang.setTextColor(Color.BLACK);
			line1.setVisibility(View.GONE);

			rlWoYao.setEnabled(true);
			tvWoYao.setTextColor(Color.BLACK);
			line3.setVisibility(View.GONE);
			
			// Fans data is fetched only while fansList is null. A failed or non-1 reply leaves it
			// null, so the next visit to this page asks again.
			if (fansList == null) {
				myFans("https://api.carpool.example:8080/v1/index.php?r=default/person/myFans", application.getUid(),
						application.getToken());
			}
		} else {
			line.setVisibility(View.GONE);
			titleRight.setVisibility(View.GONE);
			rlWoYao.setEnabled(false);
			tvWoYao.setTextColor(Color.parseColor("#008C5F"));
			line3.setVisibility(View.VISIBLE);

			rlFenSi.setEnabled(true);
			tvFenSi.setTextColor(Color.BLACK);
			line2.setVisibility(View.GONE);

			rlPaiHang.setEnabled(true);
			tvPaiHang.setTextColor(Color.BLACK);
			line1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks set isManul before setCurrentItem, because setCurrentItem triggers
		// onPageSelected, which would otherwise run switchButton a second time.
		switch (v.getId()) {
		case R.id.relative_tg_paihang:
			titleRight.setVisibility(View.GONE);
			isManul = true;
			switchButton(TYPE_TUI_GUANG);
			viewPager.setCurrentItem(TYPE_TUI_GUANG, true);
			break;
		case R.id.relative_tg_fensi:
			titleRight.setVisibility(View.VISIBLE);
			isManul = true;
			switchButton(TYPE_FENG_SI);
			viewPager.setCurrentItem(TYPE_FENG_SI, true);
			break;
		case R.id.relative_tg_woyao:
			titleRight.setVisibility(View.GONE);
			isManul = true;
			switchButton(TYPE_WOYAO);
			viewPager.setCurrentItem(TYPE_WOYAO, true);
			break;
			
		case R.id.relative_tencentwebo:
			// The type code is stored before sharing so that startApi can send it later with the
			// share-count request.
			type = "13";
			shareTencentWeibo();
			break;
		case R.id.relative_wechat:
			type = "10";
			shareWe();
			break;
		case R.id.relative_sinawebo:
			type = "12";
			shareSinaWeibo();
			break;
		case R.id.relative_qq:
			type = "14";
			shareQQ();
			break;
		case R.id.relative_wemoment:
			type = "11";
			shareWeChat();
			break;
		case R.id.relative_shortmessage:
			type = "15";
			shareSMS();
			break;
			
		// Opens the reward-policy page in WebBrowserActivity, which receives its title and address
		// through these two extras.
		case R.id.tv_title_right:
			Intent intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("action_key_title", "奖励政策");
			intent.putExtra("action_key_url", "https://api.carpool.example:8080/v1/index.php?r=default/person/rewardPolicy");
			startActivity(intent);
			break;
		// Uses the legacy android.text.ClipboardManager and copies whatever tvCopyUrl currently
		// shows.
		case R.id.btn_copy:
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// 设置内容到剪贴板
			cmb.setText(tvCopyUrl.getText().toString());
			ToastUtil.makeLongText(this, "复制成功");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 分享微信
	 */
	private void shareWe() {
		// Every share method follows the same steps: build ShareParams, pick the platform by name,
		// attach shareUtil's action listener, then call share.
		Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setTitle("拼拼");  // 标题
		sp.setText("拼拼APPhttps://api.carpool.example:8080/v1/index.php?");  // 文本
		sp.setShareType(1);
		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		// 设置分享事件回调
		weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());  
		// 执行分享 
		weChat.share(sp);
	}

	/**
	 * 分享QQ空间
	 */
	private void shareQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setTitle("拼拼");  // 标题
		sp.setText("拼拼APPhttps://api.carpool.example:8080/v1/index.php?");  // 文本
		// The QZone share also sets a title link and site fields, which the other platforms here
		// do not set.
		sp.setTitleUrl("https://api.carpool.example:8080/v1/index.php?"); // 网友点击链接  
		sp.setSite("sharesdk"); // 分享此内容的网站名称  
		sp.setSiteUrl("http://sharesdk.cn"); // 分享此内容的网站地址 
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);  
		qzone.setPlatformActionListener(shareUtil.getPlatformActionListener());  // 设置分享事件回调  
		qzone.share(sp); // 执行分享 
	}

	/**
	 * 分享新浪微博
	 */
	private void shareSinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setTitle("拼拼");  // 标题
		sp.setText("拼拼APPhttps://api.carpool.example:8080/v1/index.php?");  // 文本
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);  
		// 设置分享事件回调  
		sina.setPlatformActionListener(shareUtil.getPlatformActionListener());  
		// 执行分享 
		sina.share(sp);
	}

	/**
	 * 分享腾讯微博
	 */
	private void shareTencentWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setTitle("拼拼");  // 标题
		sp.setText("拼拼APPhttps://api.carpool.example:8080/v1/index.php?");  // 文本
		Platform tencent = ShareSDK.getPlatform(TencentWeibo.NAME);  
		// 设置分享事件回调  
		tencent.setPlatformActionListener(shareUtil.getPlatformActionListener());  
		// The share type is set after the listener is attached, but it still takes effect because
		// share is called afterwards.
		sp.setShareType(4);
		// 执行分享 
		tencent.share(sp);
	}
	
	/**
	 * 分享微信朋友圈
	 */
	private void shareWeChat() {
		Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setTitle("拼拼");  // 标题
		sp.setText("拼拼APPhttps://api.carpool.example:8080/v1/index.php?");  // 文本
		sp.setShareType(1);
		Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);  
		// 设置分享事件回调  
		weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());  
		// 执行分享 
		weChat.share(sp);
	}
	
	/**
	 * 分享短信
	 */
	private void shareSMS() {
		// The SMS share sets only text and a share type, with no title.
		Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setText("拼拼APPhttps://api.carpool.example:8080/v1/index.php?");  // 文本
		sp.setShareType(1);
		Platform weChat = ShareSDK.getPlatform(ShortMessage.NAME);
		// 设置分享事件回调  
		weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());  
		// 执行分享 
		weChat.share(sp);
	}

	// 分享回调
	@Override
	public void startApi() {
		// Sends the type field from the most recent share click; if no share was clicked, the null
		// field is added to the query as the text "null".
		shareApp("https://api.carpool.example:8080/v1/index.php?r=default/person/share", application.getUid(),
				application.getToken(), type);
	}

	/**
	 * 分享统计
	 * 
	 * @param url 请求URL
	 * @param uid
	 * @param token
	 * @param type 分享类型
	 */
	private void shareApp(String url, String uid, String token, String type) {
		showWaitDialog();
		// The url already has a query string, so each parameter is added after '&'. For example,
		// uid 7, token t and type 10 give "&uid=7&token=t&type=10".
		String params = url + "&" + "uid=" + uid + "&" + "token=" + token + "&" + "type=" + type;
		// 10047 is the request id; callbackData gets it back as method and uses it to choose the
		// parser.
		AnsynHttpRequest.requestGetOrPost(2, this, params, map, callbackData, GlobalVariables.getRequestQueue(this), 10047, null);
	}
	
	/**
	 * 推广排行
	 * 
	 * @param url 请求URL
	 * @param uid
	 * @param token
	 */
	private void generalize(String url, String uid, String token) {
		showWaitDialog();
		String params = url + "&" + "uid=" + uid + "&" + "token=" + token;
		AnsynHttpRequest.requestGetOrPost(2, this, params, map, callbackData, GlobalVariables.getRequestQueue(this), 10091, null);
	}
	
	/**
	 * 我的粉丝
	 * 
	 * @param url 请求URL
	 * @param uid
	 * @param token
	 */
	private void myFans(String url, String uid, String token) {
		showWaitDialog();
		String params = url + "&" + "uid=" + uid + "&" + "token=" + token;
		AnsynHttpRequest.requestGetOrPost(2, this, params, map, callbackData, GlobalVariables.getRequestQueue(this), 10107, null);
	}

	// 网络请求回调
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// The wait dialog is dismissed for every reply before dispatch, including replies that
			// post no message.
			dismissWaitDialog();
			Message msg = new Message();
			// An encoding of 40001 replaces the request id as the switch key, so a failure of any
			// request goes to the failure case. Otherwise dispatch is by id: for example, method
			// 10091 with encoding 10000 goes to parserGeneralize.
			switch (encoding == 40001 ? encoding : method) {
			case 10047: // 分享统计
				switch (encoding) {
				case 10000:
					msg.what = 10047;
					try {
						// If parsing fails, what becomes REQUESTSGETFAILURE and obj stays unset,
						// so the handler shows the generic failure toast.
						msg.obj = ParserUtil.parserJson(data);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
					break;
				// Any encoding other than 10000 is dropped here with no message and no toast.
				default:
					break;
				}
				break;

			case 10091: // 排行榜
				switch (encoding) {
				case 10000:
					msg.what = 10091;
					try {
						msg.obj = ParserUtil.parserGeneralize(data);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
				break;
				
			case 10107: // 我的粉丝
				switch (encoding) {
				case 10000:
					msg.what = 10107;
					try {
						msg.obj = ParserUtil.parserMyFans(data);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = REQUESTSGETFAILURE;
					}
					mHandler.sendMessage(msg);
					break;
				default:
					break;
				}
				break;

			case 40001: // 请求失败
				msg.what = REQUESTSGETFAILURE;
				mHandler.sendMessage(msg);
				break;
				
			default:
				break;
			}
		}
	};

	// 信息回传处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies reach the views only through this handler, so adapter and TextView updates
			// run on the thread the activity created it on.
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			case REQUESTSGETFAILURE: // 请求失败
				ToastUtil.makeShortText(TuiGuangActivity.this, getResources().getString(R.string.http_request_failed));
				break;

			case 10047: // 分享统计
				bundle = (Bundle) msg.obj;
				// Only a state other than 1 gives feedback, a toast with the server message or
				// "失败"; a successful share count stays silent.
				if (bundle != null && bundle.containsKey("state")) {
					if (!(bundle.getInt("state") == 1))
						ToastUtil.makeShortText(TuiGuangActivity.this, bundle.getString(
								"message", "失败"));
				}
				break;

			case 10091: // 推广排行
				bundle = (Bundle) msg.obj;
				if (bundle != null && bundle.containsKey("state")) {
					if (bundle.getInt("state") == 1) {
						// Unchecked cast of the list that parserGeneralize put into the Bundle,
						// which then replaces the ranking adapter's data.
						ArrayList<HashMap<String, String>> list =
								(ArrayList<HashMap<String,String>>) bundle.getSerializable("list");
						paiHangAdapter.refreshData(list);
					} else {
						ToastUtil.makeShortText(TuiGuangActivity.this, bundle.getString(
								"message", "失败"));
					}
				}
				break;
				
			case 10107: // 我的粉丝
				bundle = (Bundle) msg.obj;
				if (bundle != null && bundle.containsKey("state")) {
					if (bundle.getInt("state") == 1) {
						// Storing the list here stops switchButton from requesting fans again on
						// later visits.
						fansList = (ArrayList<HashMap>) bundle.getSerializable("list");
						name.setText(bundle.getString("name", ""));
						paiming.setText("排名" + bundle.getString("ranking", ""));
						jifen.setText("积分" + bundle.getString("integral", ""));
						cishu.setText(bundle.getString("carNumber", "") + "次");
						zhishu.setText(bundle.getString("generalize", ""));
						renshu.setText(bundle.getString("fans", "") + "人");
						// The avatar is loaded only when logo is non-empty; otherwise ivHead keeps
						// its current image.
						if (!StringUtil.isEmpty(bundle.getString("logo")))
							AnsynHttpRequest.readBitmapViaVolley(bundle.getString("logo"), ivHead, mQueue);
						fansAdapter.refreshData(fansList);
					} else {
						ToastUtil.makeShortText(TuiGuangActivity.this, bundle.getString(
								"message", "失败"));
					}
				}
				break;
				
			default:
				break;
			}
		}
	};

	// 页卡适配器
	class MatchPagerAdapter extends PagerAdapter {

		/**
		 * Holds the three prebuilt pages; the pager never inflates views itself.
		 */
		public List<LinearLayout> mListViews;

		public MatchPagerAdapter(List<LinearLayout> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page from the pager but keeps it in mListViews, so the same instance is
		 * added back later with its state intact.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) mListViews.get(arg1));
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
			// An identity check works because instantiateItem returns the page view itself as its
			// key.
			return arg0 == (arg1);
		}
	}

}
