/*
 * Fragment that lists the user's shake history page by page, in a list that loads more at the
 * bottom. The access type picks the driver or passenger history endpoint, and both send the same
 * request code 10125 to callbackData. logoEvaluate holds the next page: it starts at 1 and grows
 * only after a successful reply, whose parsed rows are appended to couponlist before the whole
 * list is handed to the adapter. The back button either returns a zero coupon result to the caller
 * or opens the home screen, chosen by the logo argument.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.ShakeListAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 摇一摇记录
 */
@SuppressLint("ValidFragment")
public class ShakeActivity extends BaseFragment implements View.OnClickListener {
	ImageView iv_title_right;
	LinearLayout ll_title_left, ll_right;
	TextView tv_title, tv_title_right;
	private View view;

	private Context context;
	/**
	 * Holds every row loaded so far; rows are only appended, never cleared.
	 */
	private ArrayList<Map<String, String>> couponlist = new ArrayList<Map<String, String>>();
	private ShakeListAdapter adapter;
	/**
	 * Next page to request. A failed reply leaves it unchanged, so the next load-more asks for the
	 * same page again.
	 */
	private int logoEvaluate = 1;
	private CustomListView listView;
	private String logos;

	/**
	 * Fragments are re-created by the framework through this public no-argument constructor, with
	 * the saved arguments restored.
	 */
	public ShakeActivity() {
	}

	/**
	 * @param logo
	 *            为"1"时返回上一页并回传结果
	 */
	@SuppressLint("ValidFragment")
	public ShakeActivity(String logo) {
		Bundle args = new Bundle();
		args.putString("logo", logo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Read on each view creation; onClick compares it with "1".
		logos = getArguments().getString("logo");
		view = inflater.inflate(R.layout.activity_my_sheake, null);

		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		ll_right = (LinearLayout) view.findViewById(R.id.ll_title_right);
		ll_title_left = (LinearLayout) view.findViewById(R.id.ll_title_left);
		iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
		tv_title.setText("摇一摇");
		tv_title_right.setVisibility(View.GONE);
		iv_title_right.setVisibility(View.GONE);
		ll_title_left.setOnClickListener(this);

		listView = (CustomListView) view.findViewById(R.id.lv_coupon);
		listView.setDivider(getResources().getDrawable(R.color.grey_light));
		// Gaps of 10dp between rows, converted to pixels for the screen density.
		listView.setDividerHeight(Utils.dip2px(context, 10));
		listView.setFooterDividersEnabled(false);
		// Pull-to-refresh is off and load-more is on, so the list only grows from the bottom.
		listView.setCanRefresh(false);
		listView.setCanLoadMore(true);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (application.isAccessType()) {
					driversShakeInterface("https://app-server.example:8080/v1/index.php?r=default/driver/gameHistory", application.getUid(), application.getToken(), logoEvaluate);
				} else {
					passengerShakeInterface("https://app-server.example:8080/v1/index.php?r=default/passenger/gameHistory", application.getUid(), application.getToken(), logoEvaluate);
				}
			}
		});
		adapter = new ShakeListAdapter(context);
		listView.setAdapter(adapter);
		// First load requests page 1, while logoEvaluate still holds its start value.
		if (application.isAccessType()) {
			driversShakeInterface("https://app-server.example:8080/v1/index.php?r=default/driver/gameHistory", application.getUid(), application.getToken(), logoEvaluate);
		} else {
			passengerShakeInterface("https://app-server.example:8080/v1/index.php?r=default/passenger/gameHistory", application.getUid(), application.getToken(), logoEvaluate);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			// With logo "1", the host activity finishes with result code 20 and a coupon amount
			// and id of "0". Otherwise the home screen opens with isRefresh false and the host
			// finishes.
			if (logos.equals("1")) {
				Intent data = new Intent();
				data.putExtra("couponmoney", "0");
				data.putExtra("couponid", "0");
				((Activity) context).setResult(20, data);
				((Activity) context).finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("isRefresh", false);
				startActivity(intent);
				((Activity) context).finish();
			}
			break;
		default:
			break;
		}
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// The progress dialog is dismissed for every reply, including unknown codes.
			dismissDialog();
			switch (method) {
			case 10125:
				switch (encoding) {
				case 10000:
					// The page count advances before parsing: after the first page succeeds,
					// logoEvaluate becomes 2, so the next load-more requests page 2.
					logoEvaluate = logoEvaluate + 1;
					Bundle bundle = ParserUtil.ShakeHistoryJSON(data);
					// Rows are read from the "list" entry of the parsed bundle and appended; the
					// adapter receives the whole accumulated list each time.
					couponlist.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("list"));
					adapter.refreshData(couponlist);
					listView.onLoadMoreComplete();
					break;
				case 40001:
					// Ends the load-more footer so the user can retry; the page number stays as it
					// was.
					listView.onLoadMoreComplete();
					ToastUtil.makeShortText(context, context.getResources().getString(R.string.http_request_failed));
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
	 * 司机摇一摇历史记录
	 */
	private void driversShakeInterface(String url, String uid, String token, int page) {
		String urlstr = "";
		// The base URL already carries a query string, so parameters join with "&"; for page 1 the
		// tail is "&uid=…&token=…&page=1".
		urlstr = url + "&" + "uid=" + uid + "&" + "token=" + token + "&" + "page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, context, urlstr, null, callbackData, GlobalVariables.getRequestQueue(context),
				10125, null);
	}
	/**
	 * 乘客摇一摇历史记录
	 */
	private void passengerShakeInterface(String url, String uid, String token, int page) {
		String urlstr = "";
		// Same query building as the driver request; only the base URL differs, and the reply
		// arrives under the same code 10125.
		urlstr = url + "&" + "uid=" + uid + "&" + "token=" + token + "&" + "page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, context, urlstr, null, callbackData, GlobalVariables.getRequestQueue(context),
				10125, null);
	}

}
