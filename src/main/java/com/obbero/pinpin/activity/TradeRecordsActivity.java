/*
 * Shows the user's cash-withdrawal records and share records in one ListView, swapping between two
 * TradeRecordsAdapter instances when one of the two tab labels is tapped. Cash records are
 * requested as soon as the views are built. Share records are requested only when their tab is
 * chosen while shareRecordsList is still null, and are served from that field afterwards. Both
 * requests report to callbackData, which parses either reply with the same parser and posts a
 * Message whose what is the request flag. mHandler then stores the list and refreshes the matching
 * adapter.
 */
package com.obbero.pinpin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.TradeRecordsAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 交易记录
 */
public class TradeRecordsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvCashRecords, tvShareRecords;
	private LinearLayout llCashRecords, llShareRecords;
	private ListView recordListView;

	private TradeRecordsAdapter shareRecordsAdapter;
	private TradeRecordsAdapter cashRecordsAdapter;

	private ArrayList<HashMap<String, String>> cashRecordsList;

	private ArrayList<HashMap<String, String>> shareRecordsList;

	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_records);
		setTitle("交易记录", true, 1, R.drawable.back,
				false, -1, -1);
		initView();
		initListener();
	}

	/**
	 * 控件
	 */
	private void initView() {
		tvCashRecords = (TextView) findViewById(R.id.tv_cash_record);
		tvShareRecords = (TextView) findViewById(R.id.tv_share_record);
		// The cash tab starts selected, with white text on the accent color, while the share tab
		// gets black text on white. onClick repeats this pairing for whichever tab is tapped.
		tvCashRecords.setTextColor(Color.WHITE);
		tvCashRecords.setBackgroundColor(Color.parseColor("#9AD0C0"));
		tvShareRecords.setBackgroundColor(Color.parseColor("#ffffff"));
		tvShareRecords.setTextColor(Color.parseColor("#000000"));
		llCashRecords = (LinearLayout) findViewById(R.id.linear_cash_record);
		llShareRecords = (LinearLayout) findViewById(R.id.linear_share_record);
		recordListView = (ListView) findViewById(R.id.lv_records);
		cashRecordsAdapter = new TradeRecordsAdapter(this);
		shareRecordsAdapter = new TradeRecordsAdapter(this);
		recordListView.setAdapter(cashRecordsAdapter);
		// cashRecordsList is still unset here; the real rows arrive when the cashRecords reply
		// reaches mHandler.
		cashRecordsAdapter.refreshData(cashRecordsList);
		cashRecords();
	}

	/**
	 * 监听器
	 */
	private void initListener() {
		registerBack();
		tvCashRecords.setOnClickListener(this);
		tvShareRecords.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cash_record:
			tvCashRecords.setTextColor(Color.WHITE);
			tvCashRecords.setBackgroundColor(Color.parseColor("#9AD0C0"));
			tvShareRecords.setBackgroundColor(Color.parseColor("#ffffff"));
			tvShareRecords.setTextColor(Color.parseColor("#000000"));
			llCashRecords.setVisibility(View.VISIBLE);
			llShareRecords.setVisibility(View.GONE);
			// Switching back to cash only reattaches the adapter and redraws the stored list; it
			// never sends a new request.
			recordListView.setAdapter(cashRecordsAdapter);
			cashRecordsAdapter.refreshData(cashRecordsList);
			break;

		case R.id.tv_share_record:
			tvShareRecords.setTextColor(Color.WHITE);
			tvShareRecords.setBackgroundColor(Color.parseColor("#9AD0C0"));
			tvCashRecords.setBackgroundColor(Color.parseColor("#ffffff"));
			tvCashRecords.setTextColor(Color.parseColor("#000000"));
			llShareRecords.setVisibility(View.VISIBLE);
			llCashRecords.setVisibility(View.GONE);
			recordListView.setAdapter(shareRecordsAdapter);
			// A failed or non-1 reply leaves shareRecordsList null, so tapping the share tab again
			// retries the request.
			if (shareRecordsList==null) {
				apportion("https://www.service.example:8080/v1/index.php?r=default/person/apportion");
				
			} else {
				shareRecordsAdapter.refreshData(shareRecordsList);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 提现记录：钱包提现明细的接口
	 */
	private void cashRecords() {
		showWaitDialog();
		// Only page 1 is requested. The flag HttpStaticApi.addUpDetailed_Http routes the reply
		// through callbackData and mHandler.
		AnsynHttpRequest.requestGetOrPost(2, this, UrlConfig.addUpDetailedThreeInterface + "&uid="
				+ application.getUid() + "&token=" + application.getToken() + "&page=1", map, callbackData,
				GlobalVariables.getRequestQueue(this), HttpStaticApi.addUpDetailed_Http, null);
	}

	/**
	 * 分成接口
	 */
	@SuppressWarnings("static-access")
	private void apportion(String url) {
		showWaitDialog();
		// The passed url already carries a query string, so uid and token are appended with &.
		// Flag 10116 marks the reply as share records.
		AnsynHttpRequest
				.requestGetOrPost(
						2,
						this,
						url + "&" + "uid=" + application.getUid() + "&"
								+ "token=" + application.getToken(), map,
						callbackData,
						GlobalVariables.getRequestQueue(TradeRecordsActivity.this),
						10116, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int requestCode, int flag, Object obj) {
			Message msg = new Message();
			// The wait dialog closes on every callback, even for flags and codes that post no
			// message.
			dismissWaitDialog();
			switch (flag) {
			// Both flags fall through to the same parsing, and msg.what keeps the flag so mHandler
			// can tell which list the rows belong to.
			case HttpStaticApi.addUpDetailed_Http:
			case 10116:
				switch (requestCode) {
				case 10000:
					msg.what = flag;
					try {
						msg.obj = ParserUtil.parserApportion(data);
					} catch (JSONException e) {
						msg.what = REQUESTSGETFAILURE;
						e.printStackTrace();
					}
					mHandler.sendMessage(msg);
					break;
				// Here 40001 is a requestCode under a known flag and leads to the failure toast;
				// other codes post nothing.
				case 40001:
					msg.what = REQUESTSGETFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Bundle b;
			switch (msg.what) {
			case REQUESTSGETFAILURE:
				ToastUtil.makeShortText(TradeRecordsActivity.this,
						getResources().getString(R.string.http_request_failed));
				break;
			case 10116:
				b = (Bundle) msg.obj;
				if (b != null) {
					// State 1 replaces the share rows. Any other state shows the server's message
					// and leaves the stored list unchanged.
					if (b.getInt("state") == 1) {

						shareRecordsList = (ArrayList<HashMap<String, String>>) b
								.getSerializable("list");
						shareRecordsAdapter.refreshData(shareRecordsList);

					} else {
						ToastUtil.makeShortText(TradeRecordsActivity.this,
								b.getString("message"));
					}
				}
				break;
			case HttpStaticApi.addUpDetailed_Http:
				b = (Bundle) msg.obj;
				if (b != null) {
					// This is handled the same way as the share reply, but it fills the cash list
					// and the cash adapter.
					if (b.getInt("state") == 1) {
						cashRecordsList = (ArrayList<HashMap<String, String>>) b
								.getSerializable("list");
						cashRecordsAdapter.refreshData(cashRecordsList);
					} else {
						ToastUtil.makeShortText(TradeRecordsActivity.this,
								b.getString("message"));
					}
				}
				break;
			}
		};
	};

}
