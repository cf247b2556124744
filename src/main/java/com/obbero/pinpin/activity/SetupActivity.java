/*
 * Settings screen with switches for the phonetic, push and simulation-navigation settings, each
 * mirrored by a label and stored through the application object, plus a logout confirmation popup.
 * initView attaches the switch listeners, which write each new state to the application and update
 * the label; initListener then loads the stored states into the switches and labels. Logging out
 * keeps only the access type across clearSP, stops JPush, closes tracked activities and opens the
 * home screen. Back, from the title bar or the system, also opens the home screen with isRefresh
 * set to false.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbero.pinpin.R;
import com.obbero.pinpin.customview.CheckSwitchButton;
import com.obbero.pinpin.utils.Utils;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout ll_title_left;
	Button btnQuit;
	PopupWindow winDialog;
	TextView tv_1,tv_2,tv_3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		/**
		 * String title,boolean isLeft,
		 * int leftType,Object leftObject,
		 * boolean isRight,int rightType,Object rightObject
		 */
		setTitle("设置",true,1,R.drawable.back,false,0,"编辑");
		initView();
		initListener();

	}

	/**
	 * The switches are bound to listeners in initView before initListener sets them from stored
	 * values, so any listener call that setChecked triggers writes back the value just read.
	 */
	CheckSwitchButton mCheckSwithcButton,mCheckSwithcButton2,mCheckSwithcButton3;
	private void initView() {
		ll_title_left=(LinearLayout) findViewById(R.id.ll_title_left);
		btnQuit=(Button) findViewById(R.id.btn_quit_login);
		tv_1=(TextView) findViewById(R.id.tv_1);
		tv_2=(TextView) findViewById(R.id.tv_2);
		tv_3=(TextView) findViewById(R.id.tv_3);
		ll_title_left.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		mCheckSwithcButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches store isChecked; only the label text differs.
				if (isChecked) {
					tv_1.setText("已开启");
					application.setSetupPhonetic(isChecked);
				}else {
					tv_1.setText("已关闭");
					application.setSetupPhonetic(isChecked);
				}
				
			}
		});

		mCheckSwithcButton2 = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton2);

		mCheckSwithcButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)	{
					tv_2.setText("已开启");
					application.setSetupPush(isChecked);
				}else{ 
					application.setSetupPush(isChecked);
					tv_2.setText("已关闭");
				}
				
			}
		});
		

		mCheckSwithcButton3 = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton3);
		
		mCheckSwithcButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)	{
					tv_3.setText("已开启");
					application.setSetupSimulationNav(isChecked);
				}else{ 
					application.setSetupSimulationNav(isChecked);
					tv_3.setText("已关闭");
				}
			}
		});
		}

	private void initListener() {
		mCheckSwithcButton.setChecked(application.isSetupPhonetic());
		mCheckSwithcButton2.setChecked(application.isSetupPush());
		mCheckSwithcButton3.setChecked(application.isSetupSimulationNav());
		// Labels are set here from the stored values directly, so they are right even if
		// setChecked makes no listener call because the switch state did not change.
		if(application.isSetupPhonetic()){
			tv_1.setText("已开启");
		}else{ 
			tv_1.setText("已关闭");
		}
		if(application.isSetupPush()){
			tv_2.setText("已开启");
		}else{ 
			tv_2.setText("已关闭");
		}
		if(application.isSetupSimulationNav()){	
			tv_3.setText("已开启");
		}else{ 
			tv_3.setText("已关闭");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quit_login:
			showWinDialog(SetupActivity.this);
			break;
		case R.id.ll_title_left:
			this.onBackPressed();
			break;

		default:
			break;

		}
		
	}
	/**
	 * 退出登录确认弹窗
	 */
	private void showWinDialog(final Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new popup is built on each logout tap and kept in winDialog, so the button and touch
		// handlers can dismiss it.
		View view = inflater.inflate(R.layout.main_weixin_top_rights, null);
		winDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView btn_game_win_check_price = (TextView) view
				.findViewById(R.id.btn_game_win_check_price);
		TextView btn_game_win_share = (TextView) view
				.findViewById(R.id.btn_game_win_share);
		TextView textView2 = (TextView) view
				.findViewById(R.id.textView2);
		textView2.setText("是否退出登录?");
		btn_game_win_check_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The access type is read before clearSP wipes stored data and written back after
				// it. This way the driver or passenger mode survives logout while the logged-on
				// flag is cleared.
				boolean s=false;
				if (application.isAccessType()) {
					s=true;
				}else {
					s=false;
				}
				application.clearSP();
				application.setLogon(false);
				application.setAccessType(s);
				// Push delivery is stopped for the logged-out user.
				JPushInterface.stopPush(getApplicationContext());
				Utils.closeActivity();
				Intent i= new Intent(SetupActivity.this,HomeActivity.class);
				startActivity(i);
				winDialog.dismiss();
				finish();

			}

		});

		btn_game_win_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				winDialog.dismiss();
			}
		});

		// Outside touches plus focus let the interceptor below receive ACTION_OUTSIDE events.
		winDialog.setOutsideTouchable(true);
		winDialog.setFocusable(true);
		winDialog.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside dismisses the popup without logging out, yet still opens the
				// home screen and closes tracked activities; returning true consumes the event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					winDialog.dismiss();
					context.startActivity(new Intent(context, HomeActivity.class));
					Utils.closeActivity();
					return true;
				}

				return false;
			}
		});
		// context must be an Activity to reach its decor view, and onClick always passes this
		// activity. A failure to show the popup is ignored.
		try {
			winDialog.showAtLocation(((Activity) context).getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);
		} catch (Exception e) {

		}
	}
	@Override
	public void onBackPressed() {
		// super finishes this activity by default, and the home screen is then started with
		// isRefresh false. The title-bar back button also reaches this through onClick.
		super.onBackPressed();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("isRefresh",false);
		startActivity(intent);
	}
}
