/*
 * Lets the user rate a finished trip with an overall star rating, optional text and tags picked
 * from a server-provided grid. A passenger whose trip has a car model also gets four car ratings.
 * onCreate reads the order details from intent extras, and init() fills the header and requests
 * the first page of tags for the other party. callbackData feeds the tag list into
 * GridViewAdapter, which shares the isChice selection array with onClick. Submitting goes to the
 * driver or passenger comment endpoint by application.isAccessType(); a successful reply, the
 * title back area and the back key all reopen OrderActivity with isRefresh and item 1, then
 * finish.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论页面
 * 车型评分仅在乘客身份（isAccessType()为false）且有车型时显示
 */
public class EvaluationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener {
	private GridView gridview;
	Button btn_quit_login;
	RatingBar room_ratingbar;
	private TextView tv_title_leftcar,tv_title_leftcarname,  tv_title_left1, tv_title_left2, tv_title_left4, tv_title_left8;
	private ImageView iv_header;
	private String logo, name, price, distance, deal_id, brand_id, car_name;
	private String driver_user_id, passenger_user_id;
	private TextView tv_name;
	EditText et_person_nick;
	private GridViewAdapter adapterGridView;
	/**
	 * Current tag page from the server; it is replaced, not appended, on each successful load and
	 * is indexed in step with isChice.
	 */
	private ArrayList<Map<String, String>> meumList = new ArrayList<Map<String,String>>();//标签列表lsit集合
	/**
	 * Selection flags, one per tag; created by refreshMYData with the list's size and toggled by
	 * chiceState, so it must be rebuilt whenever the list changes.
	 */
	private boolean[] isChice;
	/**
	 * Page number sent with the next tag request; it starts at 1 and grows by one after each
	 * successful load, so each refresh asks for the next page (1, then 2, and so on).
	 */
	private int logoCONDUCT = 1;// 标签列表页码
	private ImageLoader mImageLoader;
	RatingBar room_ratingbar_car1;//机械性能
	RatingBar room_ratingbar_car2;//车辆舒适度
	RatingBar room_ratingbar_car3;//车辆外观
	RatingBar room_ratingbar_car4;//环保排放
	LinearLayout ll_10;//车型评分
	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evaluation);
		setTitle("评价", true, 1, R.drawable.back, false, 1, R.drawable.back);
		// The header avatar loads through the shared request queue with the in-memory BitmapCache
		// defined below.
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this), new BitmapCache());
		// All order details arrive as String extras; any missing one is null.
		logo = getIntent().getStringExtra("logo");
		name = getIntent().getStringExtra("name");
		price = getIntent().getStringExtra("price");
		distance = getIntent().getStringExtra("distance");
		deal_id = getIntent().getStringExtra("deal_id");
		brand_id = getIntent().getStringExtra("brand_id");
		car_name = getIntent().getStringExtra("car_name");
		driver_user_id = getIntent().getStringExtra("driver_user_id");
		passenger_user_id = getIntent().getStringExtra("passenger_user_id");
		init();
		initListener();
	}
	/**
	 * 控件初始化
	 */
	private void init() {
		gridview = (GridView) findViewById(R.id.pGridView);//标签评论
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);//评论
		room_ratingbar_car1 = (RatingBar) findViewById(R.id.room_ratingbar_car1);//车型评分:机械性能
		room_ratingbar_car2 = (RatingBar) findViewById(R.id.room_ratingbar_car2);//车型评分:车辆舒适度
		room_ratingbar_car3 = (RatingBar) findViewById(R.id.room_ratingbar_car3);//车型评分:车辆外观
		room_ratingbar_car4 = (RatingBar) findViewById(R.id.room_ratingbar_car4);//车型评分:环保排放
		room_ratingbar.setOnRatingBarChangeListener(this);
		tv_title_leftcar = (TextView) findViewById(R.id.tv_title_leftcar);//车型
		tv_title_leftcarname = (TextView) findViewById(R.id.tv_title_leftcarname);//车型号		
		ll_10 = (LinearLayout) findViewById(R.id.ll_10);//车型评分

		tv_title_leftcarname.setText("车辆型号:" + car_name);
		// The car model header and the four car ratings are shown only to passengers on trips with
		// a car name; driver mode or a null or empty car_name hides them.
		if(application.isAccessType() || TextUtils.isEmpty(car_name))
		{
			tv_title_leftcar.setVisibility(View.GONE);
			tv_title_leftcarname.setVisibility(View.GONE);
			ll_10.setVisibility(View.GONE);
		}
		iv_header = (ImageView) findViewById(R.id.iv_header);//头像
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_header, R.drawable.icon_loading_conners, R.drawable.icon_loadfailed);
		mImageLoader.get(logo, listener);
		tv_name = (TextView) findViewById(R.id.tv_name);//昵称
		tv_name.setText(name);
		tv_title_left1 = (TextView) findViewById(R.id.tv_title_left1);
		tv_title_left1.setText("总里程:" + distance);//总里程
		tv_title_left2 = (TextView) findViewById(R.id.tv_title_left2);
		tv_title_left2.setText("订单金额:" + price);//订单金额
		btn_quit_login = (Button) findViewById(R.id.btn_quit_login);//评价按钮
		tv_title_left4 = (TextView) findViewById(R.id.tv_title_left4);//评论星级
		tv_title_left8 = (TextView) findViewById(R.id.tv_title_left8);//刷新标签
		et_person_nick = (EditText) findViewById(R.id.et_person_nick);//内容
		adapterGridView = new GridViewAdapter(this);
		gridview.setAdapter(adapterGridView);
		// Tags are fetched for the other party: the passenger's id in driver mode, the driver's id
		// in passenger mode.
		if(application.isAccessType())//如果是身份车主
			CommentTagListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/getCommentTagList",application.getUid(), application.getToken(), logoCONDUCT, passenger_user_id);
		else//不是车主
			CommentTagListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/getCommentTagList",application.getUid(), application.getToken(), logoCONDUCT, driver_user_id);
	}
	/**
	 * 监听
	 */
	private void initListener() {
		LinearLayout tit_left = (LinearLayout) findViewById(R.id.ll_title_left);
		// The title back area returns to OrderActivity the same way as the back key and a
		// successful submit.
		tit_left.setOnClickListener(new View.OnClickListener() {//返回按钮
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EvaluationActivity.this,OrderActivity.class);
				intent.putExtra("isRefresh", true);
				intent.putExtra("item", 1);
				startActivity(intent);
				finish();
			}
		});
		gridview.setOnItemClickListener(this);
		btn_quit_login.setOnClickListener(this);
		tv_title_left8.setOnClickListener(this);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_quit_login:
			// Selected tag ids are joined with a comma after each one; e.g. selecting tags with
			// ids 3 and 7 gives "3,7,". The loop reads isChice by meumList index, so both must
			// come from the same refreshMYData call.
			String tag_ids = "";//拼接标签id
			for (int i = 0; i < meumList.size(); i++) {
				if (isChice[i])
					tag_ids += (meumList.get(i).get("id") + ",");
			}
			/*评论星级和内容*/
			String  rank = (int) room_ratingbar.getRating()+"";
			String content = et_person_nick.getText().toString();
			// Submitting needs at least one of: text, a non-zero rank or a selected tag; only when
			// all three are empty does it toast instead.
			if (!content.equals("") || !rank.equals("0") || !tag_ids.equals(""))
			{
				if(application.isAccessType())//车主身份
				{
					driverSevaluationInterface("https://api.carpool.example:8080/v1/index.php?r=default/driver/dealComment", application.getUid(), application.getToken(), deal_id, tag_ids, rank, content);
				}else{//乘客身份
					// Without a car name the car ratings are hidden, so "0" is sent for r1 to r4
					// instead of the bars' values.
					if(TextUtils.isEmpty(car_name))
					{
						passengerSevaluationInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/dealComment", application.getUid(), application.getToken(), deal_id, tag_ids, rank, content, brand_id, "0", "0", "0", "0");
					}else{
						passengerSevaluationInterface("https://api.carpool.example:8080/v1/index.php?r=default/passenger/dealComment", application.getUid(), application.getToken(), deal_id, tag_ids, rank, content, brand_id, (int) room_ratingbar_car1.getRating()+"", (int) room_ratingbar_car2.getRating()+"", (int) room_ratingbar_car3.getRating()+"", (int) room_ratingbar_car4.getRating()+"");												
					}
				}					
			}else{
				ToastUtil.makeShortText(this, "请填写评价内容");
			}
			break;
		// Refresh requests page logoCONDUCT, which has already moved past the last loaded page.
		case R.id.tv_title_left8://刷新
			if(application.isAccessType())
			{
				CommentTagListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/getCommentTagList",application.getUid(), application.getToken(), logoCONDUCT, passenger_user_id);
			}
			else{
				CommentTagListInterface("https://api.carpool.example:8080/v1/index.php?r=default/person/getCommentTagList",application.getUid(), application.getToken(), logoCONDUCT, driver_user_id);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Toggles selection for the tapped tag position and redraws the grid.
		adapterGridView.chiceState(arg2);
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Shows the star value as float text, e.g. "4.0".
		tv_title_left4.setText("" + ratingBar.getRating());
	}
	/**
	 * 标签列表
	 * @param url 地址
	 * @param uid uid
	 * @param token token
	 * @param page page
	 * @param other_uid other_uid
	 */
	private void CommentTagListInterface(String url, String uid, String token, int page, String other_uid) {
		showWaitDialog();
		// Parameters are appended to the URL query and the map is null; 10142 routes the reply to
		// the tag-list branch of callbackData.
		AnsynHttpRequest.requestGetOrPost(2, EvaluationActivity.this, (url + "&" + "uid=" + uid + "&token=" + token + "&page=" + page + "&o_uid=" + other_uid), null, callbackData, GlobalVariables.getRequestQueue(this), 10142, null);
	}
	/**
	 * 司机评论
	 * @param url url
	 * @param uid uid
	 * @param token token
	 * @param deal_id deal_id
	 * @param tag_ids tag_ids:标签id
	 * @param rank rank
	 * @param content content
	 */
	private void driverSevaluationInterface(String url, String uid, String token, String deal_id, String tag_ids, String rank, String content) {
		showWaitDialog();
		// The driver comment carries only the order, tags, rank and text; 10143 sends the reply to
		// the submit branch.
		map = new HashMap<>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("deal_id", deal_id);
		map.put("tag_ids", tag_ids);
		map.put("rank", rank);
		map.put("content", content);
		AnsynHttpRequest.requestGetOrPost(1, this, url, map, callbackData, GlobalVariables.getRequestQueue(this), 10143, null);
	}
	/**
	 * 乘客评论
	 * @param url url
	 * @param uid uid
	 * @param token token
	 * @param deal_id deal_id
	 * @param tag_ids tag_ids:标签id
	 * @param rank rank
	 * @param content content
	 * @param brand_id brand_id
	 * @param r1 r1:车型评分:机械性能
	 * @param r2 r2:车型评分:车辆舒适度
	 * @param r3 r3:车型评分:车辆外观
	 * @param r4 r4:车型评分:环保排放
	 */
	private void passengerSevaluationInterface(String url, String uid, String token, String deal_id, String tag_ids, String rank, String content, String brand_id, String r1, String r2, String r3, String r4) {
		showWaitDialog();
		map = new HashMap<>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("deal_id", deal_id);
		map.put("tag_ids", tag_ids);
		map.put("rank", rank);
		map.put("content", content);
		// The passenger comment adds brand_id and the four car ratings r1 to r4 to the driver
		// fields, and uses the same id 10143.
		map.put("brand_id", brand_id);
		map.put("r1", r1);
		map.put("r2", r2);
		map.put("r3", r3);
		map.put("r4", r4);
		AnsynHttpRequest.requestGetOrPost(1, this, url, map, callbackData, GlobalVariables.getRequestQueue(this), 10143, null);
	}

	/**
	 * Grid of tags; it keeps its own list reference but reads selection from the activity's
	 * isChice.
	 */
	public class GridViewAdapter extends BaseAdapter {
		Context context;
		ArrayList<Map<String, String>> list;

		public GridViewAdapter(Context _context) {
			this.context = _context;
			list = new ArrayList<Map<String, String>>();
		}
		public void refreshMYData(ArrayList<Map<String, String>> dataGroup) {
			// A null list keeps the previous data, but the selection is still reset to all false.
			if (dataGroup != null) 
				list = dataGroup;
			isChice = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) 
				isChice[i] = false;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_gallery_evaluate, null);
			TextView tvCity = (TextView) convertView.findViewById(R.id.tvCity);
			String name = list.get(position).get("name");
			String count = list.get(position).get("count");
			// Selected tags render with enabled text and unselected ones with disabled text.
			if (isChice[position]) 
				tvCity.setEnabled(true);
			 else 
				tvCity.setEnabled(false);
			// The label shows name and count; e.g. name "Punctual" and count "3" give "Punctual
			// (+3)".
			tvCity.setText(name +" (" +"+"+ count+")");
			return convertView;
		}
		/**
		 * Flips one flag; post must fall within isChice, as tap positions from this grid do.
		 */
		public void chiceState(int post) {
			isChice[post] = !isChice[post];
			notifyDataSetChanged();
		}
	}
	/**
	 * Activity回调结果参数
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// Closes the wait dialog from any request before branching, including ids not handled
			// below.
			dismissWaitDialog();
			switch (method) 
			{
			case 10142:// 标签列表
				switch (encoding) 
				{
				case 10000:// 请求成功
					// The page advances only on success, so a failed load retries the same page on
					// the next refresh.
					logoCONDUCT += 1;// 页码加1
					Bundle bundle = ParserUtil.CommentTagListJSON(data);
					// Replaces meumList before refreshMYData resizes isChice, keeping the two in
					// step for onClick.
					meumList = ((ArrayList<Map<String, String>>) bundle.getSerializable("list"));
					adapterGridView.refreshMYData(meumList);
					break;
				case 40001:// 请求失败
					ToastUtil.makeShortText(EvaluationActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			case 10143:// 评论
				switch (encoding) 
				{
				case 10000:// 请求成功
					ToastUtil.makeShortText(EvaluationActivity.this, "评价成功");
					// A successful submit toasts, reopens OrderActivity with isRefresh and item 1,
					// and finishes; a 40001 failure only toasts and keeps the screen open for
					// another try.
					Intent intent = new Intent(EvaluationActivity.this,OrderActivity.class);
					intent.putExtra("isRefresh", true);
					intent.putExtra("item", 1);
					startActivity(intent);
					finish();
					break;
				case 40001:// 请求失败
					ToastUtil.makeShortText(EvaluationActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Memory cache for ImageLoader, keyed by URL and sized in bytes rather than entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The budget is 10 MB: 10 * 1024 * 1024 = 10,485,760 bytes.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bitmap byte size is row bytes times height; e.g. a 100x100 ARGB_8888 image
					// is 400 * 100 = 40,000 bytes, so about 262 such images fit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
		@Override
		public Bitmap getBitmap(String url) {
			return (Bitmap) mCache.get(url);
		}
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Runs the default back handling first, then opens OrderActivity with the same extras as
		// the title back area.
		super.onBackPressed();
		Intent intent = new Intent(EvaluationActivity.this,OrderActivity.class);
		intent.putExtra("isRefresh", true);
		intent.putExtra("item", 1);
		startActivity(intent);
		finish();
	}
}
