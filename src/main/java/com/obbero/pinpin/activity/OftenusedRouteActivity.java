/*
 * Shows the passenger's saved home and company places and lets them pick new ones. Places are
 * stored in the "location" preferences as "name&latitude&longitude", and init removes the last two
 * fields for display. Tapping home or company opens ReleaseActivity. onActivityResult chooses the
 * key by result code, 1 for home and 2 for company, not by request code. The title button and the
 * carpool entry open the screens that add and list saved routes.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;

/**
 * 乘客常用路线
 */
public class OftenusedRouteActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Also passed to ReleaseActivity as its "title" extra.
	 */
	private String title = "我的常用路线";
	private RelativeLayout rl_home;
	private RelativeLayout rl_company;
	private Intent intent;
	private SharedPreferences sp;
	private TextView tv_home;
	private TextView tv_company;
	private TextView tv_homeLocation;
	private TextView tv_companyLocation;
	private TextView tv_companyLocation2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_route_homeorcompany);

		setTitle(title, true, 1, R.drawable.back, true, 0, "添加");
		sp = getSharedPreferences("location", MODE_PRIVATE);
		init();
		initListener();
	}

	private void initListener() {
		registerBack();
		rl_home.setOnClickListener(this);
		rl_company.setOnClickListener(this);
		findViewById(R.id.ll_title_right).setOnClickListener(this);
		findViewById(R.id.tv_pinche).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_homeitem:
			// Request codes 0 and 1 are not read back. onActivityResult goes by resultCode alone.
			intent = new Intent(this, ReleaseActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "home");
			startActivityForResult(intent, 0);
			break;

		case R.id.rl_companyitem:
			intent = new Intent(this, ReleaseActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "company");
			startActivityForResult(intent, 1);
			break;

		case R.id.ll_title_right:// 添加常用路线
			startActivity(new Intent(this, AddOffenRouteActivity.class));
			break;

		case R.id.tv_pinche:// 已存的常用路线
			startActivity(new Intent(this, PinCheRouteActivity.class));
			break;
		}
	}

	private void init() {

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_homeLocation = (TextView) findViewById(R.id.tv_homelocation);
		tv_companyLocation = (TextView) findViewById(R.id.tv_companylocation);
		tv_companyLocation2 = (TextView) findViewById(R.id.tv_companylocation2);

		rl_home = (RelativeLayout) findViewById(R.id.rl_homeitem);
		rl_company = (RelativeLayout) findViewById(R.id.rl_companyitem);

		String homeLocation = sp.getString("homelocation", "");
		String companyLocation = sp.getString("companylocation", "");
		String companyLocation2 = sp.getString("companylocation2", "");

		if (!TextUtils.isEmpty(homeLocation)) {
			// For example, "Home&39.9&116.4": the inner lastIndexOf finds the last "&" and the
			// outer one the "&" before it, leaving "Home". An "&" inside the name is kept.
			if (homeLocation.contains("&")) {
				tv_homeLocation.setText(homeLocation.substring(0,
						homeLocation.lastIndexOf("&", homeLocation.lastIndexOf("&") - 1)));
			} else {
				tv_homeLocation.setText("");
			}
		} else {
			tv_homeLocation.setText("");
		}

		if (!TextUtils.isEmpty(companyLocation)) {
			if (companyLocation.contains("&")) {
				tv_companyLocation.setText(companyLocation.substring(0,
						companyLocation.lastIndexOf("&", companyLocation.lastIndexOf("&") - 1)));
			} else {
				tv_companyLocation.setText("");
			}
		} else {
			tv_companyLocation.setText("");
		}

		if (!TextUtils.isEmpty(companyLocation2)) {
			if (companyLocation2.contains("&")) {
				// This key is cut at the first "&" instead. This activity never writes it.
				tv_companyLocation2.setText(companyLocation2.substring(0,
						companyLocation2.indexOf("&")));
			} else {
				tv_companyLocation2.setText("");
			}
		} else {
			tv_companyLocation2.setText("");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result data all three stay empty, so nothing is stored.
		String location = "";
		String latitude = "";
		String longitude = "";
		if (data != null) {
			// Missing extras come back as null; TextUtils.isEmpty treats null as empty.
			location = data.getStringExtra("location");
			latitude = data.getStringExtra("latitude");
			longitude = data.getStringExtra("longitude");
		}

		sp = getSharedPreferences("location", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		// Result codes other than 1 and 2 write nothing.
		switch (resultCode) {

		case 1:// 家
			if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(latitude)
					&& !TextUtils.isEmpty(longitude)) {
				tv_homeLocation.setText(location);
				edit.putString("homelocation" , location + "&" + latitude + "&"
						+ longitude);
			}
			// commit writes synchronously even when nothing was put.
			edit.commit();
			break;
		case 2:// 公司
			if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(latitude)
					&& !TextUtils.isEmpty(longitude)) {
				tv_companyLocation.setText(location);
				edit.putString("companylocation" ,location + "&" + latitude + "&"
								+ longitude);
			}

			edit.commit();
			break;
		}

	}
}
