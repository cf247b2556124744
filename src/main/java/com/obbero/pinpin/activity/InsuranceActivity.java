/*
 * Lets a driver buy insurance. init requests the plans and the driver's profile from the server.
 * callbackData stores the parsed response in bundle, fills the list, and calls setParmeter to fill
 * the header fields. Tapping a row stores it in itemMap. Submitting checks the entered name, ID
 * and phone, then starts PayInsuranceActivity with the chosen plan and the seller account. When
 * this screen was opened with TYPE "PublishActivity", the payment state is passed back to the
 * caller with result code 3.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.InsuranceAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.CaptchaUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 保险
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener {

	
	private CustomListView listView;
	private InsuranceAdapter adapter;
	private LinearLayout tit_left;
	private View head;
	private ImageLoader mImageLoader;
	private ImageView iv_Head;
	private TextView tv_TitleName, tv_number, tv_date;
	private EditText tv_byname;
	private EditText tv_identityNumber;
	private EditText tv_phone;
	private Button btn;

	/**
	 * Holds the last tapped plan row. It stays null until a row is tapped, and while it is null,
	 * submitting only shows a toast.
	 */
	private Map<String, String> itemMap = null;
	// 支付
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	/**
	 * Overwritten by the server's alipay_account in setParmeter and again at submit. Because it is
	 * static, the last value carries over to later instances.
	 */
	public static String SELLER = "app@rideshare.example";
	private String orderInfo;// 订单信息
	private TextView agreement;// 协议
	private Intent intent;
	/**
	 * Holds the parsed server response. It stays null until a load succeeds, and the agreement
	 * link does nothing while it is null.
	 */
	private Bundle bundle = null;
	/**
	 * Either "0" or "1". It is handed back to the caller in onBackPressed.
	 */
	private String state="0";

	ArrayList<Map<String, String>> insuranceData = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_insurance);
		setTitle("保险", true, 1, R.drawable.back, false, -1, -1);
		Intent intent=getIntent();
		 // The TYPE extra is stored in PublishActivity. Only the value "PublishActivity" makes
		 // onBackPressed return a result.
		 if(intent!=null){
			 if(intent.hasExtra("TYPE")){
				 PublishActivity=intent.getStringExtra("TYPE");
			 }
		 }
		init();
		initListener();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		tit_left = (LinearLayout) findViewById(R.id.ll_title_left);
		head = View.inflate(this, R.layout.layout_headinsurance, null);
		mImageLoader = new ImageLoader(
				GlobalVariables.getRequestQueue(InsuranceActivity.this),
				new BitmapCache());
		iv_Head = (ImageView) head.findViewById(R.id.iv_head);
		tv_TitleName = (TextView) head.findViewById(R.id.tv_title_name);
		tv_number = (TextView) head.findViewById(R.id.tv_count);

		tv_byname = (EditText) head.findViewById(R.id.tv_byname);

		tv_date = (TextView) head.findViewById(R.id.tv_date);

		tv_identityNumber = (EditText) head.findViewById(R.id.tv_identity);

		tv_phone = (EditText) head.findViewById(R.id.tv_phone);
		listView = (CustomListView) findViewById(R.id.view_clv);
		btn = (Button) findViewById(R.id.btn);

		agreement = (TextView) findViewById(R.id.agreement);
		listView.addHeaderView(head);
		listView.setDividerHeight(Utils.dip2px(this, 10));
		listView.setFooterDividersEnabled(false);

		listView.setCanRefresh(false);

		listView.setCanLoadMore(false);
		adapter = new InsuranceAdapter(this, application.isAccessType());
		listView.setAdapter(adapter);
		adapter.refreshMYData(insuranceData);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Starting at -2 means the first tap never matches. Tapping the same row again skips
			// the adapter refresh.
			long oldPosition = -2;
			long newViewPosition;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = listView.getItemAtPosition(position);
				// A null item leaves the previous selection in place.
				if (null != obj) {
					itemMap = (Map<String, String>) obj;
				}
				newViewPosition = listView.getItemIdAtPosition(position);
				if (newViewPosition != oldPosition) {
					adapter.setChecked(newViewPosition);
					adapter.notifyDataSetChanged();
				}
				oldPosition = newViewPosition;
			}
		});

		// Runs once per creation. The response fills both the header and the list.
		driversInsuranceInterface(
				"https://api.rideshare.example:8080/v1/index.php?r=default/driver/insuranceBefore",
				application.getUid(), application.getToken());
	}

	
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tit_left.setOnClickListener(this);
		btn.setOnClickListener(this);

		agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.ll_title_left:
			onBackPressed();
			break;

		case R.id.btn:// 提交

			// The checks run in order: name, ID and phone must be non-empty, then the phone format
			// is checked. The first failure shows a toast and stops the submit.
			String name = tv_byname.getText().toString().trim();
			if ("".equals(name)) {
				ToastUtil.makeShortText(this, "请填写姓名");
				return;
			}

			String identity = tv_identityNumber.getText().toString().trim();
			if ("".equals(identity)) {
				ToastUtil.makeShortText(this, "请填写身份证");
				return;
			}

			String phone = tv_phone.getText().toString().trim();
			if ("".equals(phone)) {
				ToastUtil.makeShortText(this, "请填写电话号码");
				return;
			}

			if (!CaptchaUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(this, "你输入的手机号不正确");
				return;
			}

			if (itemMap != null) {
				final String fee = itemMap.get("fee");
				String s=itemMap.get("month");
				String end_date=itemMap.get("end_date");
				String monthType=itemMap.get("type");
				// A loaded response replaces SELLER with its alipay_account before the value is
				// passed on.
				if (bundle != null) {
					bundle.getString("id");
					String seller=bundle.getString("alipay_account");
					SELLER=seller;

				}
				 intent = new Intent(this, PayInsuranceActivity.class);
				 intent.putExtra("name", name);
				 intent.putExtra("fee", fee);
				 intent.putExtra("month", itemMap.get("month"));
				 intent.putExtra("identity", identity);
				 intent.putExtra("phone", phone);
				 intent.putExtra("end_date", end_date);
				 intent.putExtra("seller", SELLER);
				 intent.putExtra("month_type", monthType);
				 intent.putExtra("PublishActivity",PublishActivity);
							// onActivityResult ignores the request code 4 and reacts only to
							// result code 3.
							startActivityForResult(intent,4);

			} else {
				ToastUtil.makeShortText(this, "请选择保险类型");
			}

			break;
		case R.id.agreement:// 协议
			if (bundle == null) {
				break;
			}

			 intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("action_key_title", "拼拼车车主协议");
			intent.putExtra("action_key_url", ""+bundle.getString("insurance_url"));
			startActivity(intent);
			
			
			break;

		}
	}

	/**
	 * uid and token are appended as query parameters with no body map. Request code 10053 routes
	 * the reply to callbackData.
	 */
	private void driversInsuranceInterface(String url, String uid, String token) {
		showWaitDialog();
		AnsynHttpRequest
				.requestGetOrPost(2, this, url + "&" + "uid="
						+ uid + "&token=" + token, null, callbackData,
						GlobalVariables.getRequestQueue(this),
						10053, null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object object) {
			switch (method) {
			case 10053:
				dismissWaitDialog();
				switch (encoding) {

				case 10000:

					 // The list is cleared before new rows are added, so a reload replaces the
					 // rows instead of appending to them.
					 insuranceData.clear();
					bundle = ParserUtil.driverInsuranceJSON(data.toString());
					 ArrayList<Map<String, String>>list=(ArrayList<Map<String, String>>) bundle.getSerializable("list");
					 if(list!=null){
						 insuranceData.addAll(list);
					 adapter.refreshMYData(insuranceData);
					 }
					setParmeter(bundle);

					break;
				case 40001:

					ToastUtil.makeShortText(InsuranceActivity.this, "加载失败");

					break;
				}

				break;
			}
		}
	};

	/**
	 * Fills the header from the response. An empty name gives an empty hint. A missing passengers
	 * key shows 总搭乘人数:0. The date hint needs both beg_date and end_date, otherwise it shows 暂无保险.
	 */
	public void setParmeter( Bundle bundle) {
		
		SELLER=bundle.getString("alipay_account");
		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(iv_Head,
				R.drawable.icon_loading_conners, R.drawable.icon_loadfailed);
		mImageLoader.get(bundle.getString("logo"), listeners);

		if(bundle.getString("name").equals("")){
			tv_TitleName.setHint("");
		}else{
			tv_TitleName.setHint("姓名:" + bundle.getString("name"));
		}

		tv_identityNumber.setText(bundle.getString("card_id"));
		tv_phone.setText(bundle.getString("phone"));
		tv_byname.setText(bundle.getString("name"));
		if(bundle.containsKey("passengers")){
			tv_number.setHint("总搭乘人数:" + bundle.getString("passengers"));
		}else{
			tv_number.setHint("总搭乘人数:" +"0");
		}
		
		if(bundle.containsKey("beg_date")  && bundle.containsKey("end_date")){
		tv_date.setHint("保险日期:" + bundle.getString("beg_date") + "-"
				+ bundle.getString("end_date"));
		}else{
			tv_date.setHint("暂无保险");
		}

	}

	

	

	/**
	 * Image cache for the header logo. Its LruCache budget is 10 MB measured in bytes. sizeOf
	 * counts row bytes times height, so a 100×100 ARGB_8888 bitmap (400 bytes per row) costs
	 * 40,000 bytes.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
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

	private String PublishActivity="";
	
	/**
	 * Sets result code 3 with the current state only when the screen was opened from the publish
	 * flow. Otherwise it just finishes.
	 */
	@Override
	public void onBackPressed() {
		 if(PublishActivity!=null&&PublishActivity.equals("PublishActivity")){
			 Intent intent=new Intent();
			 intent.putExtra("state",state);
			 setResult(3, intent);
		 }
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "1" or "0" from the payment screen closes this screen and passes the state up the
		// chain. Any other value resets state to "0" and keeps the screen open.
		if (resultCode == 3) {
			state= data.getStringExtra("state");
			if(state.equals("1")){
				state="1";
				onBackPressed();
			}else if(state.equals("0")){
				state="0";
				onBackPressed();
			}else{
				state="0";
			}
		}	
	}


}
