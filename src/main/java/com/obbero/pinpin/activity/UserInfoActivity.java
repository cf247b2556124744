/*
 * Shows another user's profile and lets the viewer report that user. onCreate runs only when a
 * non-empty "id" extra is present: it builds a Volley ImageLoader backed by BitmapCache, sets a
 * title with a report action, binds views and requests the profile under tag 10084. A single
 * callBack routes responses by tag, 10084 for the profile and 10086 for a report, and by result
 * code into handler messages. handler either calls refreshView, which fills the fields and
 * rebuilds the photo wall, or shows a toast. Tapping the rating row opens UserCommentActivity for
 * the same id, and the title's right area toggles the report popup, whose four entries call
 * sendReport with types "1" to "4".
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.RoundImageView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 他人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the photo-wall rows that showPicView rebuilds.
	 */
	private LinearLayout llContainer;
	private ImageView ivHeader;
	private TextView tvTitle, tvSexAndAge, tvConstellation, tvLevel, tvSignature, tvJob, tvLoveState, tvNum, tvInsurance, tvConfirmState;
	private LinearLayout llRight;
	/**
	 * Created anew each time showReportDialog opens, and dismissed in onClick before a report is
	 * sent.
	 */
	private PopupWindow reportDialog;
	private PopupWindow pw;
	private PopupWindow headerDialog;
	/**
	 * Set only in onCreate when id is non-empty; refreshView and showPicView both rely on it.
	 */
	private ImageLoader mImageLoader;
	private Button btnInvite;
	// 评分
	private RatingBar rating;
	// 举报标识
	private static final String TYPE_INFORM_1 = "1";
	private static final String TYPE_INFORM_2 = "2";
	private static final String TYPE_INFORM_3 = "3";
	private static final String TYPE_INFORM_4 = "4";
	/**
	 * Message.what values for handler: a success/failure pair for the profile request and another
	 * for the report request.
	 */
	protected static final int REQUEST_USERINFO_SUCCESS = 0;
	protected static final int REQUEST_USERINFO_FAILURE = 1;
	protected static final int REQUEST_USERINFORM_SUCCESS = 2;
	protected static final int REQUEST_USERINFORM_FAILURE = 3;
	/**
	 * Maps tag 10086 (report) and tag 10084 (profile) to their message pairs, sending code 10000
	 * as success and 40001 as failure. Other tags or codes send nothing.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object object) {
			// Closes the wait dialog for every response before routing, whichever request opened
			// it.
			dismissWaitDialog();
			switch (method) {
			case 10086:
				Message msg = new Message();
				switch (encoding) {
				case 10000:
					msg.what = REQUEST_USERINFORM_SUCCESS;
					msg.obj = data;
					handler.sendMessage(msg);

					break;
				case 40001:
					msg.what = REQUEST_USERINFORM_FAILURE;
					msg.obj = data;
					handler.sendMessage(msg);
					break;
				default:
					break;
				}

				break;
			case 10084:
				Message msg1 = new Message();
				switch (encoding) {
				case 10000:
					msg1.what = REQUEST_USERINFO_SUCCESS;
					msg1.obj = data;
					handler.sendMessage(msg1);

					break;
				case 40001:
					msg1.what = REQUEST_USERINFO_FAILURE;
					msg1.obj = data;
					handler.sendMessage(msg1);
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
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_USERINFO_SUCCESS:
				try {
					// When the parsed state is not 1, the server's "message" is shown as a toast.
					// A JSONException is only logged, so nothing appears on screen.
					Bundle bundle = ParserUtil.parserUserInfo((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						if (state == 1) {
							refreshView(bundle);
						} else {
							ToastUtil.makeShortText(UserInfoActivity.this, bundle.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_USERINFO_FAILURE:

				break;

			case REQUEST_USERINFORM_SUCCESS:

				try {
					// Report replies are read with the generic parser; state 1 gives the thank-you
					// toast, and any other state shows the server's message.
					Bundle bundle = ParserUtil.parserJson((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						if (state == 1) {
							ToastUtil.makeShortText(UserInfoActivity.this, "感谢您的举报,我们会尽快核实处理");
						} else {
							ToastUtil.makeShortText(UserInfoActivity.this, bundle.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case REQUEST_USERINFORM_FAILURE:

				break;
			default:
				break;
			}

		};

	};
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo);
		id = getIntent().getStringExtra("id");
		// With a missing or empty id nothing is initialised and no request is sent, so only the
		// bare layout is shown.
		if (!TextUtils.isEmpty(id)) {
			mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this), new BitmapCache());
			// The title starts blank; refreshView replaces it with the user's name once the
			// profile arrives.
			setTitle("", true, 1, R.drawable.back, true, 0, "举报");
			init();
			getUserInfo();
		}

	}

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	protected void refreshView(Bundle bundle) {
		String name = bundle.getString("name");
		setTitle(name, true, 1, R.drawable.back, true, 0, "举报");
		String gender = bundle.getString("gender");
		if (gender.equals("1")) {
			if (application.isAccessType()) {
				tvSexAndAge.setBackgroundResource(R.drawable.icon_sex_age_bg_male);
			} else {
				tvSexAndAge.setBackgroundResource(R.drawable.icon_sex_age_bg_male_cus);
			}
		} else {
			if (application.isAccessType()) {
				tvSexAndAge.setBackgroundResource(R.drawable.icon_sex_age_bg_female);
			} else {
				tvSexAndAge.setBackgroundResource(R.drawable.icon_sex_age_bg_female_cus);
			}

		}
		String age = bundle.getString("age");
		if (age.equals("1")) {
			age = "18-25岁";
		} else if (age.equals("2")) {
			age = "25-36岁";
		} else {
			age = "36岁以上";
		}
		tvSexAndAge.setText(age);
		String emotion = bundle.getString("emotion");
		if (emotion.equals("1")) {
			emotion = "单身";
		} else if (emotion.equals("2")) {
			emotion = "已婚";
		} else {
			emotion = "保密";
		}
		tvLoveState.setText(emotion);
		tvSignature.setText(bundle.getString("signature"));
		tvJob.setText(bundle.getString("profession"));
		tvConstellation.setText(bundle.getString("birthday"));
		// The same loading drawable serves as both the placeholder and the error image while the
		// avatar loads through mImageLoader.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHeader, R.drawable.pictureloading, R.drawable.pictureloading);
		mImageLoader.get(bundle.getString("logo"), listener);
		tvLevel.setText(bundle.getString("grade"));
		// The "comment" string becomes the star value, so "4.5" shows four and a half stars; a
		// non-numeric value throws.
		Float comment = Float.valueOf(bundle.getString("comment"));
		rating.setRating(comment);
		tvNum.setText(bundle.getString("number"));
		String insurance = bundle.getString("insurance");
		if (insurance.equals("1")) {
			// 已购买保险
			insurance = "已购买";
		} else {
			// 未购买
			insurance = "未购买";
		}
		tvInsurance.setText(insurance);
		String verify = bundle.getString("verify");
		if (verify.equals("1")) {
			verify = "认证车主";
		} else {
			verify = "非认证车主";
		}
		tvConfirmState.setText(verify);
		// 显示照片墙
		ArrayList<String> pics = new ArrayList<String>();
		ArrayList<Map<String, String>> serializable = (ArrayList<Map<String, String>>) bundle.getSerializable("pic");
		if (serializable != null) {
			for (int i = 0; i < serializable.size(); i++) {
				Map<String, String> map = serializable.get(i);
				String pic = map.get("pic");
				if (!TextUtils.isEmpty(pic)) {
					pics.add(pic);
				}
			}
			showPicView(pics);

		}

	}

	/**
	 * Opens the wait dialog and requests the profile under tag 10084, which callBack routes to the
	 * profile messages.
	 */
	private void getUserInfo() {
		showWaitDialog();
		String uid = application.getUid(), token = application.getToken();
		String url = String.format("https://rideshare.example:8080/v1/index.php?r=default/owner/userInfo&uid=%1$s&token=%2$s&id=%3$s", uid, token, id);
		AnsynHttpRequest.requestGetOrPost(2, this, url, map, callBack,
				GlobalVariables.getRequestQueue(this), 10084, null);
	}

	/**
	 * Binds views and sets this activity as click listener for the rating bar, rating row, avatar
	 * and title's right area; onClick decides what each click does.
	 */
	private void init() {
		registerBack();
		llContainer = (LinearLayout) findViewById(R.id.layout_container);
		ivHeader = (ImageView) findViewById(R.id.iv_header);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llRight = (LinearLayout) findViewById(R.id.ll_title_right);
		tvSexAndAge = (TextView) findViewById(R.id.tv_sex_and_age);
		tvConstellation = (TextView) findViewById(R.id.tv_constellation);
		tvLevel = (TextView) findViewById(R.id.tv_level);
		rating = (RatingBar) findViewById(R.id.ratingbar);
		LinearLayout layoutRating = (LinearLayout) findViewById(R.id.layout_rating);
		layoutRating.setOnClickListener(this);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
		tvJob = (TextView) findViewById(R.id.tv_job);
		tvLoveState = (TextView) findViewById(R.id.tv_love_state);
		tvNum = (TextView) findViewById(R.id.tv_num);
		tvInsurance = (TextView) findViewById(R.id.tv_insurance);
		tvConfirmState = (TextView) findViewById(R.id.tv_confirm_state);
		rating.setOnClickListener(this);
		ivHeader.setOnClickListener(this);
		llRight.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void showPicView(ArrayList<String> pics) {
		int w = getResources().getDisplayMetrics().widthPixels;
		LinearLayout layout = null;
		// Clears earlier rows so a repeated refresh replaces the wall instead of adding to it.
		llContainer.removeAllViews();
		for (int j = 0; j < pics.size(); j++) {
			if (j == 0 || j == 4) {
				layout = new LinearLayout(UserInfoActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setLayoutParams(layoutParams);
				layout.setGravity(Gravity.CENTER);
				llContainer.addView(layout);
			}
			RoundImageView view = new RoundImageView(UserInfoActivity.this);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String pic = pics.get(j);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, R.drawable.pictureloading, R.drawable.pictureloading);
			mImageLoader.get(pic, listener);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((w - Utils.dip2px(UserInfoActivity.this, 35)) / 4, (w - Utils.dip2px(UserInfoActivity.this, 35)) / 4);
			int margin = Utils.dip2px(UserInfoActivity.this, 5);
			if (j == 3 || j == 7) {
				params.setMargins(0, margin, 0, 0);
			} else {
				params.setMargins(0, margin, margin, 0);
			}
			layout.addView(view, params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sensitive:
			if (reportDialog != null) {
				reportDialog.dismiss();

			}
			sendReport(TYPE_INFORM_1);
			break;

		case R.id.tv_cheat:
			if (reportDialog != null) {
				reportDialog.dismiss();
			}

			sendReport(TYPE_INFORM_2);
			break;
		case R.id.tv_sex:
			if (reportDialog != null) {
				reportDialog.dismiss();
			}

			sendReport(TYPE_INFORM_3);
			break;
		case R.id.tv_illegal:
			if (reportDialog != null) {
				reportDialog.dismiss();
			}

			sendReport(TYPE_INFORM_4);
			break;
		case R.id.ll_title_right:
			showReportDialog();
			break;

		case R.id.layout_rating:
			Intent intent = new Intent(UserInfoActivity.this, UserCommentActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 发送举报请求
	 * 
	 * @param type
	 *            :类型（1:敏感信息,2:虚假信息,3:涉黄信息,4:违法信息）
	 */
	private void sendReport(String type) {
		showWaitDialog();
		String uid = application.getUid(), token = application.getToken();
		String url = String.format("https://rideshare.example:8080/v1/index.php?r=default/owner/userInform&uid=%1$s&token=%2$s&id=%3$s&type=%4$s", uid, token, id, type);
		AnsynHttpRequest.requestGetOrPost(2, this, url, map, callBack,
				GlobalVariables.getRequestQueue(this), 10086, null);

	}

	private void showPopupDialog() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite, null);
			pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			Button btnToMatch = (Button) view.findViewById(R.id.btn_to_match);
			Button btnToRoute = (Button) view.findViewById(R.id.btn_to_route);
			btnToMatch.setOnClickListener(this);
			btnToRoute.setOnClickListener(this);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			pw.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pw.dismiss();
						return true;
					}
					return false;
				}
			});
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Acts as a toggle: an open popup is dismissed, otherwise a new one is inflated from
	 * dialog_report and shown at the bottom of the window. Cancel and touches outside the popup
	 * (ACTION_OUTSIDE, enabled by setOutsideTouchable) both dismiss it, and the touch interceptor
	 * consumes the outside touch.
	 */
	private void showReportDialog() {
		if (reportDialog != null && reportDialog.isShowing()) {
			reportDialog.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);
			reportDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView tvSensitive = (TextView) view.findViewById(R.id.tv_sensitive);
			TextView tvCheat = (TextView) view.findViewById(R.id.tv_cheat);
			TextView tvSex = (TextView) view.findViewById(R.id.tv_sex);
			TextView tvIllegal = (TextView) view.findViewById(R.id.tv_illegal);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
			tvSensitive.setOnClickListener(this);
			tvCheat.setOnClickListener(this);
			tvSex.setOnClickListener(this);
			tvIllegal.setOnClickListener(this);
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (reportDialog != null) {
						reportDialog.dismiss();
					}

				}
			});
			reportDialog.setOutsideTouchable(true);
			reportDialog.setFocusable(true);
			reportDialog.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						reportDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			reportDialog.setBackgroundDrawable(new BitmapDrawable());
			reportDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * LRU bitmap store for Volley's ImageLoader with a 10 MiB budget counted in bytes, each bitmap
	 * weighing rowBytes × height. For example, a 200×200 bitmap with 800-byte rows weighs 160,000
	 * bytes, so about 65 fit before the least recently used are evicted. Each activity instance
	 * gets its own cache.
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
}
