/*
 * Offers three relationship choices as check boxes and returns the tapped one to the caller as a
 * result. The incoming logo extra pre-checks a box when the EmotionTitle extra is the relationship
 * title. A tap clears all boxes, checks the tapped one and finishes at once with result code 8000.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbero.pinpin.R;

public class ModifyEmotionActivity extends BaseActivity implements
		View.OnClickListener {
	private final int REQUESTSGETSUCCESS = 10001;
	private final int REQUESTSGETFAILURE = 10002;
	private TextView tvHeadTitle;
	private TextView tvSingle, tvMarried, tvSecret;
	private CheckBox ivSinle, ivMarried, ivSecret;
	private Intent intent;
	private String title;
	private String logo;
	private String name = null;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_emotion);
		setTitle("感情状态", true, 1, R.drawable.back, false,
				-1, -1);
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue built in initView before the activity is torn down; the null check
		// covers a destroy that happens before initView ran.
		if (mQueue != null)
			mQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		ivSinle = (CheckBox) findViewById(R.id.iv_single);
		ivMarried = (CheckBox) findViewById(R.id.iv_married);
		ivSecret = (CheckBox) findViewById(R.id.iv_secret);
		tvSingle = (TextView) findViewById(R.id.tv_single);
		tvMarried = (TextView) findViewById(R.id.tv_married);
		tvSecret = (TextView) findViewById(R.id.tv_secret);
		intent = getIntent();
		logo = intent.getStringExtra("logo");// 用于判断这处满足单身 已婚 保密其中哪个
		title = intent.getStringExtra("EmotionTitle");
		tvHeadTitle.setText(title);// 设置标题
		// Only the values "1", "2" and "3" select a box; any other logo, including a missing one,
		// leaves all three unchecked.
		if (title.equals("感情状态")) {
			if ("1".equals(logo))
				ivSinle.setChecked(true);
			else if ("2".equals(logo))
				ivMarried.setChecked(true);
			else if ("3".equals(logo))
				ivSecret.setChecked(true);
		}
	}

	private void initListener() {
		registerBack();
		ivSinle.setOnClickListener(this);
		ivMarried.setOnClickListener(this);
		ivSecret.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All boxes are cleared first so only the tapped one ends up checked. The result intent
		// carries typeid 4 and a typename of "1", "2" or "3", the same codes that are read from
		// logo.
		setChecKboxVisible();
		Intent intent = new Intent(this, ModifyPersonInfoActivity.class);
		intent.putExtra("typeid", 4);
		switch (v.getId()) {
		case R.id.iv_single:

			ivSinle.setChecked(true);
			name = "1";
			title.equals("感情状态");

			break;
		case R.id.iv_married:

			ivMarried.setChecked(true);
			name = "2";
			break;
		case R.id.iv_secret:

			ivSecret.setChecked(true);
			name = "3";
			break;

		default:
			break;
		}
		intent.putExtra("typename", name);
		setResult(8000, intent);
		finish();
	}

	private void setChecKboxVisible() {
		ivSinle.setChecked(false);
		ivMarried.setChecked(false);
		ivSecret.setChecked(false);
	}
}
