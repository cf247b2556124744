/*
 * Shows the signed-in user's grade screen. onCreate inflates the layout and sets the title, then
 * initView binds the views and starts the grade request, and initListener wires the add-experience
 * row. The response arrives in callbackData, which parses it into a Bundle and posts it to
 * mHandler. The message code is 10048 on success, or REQUESTSGETFAILURE on a parse error or status
 * 40001. mHandler then fills the text views and progress bar, or shows a toast. The views must be
 * bound before the handler runs, because it writes to those fields without null checks.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ToastUtil;

import org.json.JSONException;

/**
 * 我的等级
 */
public class MyLevelActivity extends BaseActivity implements View.OnClickListener
{
	
	/**等级*/
	private TextView tvLevel;

	/**总经验值*/
	private TextView tvProgress;

	/**进度条*/
	private ProgressBar progress;

	/**下次拼车*/
	private TextView tvSuccess;

	/**获得经验值*/
	private TextView tvSuccessCount;

	/**完善个人资料*/
	private TextView tvInfo;

	/**获得经验值*/
	private TextView tvInfoCount;

	/**评价*/
	private TextView tvPingjia;

	/**获得经验值*/
	private TextView tvPingjiaCount;

	/**增加经验值*/
	private LinearLayout addLevel;

	/**判断返回 */
	private final int REQUESTSGETSUCCESS = 10001;
	/**
	 * Message code for any failed fetch. It differs from the success code 10048, so the handler
	 * can tell the two outcomes apart.
	 */
	private final int REQUESTSGETFAILURE = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_level);
		setTitle("我的等级", true, 1, R.drawable.back, false, -1, -1);
		// initView ends by calling myLevel, so the request is already in flight before the click
		// listener and back handling are registered.
		initView();
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		tvLevel = (TextView) findViewById(R.id.tv_level);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		tvSuccess = (TextView) findViewById(R.id.tv_success1);
		tvSuccessCount = (TextView) findViewById(R.id.tv_sucess_count);
		tvInfo = (TextView) findViewById(R.id.tv_info_next);
		tvInfoCount = (TextView) findViewById(R.id.tv_info_count);
		tvPingjia = (TextView) findViewById(R.id.tv_pingjia_count1);
		tvPingjiaCount = (TextView) findViewById(R.id.tv_pingjia_count2);
		addLevel = (LinearLayout) findViewById(R.id.linearLayout1);
		myLevel();
	}

	/**
	 * 初始化listener
	 */
	private void initListener()
	{
		addLevel.setOnClickListener(this);
		registerBack();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.linearLayout1:// 增加经验值
				Intent intent = new Intent(this, ExperienceValueActivity.class);
				startActivity(intent);
				break;
		}

	}

	/**
	 * 获取等级的数据
	 */
	private void myLevel()
	{
		showWaitDialog();
		// The query carries the current uid and token from application. The request code 10048
		// passed below comes back as type in the callback, which lets callbackData match this
		// response.
		String url = "https://api.carpool.example:8080/v1/index.php?r=default/person/myGrade&uid="+application.getUid()+"&token="+application.getToken();
		AnsynHttpRequest.requestGetOrPost(2, this, url,map, callbackData, GlobalVariables.getRequestQueue(this),10048, null);
	}

	/**
	 * 网络请求回调
	 */
	private ObserverCallBack callbackData = new ObserverCallBack()
	{

		@Override
		public void back(String returnStr, int status, int type, Object object)
		{
			Message msg = new Message();
			// The wait dialog is dismissed before any branching, so it closes for every response,
			// including types and statuses that post no message.
			dismissWaitDialog();
			switch (type)
			{
				case 10048:
					switch (status)
					{
						case 10000:// 请求成功
							msg.what = 10048;
							try
							{
								msg.obj = ParserUtil.parserMyLevel(returnStr);
							} catch (JSONException e)
							{
								e.printStackTrace();
								// On a parse error, the code is switched to failure so the handler
								// shows a toast instead of reading the obj as a Bundle.
								msg.what = REQUESTSGETFAILURE;
							}
							mHandler.sendMessage(msg);
							break;
						case 40001:// 请求失败
							msg.what = REQUESTSGETFAILURE;
							mHandler.sendMessage(msg);
							// Statuses other than 10000 and 40001 send nothing, so the screen
							// keeps its layout defaults.
							break;
					}
					break;
			}
		}
	};

	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case REQUESTSGETFAILURE:// 请求失败
					ToastUtil.makeShortText(MyLevelActivity.this, getResources().getString(R.string.http_request_failed));
					break;
				case 10048:// 成功获取数据
		/**
		 *  [grade] => 6
         *               [userNumber] => 1
         *               [commentNumber] => 1
         *               [infoNumber] => 1
         *               [score] => 31
         *               [info] => 1
         *               [user] => 1
         *               [comment] => 1
		 */
					Bundle bundle = (Bundle) msg.obj;
					// A null Bundle is skipped without any message to the user.
					if (bundle != null)
					{
						int state = bundle.getInt("state");
						if (state == 1)// 请求成功
						{
							// Each field is written only when its key is present, so a missing key
							// leaves that view's previous text unchanged.
							if (bundle.containsKey("grade"))
							{
								tvLevel.setText(bundle.getInt("grade", 0)+"");
							}
							
							if (bundle.containsKey("score"))
							{
								// The score is shown out of 100 and used directly as the bar's
								// progress: a score of 31 gives "31/100" and progress 31.
								tvProgress.setText(bundle.getInt("score", 0)+"/100");
								progress.setProgress(bundle.getInt("score", 0));
							}
							
							if (bundle.containsKey("info"))
							{
								tvSuccess.setText("下次拼车+"+bundle.getInt("info",0));
							}
							
							if (bundle.containsKey("infoNumber"))
							{
								tvSuccessCount.setText(""+bundle.getInt("infoNumber", 0));
							}
							
							if (bundle.containsKey("userNumber"))
							{
								tvInfo.setText("下次完善"+bundle.getInt("userNumber", 0));
							}
							
							if (bundle.containsKey("user"))
							{
								// The user value is shown as a percentage, e.g. 1 becomes "1%".
								tvInfoCount.setText(bundle.getInt("user", 0)+"%");
							}
							
							if (bundle.containsKey("commentNumber"))
							{
								tvPingjia.setText("下次评价+"+bundle.getInt("commentNumber", 0));
							}
							
							if (bundle.containsKey("comment"))
							{
								tvPingjiaCount.setText(bundle.getInt("comment", 0)+"");
							}
						}
						else 
						{
							// When state is not 1, the server's message is shown, or "失败" if the
							// Bundle has no message.
							ToastUtil.makeShortText(MyLevelActivity.this, bundle.getString("message", "失败"));
						}
					}
					break;
			}
		};
	};
}
