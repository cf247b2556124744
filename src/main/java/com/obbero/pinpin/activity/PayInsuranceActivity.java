/*
 * Shows an insurance purchase passed in by the caller and pays for it through the Alipay SDK in
 * three stages. Tapping the pay button builds an unsigned order string from the fee and posts it,
 * with the buyer's details, to a server that answers with a signature, notify URL and trade
 * number. The response callback appends these to the same order string and runs PayTask on a
 * worker thread. The outcome comes back through mHandler on the main thread, and a success sets
 * state so that closing the screen reports it to a caller that identified itself as the publish
 * screen.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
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
import java.net.URLEncoder;
import java.util.HashMap;

public class PayInsuranceActivity extends BaseActivity implements View.OnClickListener {

	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static String SELLER = "seller@shop.example";

	private TextView tv_type;

	private TextView tv_date;

	private TextView tv_money;

	private RelativeLayout rl_paytype;

	private Button btn_pay;

	private CheckBox cb_alipay;

	private String name;

	/**
	 * Raw intent extras: fee is shown as the money hint and later read back from it, while month
	 * is sent to the server unchanged.
	 */
	private String fee = null;

	private String month_type = null;

	private String end_date = null;

	private String month = null;

	private String identity;
	private String phone;

	/**
	 * Marker extra from the caller; only the exact value "PublishActivity" makes onBackPressed
	 * hand back a result, and a missing extra turns this into null.
	 */
	private String PublishActivity = "";

	/**
	 * Unsigned order string kept between the click and the signing response, because pay() appends
	 * to the string that was built for the signing request.
	 */
	private String orderInfo = null;

	/**
	 * 支付
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * 检查支付
	 */
	private static final int SDK_CHECK_FLAG = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_payinsurance);
		setTitle("支付", true, 1, R.drawable.back, false, -1, -1);

		// 接收
		Intent intent = getIntent();
		if (intent != null) {
			name = intent.getStringExtra("name");
			fee = intent.getStringExtra("fee");
			month_type = intent.getStringExtra("month_type");
			identity = intent.getStringExtra("identity");
			phone = intent.getStringExtra("phone");
			end_date = intent.getStringExtra("end_date");
			month = intent.getStringExtra("month");
			PublishActivity = intent.getStringExtra("PublishActivity");
		}
		init();
		initListener();

	}

	private void init() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_money = (TextView) findViewById(R.id.tv_money);
		rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);

		// The values go into hints rather than text, and onClick reads the amount back from the
		// money hint.
		tv_type.setHint(month_type);
		tv_money.setHint(fee);
		tv_date.setHint(end_date);

	}

	private void initListener() {
		registerBack(); // 返回键监听
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:  //支付按钮
				if (cb_alipay.isChecked()) {

					// The amount is reparsed as a double, so a fee of "12" becomes 12.0 and is
					// sent as total_fee "12.0"; a non-numeric fee throws NumberFormatException
					// here.
					double i = Double.parseDouble(tv_money.getHint().toString());

					orderInfo = getOrderInfo("保险价格", "车主交易保险", i + "");

					/**
					 * 向服务器提交用户名，token,其他组成的orderInfo字段
					 */
					driverInsurancePaySignInterface("https://www.carpool.example:8080/v1/index.php?r=default/alipay/driverInsuranceSign",
							application.getUid(), application.getToken(), orderInfo, month,
							fee, name, identity, phone);

				} else {
					ToastUtil.makeShortText(this, "请选择支付方式");
				}
				break;

			default:
				break;
		}

	}

	/**
	 * 1提交车主保险支付
	 *
	 * @param myuid
	 * @param mytoken
	 * @param order_info
	 * @param month
	 * @param money
	 * @param name
	 * @param card_id
	 * @param phoe
	 */
	public void driverInsurancePaySignInterface(String url, String myuid, String mytoken,
												String order_info, String month, String money,
												String name, String card_id, String phoe) {
		// The wait dialog opened here is closed at the start of callBack.back for every response
		// that reaches it.
		showWaitDialog();

		map = new HashMap<String, String>();
		map.put("uid", myuid);
		map.put("token", mytoken);
		map.put("month", month);
		map.put("money", money);
		map.put("phone", phoe);
		map.put("card_id", card_id);
		map.put("name", name);

		try {
			// Only the order string is URL-encoded, since it holds quotes, ampersands and equals
			// signs; if encoding fails the order_info key is left out of the request.
			map.put("order_info", URLEncoder.encode(order_info, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 1 = POST, 10147 = 车主保险支付签名请求
		AnsynHttpRequest.requestGetOrPost(1, PayInsuranceActivity.this, url, map, callBack,
				GlobalVariables.getRequestQueue(this), 10147, null);
	}

	/**
	 * 数据接口返回监听
	 */
	ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object obj) {
			dismissWaitDialog();
			switch (method) {
				case 10147: // 车主保险支付签名
					switch (encoding) {
						case 10000: // 成功
							// The order string sent for signing is completed with the three
							// returned values; encoding codes other than the two handled here
							// produce no message.
							Bundle bundle = ParserUtil.driverInsurancePaySginJSON(data.toString());

							String sign = bundle.getString("sign");
							String notify_url = bundle.getString("notify_url");
							String pay_id = bundle.getString("pay_id");

							pay(orderInfo, notify_url, sign, pay_id);

							break;
						case 40001: // 失败
							ToastUtil.makeShortText(PayInsuranceActivity.this, "支付失败");
							break;
					}

					break;
			}
		}
	};


	/*
	 * 构造订单信息
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间 ,
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。

		orderInfo += "&it_b_pay=\"30m\"";
		// Each value is wrapped in double quotes and joined with &, so a price of "12.0" yields
		// ...&total_fee="12.0"&service=...; the trade number, notify URL and signature are added
		// later in pay().
		return orderInfo;
	}

	/*
	 * 拼接订单号、通知地址和签名，调用支付宝支付
	 */
	public void pay(final String orderInfo, final String notify_url, String sign, String pay_id) {

		// The final string is the order info, then out_trade_no and notify_url from the server,
		// then the URL-encoded sign and sign_type, each value in double quotes.
		String payInfo = orderInfo + "&out_trade_no=" + "\"" + pay_id + "\"";
		payInfo += "&notify_url=" + "\"" + notify_url + "\"";
		try {
			// On encoding failure the raw signature is appended unchanged.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		payInfo += "&sign=" + "\"" + sign + "\"&" + getSignType();
		// Copied into a final local so the anonymous Runnable can capture it.
		final String finalPayInfo = payInfo;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayInsuranceActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(finalPayInfo);

				// The SDK call blocks until the payment flow returns, so the result string is
				// passed to the main thread through mHandler instead of being handled on this
				// worker thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * Created as a field during activity construction, so this handler runs on the main thread's
	 * looper, where it can show toasts and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtil.makeShortText(PayInsuranceActivity.this, "支付成功");

						TTSController.getInstance(PayInsuranceActivity.this).playText("支付成功");

						// Set before onBackPressed so the success flag is already in the result
						// intent it builds.
						state = "1";

						PayInsuranceActivity.this.onBackPressed();

					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtil.makeShortText(PayInsuranceActivity.this, "支付结果确认中");

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							ToastUtil.makeShortText(PayInsuranceActivity.this, "支付失败");

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					ToastUtil.makeShortText(PayInsuranceActivity.this, "检查结果为：" + msg.obj);
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * Result flag returned to the caller: "0" until the SDK reports status 9000.
	 */
	private String state = "0";

	@Override
	public void onBackPressed() {
		// Result code 3 with the state extra is set only for the publish caller; other callers
		// just see the activity finish with no result set here.
		if (PublishActivity != null) {
			if (PublishActivity.equals("PublishActivity")) {
				Intent intent = new Intent();
				intent.putExtra("state", state);
				setResult(3, intent);
			}
		}
		finish();
	}
}
