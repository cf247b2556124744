/*
 * Popup screen announcing a ride request. Its view button clears the push notification whose id
 * arrives in the "Jid" extra, with 0 as the default, then opens OrderActivity and closes itself.
 * The other button, or any touch the views do not consume, simply closes the popup.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbero.pinpin.R;

public class MainWeixinTitleRightActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_weixin_top_rights);
		final TextView btn_game_win_check_price = (TextView) findViewById(R.id.btn_game_win_check_price);
		TextView btn_game_win_share = (TextView) findViewById(R.id.btn_game_win_share);
		
		final Intent i=getIntent();
		TextView tv = (TextView) findViewById(R.id.textView2);
		tv.setText("有一条拼车请求\n点击查看");
		btn_game_win_check_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JPushInterface.clearNotificationById(MainWeixinTitleRightActivity.this, i.getIntExtra("Jid",0));
				
				Intent intents = new Intent(MainWeixinTitleRightActivity.this,OrderActivity.class);
				// With CLEAR_TOP, an OrderActivity already in the task is brought forward and the
				// activities above it are removed.
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
				finish();
			}
		});
		
		btn_game_win_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity itself dismisses the popup, and returning true marks the
		// event as consumed.
		finish();
		return true;
	}
}
