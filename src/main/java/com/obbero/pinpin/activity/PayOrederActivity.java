/*
 * Shows the fare breakdown for one ride order and settles it, either by telling the server no
 * payment is needed or by paying through the Alipay SDK. onCreate reads the order details from the
 * Intent, then init requests the fare list, whose reply fills the base price, distance and
 * discount views; price() derives the amount due from those views plus any coupon picked in
 * MyWalletActivity. Confirming either sends a no-pay request or builds an order string, has the
 * server sign it and hands the signed string to PayTask on a worker thread. Server replies arrive
 * in callbackData, tagged by request code, and the Alipay answer comes back through mHandler; both
 * success paths open EvaluationActivity with the same order extras and finish.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obbero.pinpin.R;
import com.obbero.pinpin.alipay.Result;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.TTSController;
import com.obbero.pinpin.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 
 * 付款详情界面
 *
 */
public class PayOrederActivity extends BaseActivity implements View.OnClickListener {
	private Button okpay;
	// 路程费用
	private LinearLayout ll_allroute;
	// 路程时间
	private LinearLayout ll_routetime;
	// 路桥费用
	private LinearLayout ll_game;
	// 微经钱包
	private LinearLayout ll_wex;
	// 支付宝
	private LinearLayout ll_zhifubao;
	// 钱包余额
	private LinearLayout ll_money;
	// 支付方式
	private LinearLayout ll_order;
	// 行程费用的值
	private TextView ll_routetimevalue;
	// 折扣金额
	private TextView tv_gamevalue;
	// 优惠券右边的值
	private TextView tv_couponvalue;
	// 订单费用
	private TextView tv_ordermoney;
	// 路程费用 右边的值
	private TextView tv_allroutevalue;
	
	
	private String distance;
	// 微经钱包
	private TextView tv_wex;
	// 支付宝
	private TextView tv_zhifubao;
	// 钱包余额
	private TextView tv_money;

	private TextView tv_routetime;
	private TextView tv_allroute;
	// 路桥费用
	private TextView tv_game;
	// 支付方式
	private TextView tv_order;
	// 订单状态
	private TextView tv_orderstatus;
	// 优惠券
	private TextView tv_coupon;

	private View ll_coupon;
	// 微经钱包
	private CheckBox cb_wex;
	// 支付宝
	private CheckBox cb_zhifubao;
	// 钱包余额
	private CheckBox cb_money;

	// 道具
	private TextView tv_dj;
	// 支付宝
	private final int aliPay = 1;
	// 微信支付
	private final int wxPay = 2;
	// 钱包余额
	private final int moneyPay = 3;

	String driver_user_id;
	private String logo;

	private String name;
	// 行程费用
	private String price;
	private String start_loc;
	private String stop_loc;
	private String car_name;
	// 订单信息
	private String orderInfo;

	// 订单id
	String deal_id;

	private String brand_id;
	/**
	 * Coupon amount and id start as "0", so the sign and no-pay requests send voucher_id "0" until
	 * onActivityResult stores a returned coupon.
	 */
	String couponmoney = "0";
	String couponid = "0";

	// 支付类型
	private int payType = 0;

