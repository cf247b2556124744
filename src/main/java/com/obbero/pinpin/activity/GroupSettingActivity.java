/*
 * Sets up the group chat settings screen with the back button and the given title. It wires three
 * slide toggles, two clickable rows and a delete button to this activity. Clicks go to onClick and
 * toggle changes go to OnChanged, and both switch on the view id.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obbero.pinpin.R;
import com.obbero.pinpin.customview.SlipButton;

public class GroupSettingActivity extends BaseActivity implements
		View.OnClickListener, SlipButton.OnChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_setting);
		setTitle("群聊设置", true, 1, R.drawable.back, false, -1, -1);
		init();
	}

	private void init() {
		registerBack();
		// The views are kept as locals because they are used only to register listeners; the
		// handlers see them through the view argument.
		SlipButton sbtnTop = (SlipButton) findViewById(R.id.sbtn_top);
		SlipButton sbtnNewMsgNotice = (SlipButton) findViewById(R.id.sbtn_new_msg_notice);
		SlipButton sbtnBlockMsg = (SlipButton) findViewById(R.id.sbtn_block_msg);
		RelativeLayout layoutClearRecord = (RelativeLayout) findViewById(R.id.layout_clear_record);
		RelativeLayout layoutReportGroup = (RelativeLayout) findViewById(R.id.layout_report_group);
		Button btnDelete = (Button) findViewById(R.id.btn_delete_group);

		sbtnTop.SetOnChangedListener(this);
		sbtnNewMsgNotice.SetOnChangedListener(this);
		sbtnBlockMsg.SetOnChangedListener(this);
		layoutClearRecord.setOnClickListener(this);
		layoutReportGroup.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void OnChanged(View view, boolean CheckState) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
