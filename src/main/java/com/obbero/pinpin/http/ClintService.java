/*
 * A background Service that puts a floating SOS icon over other apps when it is created and, on
 * each start, opens a message connection on a worker thread. Incoming messages cross back to the
 * main thread through a Handler as what 1, and a failed connect is posted as what 2. Clicking the
 * icon starts a phone call activity. The MessageService sits in a static field so other code can
 * reach it, and onDestroy removes whichever overlay views were added.
 */
package com.obbero.pinpin.http;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.FloatView;

@SuppressLint("HandlerLeak")
public class ClintService extends Service implements OnClickListener {

	public static MessageService msgService;
	/**
	 * Created when the service is constructed, so handleMessage runs on the main thread while the
	 * worker thread only posts to it.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 carries a received bean Message in obj; code 2 marks a connect that threw.
			int what = msg.what;

			switch (what) {
				case 1:
					com.obbero.pinpin.bean.Message message = (com.obbero.pinpin.bean.Message) msg.obj;
					break;
			}
		}

		;
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only start this service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The overlay is added once per service instance, while onStart runs again for every start
		// request.
		createView();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start replaces the static msgService and opens a new connection on a fresh thread,
		// keeping startConnect off the main thread.
		msgService = new MessageService(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					msgService.startConnect(new IhandleMessge() {

						@Override
						public void handleMsg(com.obbero.pinpin.bean.Message message) {
							// obtainMessage takes a pooled Message already targeted at handle.
							Message msg = handle.obtainMessage();
							msg.what = 1;
							msg.obj = message;
							handle.sendMessage(msg);
						}
					}, getApplicationContext());
				} catch (Exception e) {
					handle.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each view is checked before removal because either overlay may never have been added;
		// mFloatLayout is only set by createFloatView.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		if (floatView != null) {
			windowManager.removeView(floatView);
		}
	}

	WindowManager.LayoutParams wmParams = null;
	ImageView mFloatView;
	LinearLayout mFloatLayout;
	WindowManager mWindowManager;

	private void createFloatView() {

		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

		// TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE keeps key input
		// going to the app underneath.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(getApplication());
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (ImageView) mFloatLayout.findViewById(R.id.float_id);

		// Measuring with UNSPECIFIED makes getMeasuredWidth and getMeasuredHeight valid before the
		// touch handler reads them.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mFloatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// keep the float view centred under the finger
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				// Example: a touch at raw (300, 500) on a 100x80 view gives x = 250 and y = 500 -
				// 40 - 25 = 435. Returning false lets the click listener still fire.
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				return false;
			}
		});

		mFloatView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + "10086"));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
		});
	}

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private FloatView floatView = null;

	private void createView() {
		floatView = new FloatView(getApplicationContext());
		floatView.setOnClickListener(this);
		floatView.setImageResource(R.drawable.icon_sos);
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The params object comes from the application instead of being created here, and its
		// fields are set below before addView.
		windowManagerParams = ((GlobalVariables) getApplication()).getWindowParams();
		windowManagerParams.type = LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the icon pass through to the windows behind
		// it.
		windowManagerParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		windowManagerParams.width = LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = LayoutParams.WRAP_CONTENT;

		windowManager.addView(floatView, windowManagerParams);
	}

	@Override
	public void onClick(View v) {
		Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + "10086"));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ACTIVITY_NEW_TASK is set above because starting an activity from a Service context
		// without it throws.
		startActivity(phoneIntent);
	}

}
