/*
 * Shows the first-run guide as swipeable full-screen images and reveals a start button on the last
 * one. Tapping the button records that this app version's guide was seen, then moves on to the
 * home screen or the identity selection screen.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页
 */
public class IntroductionActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/** 引导图片 **/
	private static final int[] PAGES = { R.drawable.y1, R.drawable.y2, R.drawable.y3, R.drawable.y4 };

	private ViewPager viewPager;
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_activity);
		viewPager = (ViewPager) findViewById(R.id.vp);
		btnStart = (Button) findViewById(R.id.startBtn);
		List<ImageView> views = new ArrayList<ImageView>();
		for (int page : PAGES) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(page);
			views.add(iv);
		}
		viewPager.setAdapter(new HeaderAdapter(views));
		viewPager.setOnPageChangeListener(this);
		// Hidden until onPageSelected reports the last page.
		btnStart.setVisibility(View.GONE);
		btnStart.setOnClickListener(this);
	}

	/**
	 * With the four PAGES, the last index is 3. Adding images moves the button to the new last
	 * page automatically.
	 */
	@Override
	public void onPageSelected(int position) {
		// 最后一页才显示“立即体验”
		btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// 记录本版本已看过引导页，SplashActivity 下次不再进入这里
		try {
			PackageInfo pi = getPackageManager().getPackageInfo("com.obbero.pinpin", 0);
			// The preferences file name includes versionName, so the stored flag applies only to
			// this version name.
			SharedPreferences setting = getSharedPreferences("FIRST" + pi.versionName, 0);
			setting.edit().putBoolean("FIRST", false).commit();
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the flag is not saved, but navigation still happens.
			e.printStackTrace();
		}
		// 与 SplashActivity.redirect() 的去向相同
		Intent intent;
		if (application.isIschooseAccessType()) {
			intent = new Intent(this, HomeActivity.class);
		} else {
			intent = new Intent(this, IdentitySelectorActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// Finishing keeps the back button from returning to the guide.
		finish();
	}
}
