/*
 * Lists the user's carpool vouchers with paging and lets the user redeem a voucher code; despite
 * its name it is a fragment. The "logo" argument chooses the mode: with "1" it works as a picker
 * that returns result code 20 to the host activity, with the chosen voucher's money and id, or "0"
 * for both when the user backs out. The add request (code 10042) and the page request (code 10124)
 * share callbackData, which tells them apart by request code. logoEvaluate is the next page to
 * fetch: it starts at 1, grows by one after each non-empty page, and goes back to 1 after a
 * successful redeem so the list is reloaded from the start.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.MyCouponAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: MyCouponActivity
 * @Description:我的拼车券
 * 从我的拼车券界面进入：页面名称“我的拼车券”
 */
@SuppressLint("ValidFragment")
public class MyCouponActivity extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private CustomListView listView;
	private MyCouponAdapter adapter;
	private Button btnAdd;
	private EditText tvCoupont;
	private View view;
	private Context context;
	private ArrayList<Map<String, String>> couponlist = new ArrayList<>();// 优惠券
	private int logoEvaluate = 1;  // 列表页码
	private String logos;
	LinearLayout ll_title_left;
	LinearLayout ll_right;
	ImageView iv_title_right;
	TextView tv_title;
	TextView tv_title_right;
	
	/**
	 * No-argument constructor that the framework uses when it recreates the fragment; the
	 * arguments set by the other constructor are restored with it.
	 */
	public MyCouponActivity() {
	}

	/**
	 * Stores logo in the arguments Bundle rather than a field, so onCreateView can read it again
	 * after the fragment is recreated.
	 */
	@SuppressLint("ValidFragment")
	public MyCouponActivity(String logo){
		Bundle args = new Bundle();
		args.putString("logo", logo);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		logos = getArguments().getString("logo");
		view = inflater.inflate(R.layout.activity_my_coupon, null);
		this.context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		ll_right = (LinearLayout) view.findViewById(R.id.ll_title_right);
		ll_title_left = (LinearLayout) view.findViewById(R.id.ll_title_left);
		iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
		if(application.isAccessType()){
			tv_title.setText("我的拼车券");
		}else{
			tv_title.setText("我的拼车券");
		}
		iv_title_right.setVisibility(View.VISIBLE);
		iv_title_right.setImageResource(R.drawable.youhuijuanm);
		
		ll_title_left.setOnClickListener(this);
		tvCoupont=(EditText) view.findViewById(R.id.et_coupon);
		// The hint wording depends on application.isAccessType(), while both title branches above
		// set the same text.
		if(application.isAccessType()){
			tvCoupont.setHint("请输入代金券兑换码");
		}else{
			tvCoupont.setHint("请输入拼车券兑换码");
		}
		btnAdd=(Button) view.findViewById(R.id.btn_coupon_add);
		listView = (CustomListView) view.findViewById(R.id.lv_coupon);
		ll_right.setOnClickListener(this);
		
		listView.setDivider(getResources().getDrawable(R.color.unify_gray_2));
		listView.setDividerHeight(Utils.dip2px(context, 10));
		listView.setFooterDividersEnabled(false);
		// Pull-to-refresh is off and load-more is on; each load-more asks for page logoEvaluate,
		// which the page reply has already advanced.
		listView.setCanRefresh(false);
		listView.setCanLoadMore(true);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
					couponsListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/voucherList", application
							.getUid(), application.getToken(), logoEvaluate);
			}
		});
		adapter = new MyCouponAdapter(context);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		btnAdd.setOnClickListener(this);
		
		// First load: logoEvaluate is still 1, so page 1 is requested when the view is built.
		couponsListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/voucherList", application.getUid(), application.getToken(), logoEvaluate);
	}
	/**
	 * ListView条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of couponlist indexes, so the row at position 1 reads entry
		// 0.
		String flagis = couponlist.get(position-1).get("finish");
		// A voucher whose "finish" value is "5" cannot be chosen; in picker mode any other voucher
		// ends the host activity with its money and voucher_id.
		if(flagis.equals("5")){
			ToastUtil.makeShortText(context, "此优惠卷无法使用");
		}else if(logos.equals("1")){
			Intent data = new Intent();
			data.putExtra("couponmoney", couponlist.get(position-1).get("money"));
			data.putExtra("couponid", couponlist.get(position-1).get("voucher_id"));
			((Activity) context).setResult(20, data);
			((Activity) context).finish();
		}
	}

	/**
	 * 我的拼车券点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coupon_add:
			// The code is trimmed first, so input made only of spaces counts as empty and is
			// rejected with a toast.
			String tvC = tvCoupont.getText().toString().trim();
			if(tvC.equals("")){
				ToastUtil.makeShortText(context, "请输入正确编码");
			}else{
				NearbyInterface(tvC);
			}
			
			break;
		// 使用说明
		case R.id.ll_title_right:
			Intent intent = new Intent(getActivity(), WhatCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_title_left:
			// In picker mode, back reports "0" for both money and id, so the caller gets result
			// code 20 with no voucher chosen; otherwise it opens HomeActivity with isRefresh false
			// and closes the host.
			if(logos.equals("1")){
				Intent data = new Intent();
				data.putExtra("couponmoney", "0");
				data.putExtra("couponid", "0");
				((Activity) context).setResult(20, data);
				((Activity) context).finish();
			}else{
				Intent intent1=new Intent(context, HomeActivity.class);
				intent1.putExtra("isRefresh", false);
				startActivity(intent1);
				((Activity) context).finish();
			}
			break;
		}
	}
	/**
	 * 添加优惠卷
	 * 
	 * @param num
	 */
	private void NearbyInterface(String num) {
		showWaitDialog();
		// The redeem code goes straight into the query after uid and token; the reply is handled
		// under request code 10042.
		String url = "https://api.carpool.example:8080/v1/index.php?r=default/person/voucherAdd&uid=" + application.getUid() + "&token="
				+ application.getToken() + "&code=" + num;
		AnsynHttpRequest.requestGetOrPost(2, context,  url, null,
				callbackData, GlobalVariables.getRequestQueue(context), 10042, null);
	}
	/**
	 * 优惠券接口
	 * 
	 * @param json
	 */
	private void couponsInterface(String json) {
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("state");
			// State "1" resets paging to page 1 and requests the list again; when that reply
			// comes, the page-1 rule in callbackData clears couponlist before adding the new
			// entries.
			if (state.equals("1")) {
				logoEvaluate = 1;
				couponsListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/voucherList", application.getUid(),
						application.getToken(), logoEvaluate);
				adapter.refreshData(couponlist);
				ToastUtil.makeShortText(context, "优惠卷添加成功");
			} else if (state.equals("0")) {
				// State "0" shows the server's own message; any other state shows nothing, and a
				// parse failure is only logged.
				String message = object.getString("message");
				ToastUtil.makeShortText(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 拼车券列表
	 * 
	 * @param url
	 * @param uid
	 * @param token
	 * @param page
	 */
	private void couponsListInterface(String url, String uid, String token, int page) {
		// The page number is the last query parameter, so for example page 2 ends the URL with
		// "&page=2".
		url = url + "&" + "uid=" + uid + "&token=" + token + "&page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, context, url, null,
				callbackData, GlobalVariables.getRequestQueue(context), 10124, null);
	}
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// The dialog is closed on every reply, including page loads that never opened one.
			dismissDialog();
			Bundle bundle;
			switch (method) {
			case 10042:
				switch (encoding) {
				case 10000:
					couponsInterface(data.toString());
					break;
				}
				break;
			case 10124:
				switch (encoding) {
				case 10000:
					bundle = ParserUtil.couponJSON(data);
					// 接口返回来的优惠券列表
					ArrayList<Map<String, String>> CouponList1 = (ArrayList<Map<String, String>>) bundle
							.getSerializable("list");
					if (CouponList1 != null && CouponList1.size() > 0) {
						// Example: after a redeem, logoEvaluate is 1 and the list holds 15
						// entries; a reply of 10 clears the 15, adds the 10 and sets logoEvaluate
						// to 2. An empty or missing list changes neither the list nor the page.
						if (logoEvaluate == 1 && couponlist.size() > 0) {
							couponlist.clear();
						}
						logoEvaluate++;
						couponlist.addAll(CouponList1);
						adapter.refreshData(couponlist);
					}
					// Load-more is marked complete on both handled encodings, so the list can ask
					// for the next page again.
					listView.onLoadMoreComplete();
					break;
				case 40001:
					ToastUtil.makeShortText(context, context.getResources().getString(R.string.http_request_failed));
					listView.onLoadMoreComplete();
					break;
				}
				break;
			}
		}
	};
}
