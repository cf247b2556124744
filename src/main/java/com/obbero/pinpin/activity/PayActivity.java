/*
 * Shows an order's payment details and takes payment through three mutually exclusive check boxes.
 * On creation it reads the order values from the launching intent and requests the order status.
 * Each server reply reaches callbackData, which parses it and posts a Message to mHandler;
 * mHandler then updates the views or starts the next screen. Paying either starts a WeChat
 * payment, whose result later arrives in onResp, or calls paySuccess directly. Both routes end in
 * the 10113 reply, which opens PayAndCommentActivity with the returned user and order data.
 */
package com.obbero.pinpin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.wxpay.WXPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Random;

import org.json.JSONException;

public class PayActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,IWXAPIEventHandler {

	private TextView tvOrderGame, tvOrderState, tvOrderNum, tvOrderMoney,
			tvOrderYouhao, tvOrderDaijinquan;
	private CheckBox cbPayWechat, cbPayUnicon, cbPayZhifubao;
	private Button btnPay;
	private String info_id, order_id, money, voucher_id;
	/**
	 * WeChat SDK handle, created in init; it routes SDK data carried by the launching intent to
	 * onReq and onResp.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay);
		setTitle("付款详情", true, 1, R.drawable.back, false,
				-1, -1);
		init();
	}

	private void init() {
		//微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent hands the launching intent to this activity's onReq/onResp when the intent
		// carries an SDK request or response.
		api.handleIntent(getIntent(), this);
		registerBack();
		tvOrderState = (TextView) findViewById(R.id.tv_order_state);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		tvOrderYouhao = (TextView) findViewById(R.id.tv_order_youhao);
		tvOrderDaijinquan = (TextView) findViewById(R.id.tv_order_daijinquan);
		tvOrderGame = (TextView) findViewById(R.id.tv_order_game);
		cbPayWechat = (CheckBox) findViewById(R.id.cb_pay_wechat);
		cbPayUnicon = (CheckBox) findViewById(R.id.cb_pay_unionpay);
		cbPayZhifubao = (CheckBox) findViewById(R.id.cb_pay_zhifubao);
		cbPayWechat.setOnCheckedChangeListener(this);
		cbPayUnicon.setOnCheckedChangeListener(this);
		cbPayZhifubao.setOnCheckedChangeListener(this);
		btnPay = (Button) findViewById(R.id.btn_pay_order);
		btnPay.setOnClickListener(this);

		info_id = getIntent().getStringExtra("info_id");
		order_id = getIntent().getStringExtra("order_id");
		money = getIntent().getStringExtra("money");
		voucher_id = getIntent().getStringExtra("voucher_id");
		// money and voucher_id are reset to an empty string whenever StringUtil.isEmpty accepts
		// them, so their query parameters go out blank; info_id and order_id are used exactly as
		// received.
		if (StringUtil.isEmpty(voucher_id)) {
			voucher_id = "";
		}
		if (StringUtil.isEmpty(money)) {
			money = "";
		}

		// The status request starts only after every view is looked up, because its reply handler
		// writes into those views.
		getPayStatus("https://www.rides.example:8080/v1/index.php?r=default/line/pay",
				application.getUid(), application.getToken(), info_id,
				order_id, money);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other two, so the boxes act like radio buttons. The
		// setChecked(false) calls below re-enter this method with isChecked false and stop there.
		switch (buttonView.getId()) {
		case R.id.cb_pay_wechat:
			if (isChecked) {
				cbPayUnicon.setChecked(false);
				cbPayZhifubao.setChecked(false);
			}
			break;
		case R.id.cb_pay_unionpay:
			if (isChecked) {
				// The gift dialog also draws ran, which a later union-pay payment sends as
				// flower_id.
				eFlowerDialog();
				cbPayWechat.setChecked(false);
				cbPayZhifubao.setChecked(false);
			}
			break;
		case R.id.cb_pay_zhifubao:
			if (isChecked) {
				cbPayUnicon.setChecked(false);
				cbPayWechat.setChecked(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_order:
			// Only the WeChat and union-pay boxes start a payment; with the third box or no box
			// checked, the click does nothing.
			if (cbPayWechat.isChecked()) {
				// The WeChat result comes back asynchronously through onResp, which then reports
				// the payment to the server.
				new WXPayActivity().startPay(this,money);
			} else if (cbPayUnicon.isChecked()) {
				// Union pay is reported straight to the server as type 0 with the drawn gift
				// index; for example, ran 4 sends flower_id=4.
				paySuccess("https://www.rides.example:8080/v1/index.php?r=default/line/paySuccess", application.getUid(),
						application.getToken(), info_id,
						order_id, money, voucher_id, "0", ran+"");
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Created as a field initialiser, so it is bound to the thread that builds the activity.
	 * msg.what holds the request code, or REQUESTSGETFAILURE after a parse error or state 40001.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {
			case 10051:
				bundle = (Bundle) msg.obj;
				if (bundle != null) {
					// A state of 1 in the parsed bundle means success; any other state only shows
					// the generic request-failed toast.
					if (bundle.getInt("state") == 1) {

						String order_number = bundle.getString("order_sn");
						String road_fuel = bundle.getString("road_fuel");
						String discount = bundle.getString("discount");

						tvOrderNum.setText(order_number);
						// The amount shown comes from the launching intent, not from the reply.
						tvOrderMoney.setText(money);
						tvOrderYouhao.setText(road_fuel);
						tvOrderGame.setText(discount);

					} else {
						ToastUtil.makeShortText(
								PayActivity.this,
								getResources().getString(
										R.string.http_request_failed));
					}

				}

				break;
			case 10113:
				bundle = (Bundle) msg.obj;
				if (bundle != null) {
					if (bundle.getInt("state") == 1) {
						String user_id = bundle.getString("user_id");
						String user_name = bundle.getString("user_name");
						String user_logo = bundle.getString("user_logo");
						String rank = bundle.getString("rank");
						String comment_rank = bundle.getString("comment_rank");
						String insurance = bundle.getString("insurance");
						String brand = bundle.getString("brand");
						String color = bundle.getString("color");
						String success_number = bundle
								.getString("success_number");
						// These locals shadow the fields, so the server's info_id and order_id are
						// forwarded, while money still comes from the field.
						String info_id = bundle.getString("info_id");
						String order_id = bundle.getString("order_id");

						Intent intent = new Intent(PayActivity.this,
								PayAndCommentActivity.class);
						intent.putExtra("user_id", user_id);
						intent.putExtra("user_name", user_name);
						intent.putExtra("user_logo", user_logo);
						intent.putExtra("rank", rank);
						intent.putExtra("comment_rank", comment_rank);
						intent.putExtra("insurance", insurance);
						intent.putExtra("brand", brand);
						intent.putExtra("color", color);
						intent.putExtra("success_number", success_number);
						intent.putExtra("info_id", info_id);
						intent.putExtra("order_id", order_id);
						intent.putExtra("money", money);
						startActivity(intent);

					} else {
						ToastUtil.makeShortText(
								PayActivity.this,
								getResources().getString(
										R.string.http_request_failed));
					}

				}

				break;
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(PayActivity.this, getResources()
						.getString(R.string.http_request_failed));
				break;
			}

		};
	};

	/**
	 * Shows the wait dialog, which callbackData dismisses on any reply. Values are appended to the
	 * query without URL encoding, and request code 10051 tags the reply.
	 */
	private void getPayStatus(String useUrl, String uid, String token,
			String info_id, String order_id, String money) {
		showWaitDialog();
		AnsynHttpRequest.requestGetOrPost(
				2, PayActivity.this,
				useUrl + "&uid=" + uid + "&token=" + token + "&info_id="
						+ info_id + "&order_id=" + order_id + "&money=" + money,
				map, callbackData,
				GlobalVariables.getRequestQueue(PayActivity.this), 10051, null);
	}
	
	
	/**
	 * Reports a completed payment under request code 10113. type is 0 from the union-pay path and
	 * 1 from the WeChat path; flower_id carries the gift index or an empty string.
	 */
	private void paySuccess(String useUrl, String uid, String token,
			String info_id, String order_id, String money, String voucher_id,
			String type, String flower_id) {
		showWaitDialog();
		AnsynHttpRequest.requestGetOrPost(
				2, PayActivity.this,
				useUrl + "&" + "uid=" + uid + "&" + "token=" + token
						+ "&" + "info_id=" + info_id + "&" + "order_id="
						+ order_id + "&" + "money=" + money + "&" + "voucher_id="
						+ voucher_id + "&" + "type=" + type + "&" + "flower_id="
						+ flower_id, map,
				callbackData, GlobalVariables.getRequestQueue(PayActivity.this),
				10113, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String result, int state, int method,
				Object extension) {
			Message msg = new Message();
			// Every reply dismisses the wait dialog first, whatever its state.
			dismissWaitDialog();
			// State 40001 overrides the request code and always becomes the failure toast.
			// Otherwise the request code picks the parser, and only state 10000 is parsed and
			// posted; any other state ends silently once the dialog is gone.
			switch (state == 40001 ? state : method) {
			case 10051:
				switch (state) {
				case 10000:
					msg.what = method;
					try {
						// A JSONException leaves msg.obj null and switches what to
						// REQUESTSGETFAILURE, so the handler shows the failure toast instead of
						// reading fields.
						msg.obj = ParserUtil.parserPay(result);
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
			case 10113:
				switch (state) {
				case 10000:
					msg.what = method;
					try {
						msg.obj = ParserUtil.paySuccess(result);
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
			case 40001:

				msg.what = REQUESTSGETFAILURE;
				mHandler.sendMessage(msg);

				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Index from 0 to 6 of the gift last drawn by eFlowerDialog; it stays 0 until that dialog is
	 * first shown.
	 */
	private int ran;

	private void eFlowerDialog() {
		Dialog dialog = new Dialog(this);
		// nextInt(7) returns 0 to 6, matching the seven entries of giftsIcon, so
		// gift.setImageResource below always gets a valid index.
		ran = new Random().nextInt(7);
		// requestWindowFeature must run before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_eflower);
		ImageView close = (ImageView) dialog
				.findViewById(R.id.iv_dialog_close);
		ImageView gift = (ImageView) dialog.findViewById(R.id.iv_gift);
		gift.setImageResource(giftsIcon[ran]);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		dialog.show();
	}
	
	private int[] giftsIcon={R.drawable.pinpin_icon_1,R.drawable.pinpin_icon_2,R.drawable.pinpin_icon_3,R.drawable.pinpin_icon_4,R.drawable.pinpin_icon_5,R.drawable.pinpin_icon_6,R.drawable.pinpin_icon_7};
	
	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;


	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if(resp.getType()==5){
			// Code 0 reports the payment to the server as type 1 with no gift; -2, -3 and -4 only
			// show a toast, and any other code is ignored.
			switch (resp.errCode) {
			case 0://正确
				paySuccess("https://www.rides.example:8080/v1/index.php?r=default/line/paySuccess", application.getUid(),
						application.getToken(), info_id,
						order_id, money, voucher_id, "1", "");
				break;
			case -2:
				ToastUtil.makeShortText(this, "用户取消");
				break;
			case -3:
				ToastUtil.makeShortText(this, "发送失败");
				break;
			case -4:
				ToastUtil.makeShortText(this, "认证被否决");
				break;
			default:
				break;
			}
		}
	}
}
