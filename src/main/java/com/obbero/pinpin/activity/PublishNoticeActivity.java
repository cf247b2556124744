/*
 * Shows the notice after a route is published and leads on to ReleaseRouteActivity. The wording
 * depends on application.isAccessType(): when true the text names passengers as the ones notified,
 * otherwise car owners, and tapping the finish text replaces this screen with
 * ReleaseRouteActivity.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.pinpin.R;

public class PublishNoticeActivity extends BaseActivity {
	TextView textView1 , tv_inform_who, tv_Inform_user, tv_publish_finish;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_publish_succesful);
		setTitle("路线发布",false, 1,  R.drawable.back,false,	1,  R.drawable.back);
		InitTextView();
	}
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_inform_who = (TextView) findViewById(R.id.tv_inform_who);
		tv_Inform_user = (TextView) findViewById(R.id.tv_Inform_user);
		tv_publish_finish = (TextView) findViewById(R.id.tv_publish_finish);
		if(application.isAccessType()){
			textView1.setText( "附件的乘客将被优先通知");
			tv_inform_who.setText( "乘客");
		}else{
			textView1.setText( "附件的车主将被优先通知");
			tv_inform_who.setText( "车主");
		}
		
		// finish() after startActivity removes this notice from the back stack, so Back from
		// ReleaseRouteActivity does not return here.
		tv_publish_finish.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity( new Intent( PublishNoticeActivity.this ,ReleaseRouteActivity.class) );
				finish();
			}
		} );
	}
}