	/**
	 * Holds the three payment CheckBoxes once init has found them; onDestroy sets it to null.
	 */
	private ArrayList<CheckBox> cb_Arr = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_money);
		setTitle("付款详情", true, 1,
				R.drawable.back, false, 1,
				R.drawable.back);

		// getStringExtra returns null for any extra the caller left out; deal_id is sent with
		// every request and also becomes the Alipay out_trade_no.
		deal_id = getIntent().getStringExtra("deal_id");
		driver_user_id = getIntent().getStringExtra("driver_user_id");
		start_loc = getIntent().getStringExtra("start_loc");
		stop_loc = getIntent().getStringExtra("stop_loc");

		logo = getIntent().getStringExtra("logo");
		name = getIntent().getStringExtra("name");
		price = getIntent().getStringExtra("price");
		distance = getIntent().getStringExtra("distance");
		deal_id = getIntent().getStringExtra("deal_id");
		brand_id = getIntent().getStringExtra("brand_id");
		car_name = getIntent().getStringExtra("car_name");

		// init must run before initListener because the listeners are set on views init looks up;
		// init also starts the fare-list request, so the wait dialog shows while the screen loads.
		init();
		initListener();
	}

	private void init() {
		// 确认付款
		okpay = (Button) findViewById(R.id.btn_ok_pay);
		// 行程费用
		ll_allroute = (LinearLayout) findViewById(R.id.ll_allroute);
		// 行程时间
		ll_routetime = (LinearLayout) findViewById(R.id.ll_routetime);
		// 优惠券
		ll_coupon = findViewById(R.id.ll_coupon);
		// 道具
		ll_game = (LinearLayout) findViewById(R.id.ll_game);

		// 微经钱包
		ll_wex = (LinearLayout) findViewById(R.id.ll_wex);
		// 支付宝
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		// 钱包
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		// 支付方式
		ll_order = (LinearLayout) findViewById(R.id.ll_order);

		// 道具
		tv_dj = (TextView) findViewById(R.id.tv_dj);
		// 行程费用文字
		tv_allroute = (TextView) findViewById(R.id.tv_allroute);
		// 行程时间文字
		tv_routetime = (TextView) findViewById(R.id.tv_routetime);
		// 优惠券
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		// 道具
		tv_game = (TextView) findViewById(R.id.tv_game);

		// 微经钱包文字
		tv_wex = (TextView) findViewById(R.id.tv_wex);
		// 支付宝
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		// 钱包
		tv_money = (TextView) findViewById(R.id.tv_money);
		// 微支付文字
		tv_order = (TextView) findViewById(R.id.tv_order);

		// 订单状态
		tv_orderstatus = (TextView) findViewById(R.id.tv_orderstatus);

		// 路程费用右边的值
		tv_allroutevalue = (TextView) findViewById(R.id.tv_allroutevalue);
		// 优惠券金额
		tv_couponvalue = (TextView) findViewById(R.id.tv_couponvalue);
		// 折扣金额
		tv_gamevalue = (TextView) findViewById(R.id.tv_gamevalue);

		// 订单费用
		tv_ordermoney = (TextView) findViewById(R.id.tv_ordermoney);

		// 微经钱包
		cb_wex = (CheckBox) findViewById(R.id.cb_wex);
		// 支付宝
		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		// 钱包
		cb_money = (CheckBox) findViewById(R.id.cb_money);

		cb_Arr.add(cb_wex);
		cb_Arr.add(cb_zhifubao);
		cb_Arr.add(cb_money);

		// 行程费用的值
		ll_routetimevalue = (TextView) findViewById(R.id.ll_routetimevalue);

		// Tag 10138 routes the reply to the fare-list branch of callbackData, which fills
		// ll_routetimevalue, tv_allroute and tv_gamevalue.
		passengerPayListInterface("https://www.ride-share.example:8080/v1/index.php?r=default/passenger/onPay", application.getUid(), application.getToken(), deal_id);

	}

	private void initListener() {
		registerBack();
		okpay.setOnClickListener(this);
		ll_allroute.setOnClickListener(this);
		ll_routetime.setOnClickListener(this);
		ll_game.setOnClickListener(this);
		ll_wex.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		ll_money.setOnClickListener(this);
		cb_wex.setOnClickListener(this);
		cb_money.setOnClickListener(this);
		tv_dj.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok_pay:
			// price() also refreshes tv_ordermoney; a result at or below zero, for example a fare
			// of 8 with no discount and a coupon of 10 giving -2, skips Alipay and asks the server
			// to close the order with the chosen coupon.
			double i = price();
			if (i <= 0) {// 不需要支付
				// 无需支付接口
				passengerPayNothingInterface("https://www.ride-share.example:8080/v1/index.php?r=default/passenger/payNothing", application.getUid(), application.getToken(), deal_id, couponid);
			} else {// 需要支付
				// 构建订单信息
				orderInfo = getOrderInfo("拼车价格", start_loc + "至" + stop_loc, i
						+ "");
				// 用户支付签名
				passengerPaySignInterface("https://www.ride-share.example:8080/v1/index.php?r=default/alipay/pincheSign", 
						application.getUid(), application.getToken(), driver_user_id, deal_id, orderInfo, couponid);
			}
			break;
		// Both the coupon row and the props text open the wallet for a result; onActivityResult
		// reacts only to result code 20.
		case R.id.ll_coupon:// 优惠券
		case R.id.tv_dj:// 道具

			Intent intent = new Intent(this, MyWalletActivity.class);
			intent.putExtra("logo", "1");
			startActivityForResult(intent, 1);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is tested, so any child returning 20 with a non-empty couponid replaces
		// the current coupon; the view is set before price() so the new amount enters the
		// recomputed total.
		if (resultCode == 20 && data != null) {
			if (!data.getExtras().getString("couponid").equals("")) {
				couponmoney = data.getExtras().getString("couponmoney");
				couponid = data.getExtras().getString("couponid");
				tv_couponvalue.setText(couponmoney);
				price();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 计算出价格
	 * 
	 * @return 订单费用
	 */
	private double price() {
		// Reads base price, discount and coupon straight from their TextViews, so all three must
		// hold numeric text or Double.parseDouble throws NumberFormatException. Example: price 30,
		// discount 5, coupon 10 gives 15.
		double i = sub(Double.parseDouble(ll_routetimevalue.getText()
				.toString()), Double.parseDouble(tv_gamevalue.getText()
				.toString()), Double.parseDouble(tv_couponvalue.getText()
				.toString()));
		// A negative result is displayed as "0" but returned unchanged, and that value is what
		// sends onClick down the no-payment path.
		if (i <= 0) {
			tv_ordermoney.setText("0");
		} else {
			// Shown with the double's own formatting, so 15 appears as "15.0".
			tv_ordermoney.setText(i + "");
		}
		return i;
	}

	/**
	 * 计算 v1 - v2 - v3
	 */
	public double sub(double v1, double v2, double v3) {
		// Each double goes through Double.toString before BigDecimal so its decimal text is used
		// rather than its binary value: sub(0.3, 0.1, 0) returns 0.2, where plain 0.3 - 0.1 gives
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// The first difference passes through double and its string form before the second
		// subtraction, e.g. 0.3 - 0.1 becomes "0.2" and then 0.2 - v3 is taken.
		BigDecimal b3 = new BigDecimal(Double.toString(b1.subtract(b2)
				.doubleValue()));
		BigDecimal b4 = new BigDecimal(Double.toString(v3));
		return b3.subtract(b4).doubleValue();
	}

	/**
	 * 支付列表
	 */
	private void passengerPayListInterface(String url, String uid, String token, String deal_id) {
		// The wait dialog opened here is closed at the top of callbackData for every reply;
		// parameters travel in the URL query and no map is passed, unlike the sign request.
		showWaitDialog();
		AnsynHttpRequest.requestGetOrPost(2, PayOrederActivity.this, url 
				+ "&" + "uid=" + uid + "&token=" + token + "&deal_id=" + deal_id, 
				null, callbackData, GlobalVariables.getRequestQueue(this), 10138, null);
	}

	/**
	 * 用户支付签名接口
	 * 
	 * @param url
	 *            接口地址
	 * @param myuid
	 *            用户id
	 * @param mytoken
	 *            用户token
	 * @param o_uid
	 *            司机用户id
	 * @param deal_id
	 *            订单id
	 * @param order_info
	 *            订单简要描述
	 * @param voucher_id
	 *            优惠券id
	 */
	private void passengerPaySignInterface(String url, String myuid, String mytoken, 
			String o_uid, String deal_id, String order_info,	String voucher_id) {
		showWaitDialog();
		// Fills the inherited map field; each sign request replaces it with a new map.
		map = new HashMap<String, String>();
		map.put("uid", myuid);
		map.put("token", mytoken);
		map.put("o_uid", o_uid);
		map.put("deal_id", deal_id);
		try {
			// encode转UTF-8
			map.put("order_info", URLEncoder.encode(order_info, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("voucher_id", voucher_id);
		// Tag 10144 makes callbackData pass the returned notify_url and sign to pay().
		AnsynHttpRequest.requestGetOrPost(1, PayOrederActivity.this, url, 
				map, callbackData, GlobalVariables.getRequestQueue(this), 10144, null);

	}

	/**
	 * 无需支付接口
	 * 
	 * @param url
	 *            接口地址
	 * @param myuid
	 *            用户uid
	 * @param mytoken
	 *            用户token
	 * @param deal_id
	 *            订单id
	 * @param voucher_id
	 *            优惠券id
	 */
	private void passengerPayNothingInterface(String url, String myuid, String mytoken, String deal_id, String voucher_id) {
		showWaitDialog();
		// Tag 10152 routes the reply to the no-payment branch, which opens EvaluationActivity only
		// when the parsed state is 1.
		AnsynHttpRequest.requestGetOrPost(2, PayOrederActivity.this, url 
				+ "&" + "uid=" + myuid + "&token=" + mytoken + "&deal_id=" + deal_id + "&voucher_id=" + voucher_id, 
				null, callbackData, GlobalVariables.getRequestQueue(this), 10152, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// Closed before the tag switch so every reply, success, failure or unknown tag, ends
			// the spinner shown by the request methods.
			dismissWaitDialog();
			Bundle bundle;

			switch (method) {

			case 10138:// 付款详情

				switch (encoding) {
				case 10000:
					bundle = ParserUtil.PayListJSON(data);
					bundle.get("price");

					bundle.get("distance");

					bundle.get("discount");

					// Price goes into ll_routetimevalue and discount into tv_gamevalue, the views
					// price() reads; price() is then rerun so tv_ordermoney reflects the server
					// figures and any coupon already shown.
					ll_routetimevalue.setText(bundle.get("price").toString());

					tv_allroute.setText("总里程:" + bundle.get("distance").toString() + "km");

					tv_gamevalue.setText(bundle.get("discount").toString());
					price();

					break;
				case 40001:
					ToastUtil.makeShortText(PayOrederActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				}

				break;

			case 10144:// 用户支付签名接口

				switch (encoding) {
				case 10000:
					bundle = ParserUtil.PaySginJSON(data);
					// orderInfo here is the string built in onClick just before this request;
					// pay() appends the server's notify_url and sign to it.
					pay(orderInfo, bundle.get("notify_url").toString(),	bundle.get("sign").toString());
					break;
				case 40001:
					ToastUtil.makeShortText(PayOrederActivity.this, "支付失败");
					break;
				}

				break;

			case 10152:// 无需支付接口

				switch (encoding) {
				case 10000:
					try {

						// A state other than 1 leaves the screen open with no message; a JSON
						// parse error shows the failure toast instead.
						if (ParserUtil.parserJson(data).getInt("state", 0) == 1) {
							ToastUtil.makeShortText(PayOrederActivity.this, "支付成功");
							// Forwards the order extras read in onCreate, the same set the Alipay
							// success path in mHandler sends.
							Intent intents = new Intent(PayOrederActivity.this, EvaluationActivity.class);
							intents.putExtra("logo", logo);
							intents.putExtra("name", name);
							intents.putExtra("price", price);
							intents.putExtra("distance", distance);
							intents.putExtra("deal_id", deal_id);
							intents.putExtra("brand_id", brand_id);
							intents.putExtra("car_name", car_name);
							startActivity(intents);
							PayOrederActivity.this.finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.makeShortText(PayOrederActivity.this, "支付失败");
					}
					break;
				case 40001:
					ToastUtil.makeShortText(PayOrederActivity.this, "支付失败");
					break;
				}

				break;

			case 10139:// 支付结果

				switch (encoding) {
				case 10000:
					ToastUtil.makeShortText(PayOrederActivity.this, "支付成功");
					break;
				case 40001:
					ToastUtil.makeShortText(PayOrederActivity.this, "支付失败");
					break;
				}
				break;
			}
		}
	};

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "seller@ride-share.example";

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Wraps the raw string PayTask.pay returned; only its resultStatus is read.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.makeShortText(PayOrederActivity.this, "支付成功");
					
					// On success the outcome is also spoken aloud, and the order extras are
					// forwarded before this screen finishes.
					TTSController.getInstance(PayOrederActivity.this).playText("支付成功");
					Intent intents = new Intent(PayOrederActivity.this, EvaluationActivity.class);
					intents.putExtra("logo", logo);
					intents.putExtra("name", name);
					intents.putExtra("price", price);
					intents.putExtra("distance", distance);
					intents.putExtra("deal_id", deal_id);
					intents.putExtra("brand_id", brand_id);
					intents.putExtra("car_name", car_name);
					startActivity(intents);
					PayOrederActivity.this.finish();
					
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.makeShortText(PayOrederActivity.this, "支付结果确认中");

					} else {
						// 其他值视为支付失败
						ToastUtil.makeShortText(PayOrederActivity.this, "支付失败" + resultStatus);

					}
				}
				break;
			case SDK_CHECK_FLAG: {
				// Shows whatever msg.obj holds, converted to text by string concatenation.
				ToastUtil.makeShortText(PayOrederActivity.this, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(String orderInfo, String notify_url, String sign) {
		// Appends pairs in the same quoted key="value" form getOrderInfo uses, so the string ends
		// ...&it_b_pay="30m"&notify_url="…"&sign="…"&sign_type="RSA".
		orderInfo += "&notify_url=\"" + notify_url + "\"";
		try {
			// Only the sign is URL-encoded; if encoding throws, the raw sign is appended
			// unchanged.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo;

		// PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread and its
		// result string is handed back through mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayOrederActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String title, String con, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + deal_id + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + title + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + con + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// Values are inserted between double quotes without escaping, so title, body and price
		// must not contain a double quote or &; deal_id must already be set from the Intent
		// because it becomes out_trade_no.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last by pay(), after the sign.
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cb_Arr = null;
		payType = 0;
	}

}
