/*
 * Lets the user build a frequent route with a start, an end and up to three pass points, then
 * submit it to the server. Places come from a one-shot AMap location fix, from AMap POI keyword
 * search run on every edit of a field, from speech recognition that writes its text into a field
 * (which in turn starts that search), and from picking a suggestion. The shared AddRoutePoint ap
 * collects the chosen titles, addresses and coordinates. The integer selectors logoLocation,
 * logospeak and logText record which field an asynchronous callback should fill. On finish the
 * hints are validated and ap becomes request parameters; a successful response saves the route to
 * SharedPreferences and closes the screen.
 */
package com.obbero.pinpin.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.PromptAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.bean.AddRoutePoint;
import com.obbero.pinpin.bean.PoiLocation;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.AudioRecorder;
import com.obbero.pinpin.utils.JsonParser;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * @Description 添加常用路线
 */
public class AddOffenRouteActivity extends BaseActivity implements View.OnClickListener, 
	AMapLocationListener, Runnable ,PoiSearch.OnPoiSearchListener,AdapterView.OnItemClickListener{
	
	/**
	 * Message what-values that callBack sends to handler; handler only has a case for
	 * REQUESTSUCCESS, so a REQUESTFAILURE message has no visible effect.
	 */
	protected static final int REQUESTFAILURE = 0;
	protected static final int REQUESTSUCCESS = 1;

	private Spinner spRouteType;
	private ArrayList<String> spTypeList;
	private ArrayAdapter typeArrayAdapter;
	
	private ImageView ivStartLocation;
	private AutoCompleteTextView etStartLocation;
	private ImageView ivEndtLocation;
	private AutoCompleteTextView etEndLocation;
	private ImageView ivStartSay;
	private ImageView ivEndSay;
	
	private LinearLayout llPasspoint_1,llPasspoint_2,llPasspoint_3,layoutPasspoint;
	private ImageView ivChoisePoint_1,ivChoisePoint_2,ivChoisePoint_3,ivChageLocation;
	private AutoCompleteTextView etPasspoint_1,etPasspoint_2,etPasspoint_3;
	private ImageView ivSpeaker_1,ivSpeaker_2,ivSpeaker_3;
	private CheckBox cbAddPasspoint_1,cbAddPasspoint_2,cbAddPasspoint_3;
	private Button btnFinish;
	private View layout;
	private ListView promptLv;
	private TextView tvRecordTips;
	private AudioRecorder mr;
	private Thread recordThread;
	/** 定位 */
	private LocationManagerProxy aMapLocManager = null;  
	/**
	 * Fix received for the current request; getCurrentLocation resets it to null so run() can tell
	 * whether a fix arrived before the timeout.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Main-thread handler on which this activity's run() is posted as the 10-second location
	 * timeout.
	 */
	private Handler mhandler = new Handler();
	private int logoLocation = 0;//0=左起点，1=右终点
	//语音输入普通定点
	private int logospeak = 0;//0=左起点，1=右终点，2=第一途经点
	/** search**/
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private PromptAdapter prompAdapter;
	/**
	 * Filled by onPoiSearched and read by onItemClick by position, so a click always resolves
	 * against the most recently received result list.
	 */
	private List<PoiLocation> prompList = new ArrayList<PoiLocation>();
	//0=左起点，1=右终点，2=第一途经
	private int logText;

	/**
	 * Runs on the main thread with the raw response string; a state of 1 counts as success, any
	 * other parsed state shows the failure toast, and a null bundle does nothing.
	 */
	private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		switch (msg.what) {
			case REQUESTSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserAddRoute((String)msg.obj);
					if(bundle != null){
						if(bundle.getInt("state") == 1){
							ToastUtil.makeShortText(AddOffenRouteActivity.this, "添加成功");
							// Saving happens before finish() because setAccess reads the spinner
							// selection and ap from this still-live activity.
							setAccess(ap);
							finish();
						}else{
							ToastUtil.makeShortText(AddOffenRouteActivity.this, "添加失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.makeShortText(AddOffenRouteActivity.this, "添加失败");
				}
			break;
			}
    	}
    };
    
	/** 语音识别 */
	private StringBuffer sb;
	private SpeechRecognizer iatRecognizer;
	/**
	 * Single listener shared by all five speech buttons; logospeak, set in showIatInvisble before
	 * listening starts, picks which field receives the result.
	 */
	RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume) {
			// voiceValue is static, and the message goes to handle, which initView creates, so
			// volume ticks redraw the dialog image on the main thread.
			voiceValue = volume;
			handle.sendEmptyMessage(RECORD_TYPE_RECORDING);
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Results arrive in pieces and are accumulated until isLast; sb is replaced in
			// onBeginOfSpeech so each utterance starts empty.
			sb.append(JsonParser.parseIatResult(results.getResultString()));//解析语音识别返回的json数据
			if (isLast) {
				if(logospeak == 0){
					// Setting the text fires that field's TextWatcher, so the recognized phrase,
					// with the full stop removed, immediately becomes a POI search keyword.
					etStartLocation.setText(sb.toString().replace("。", ""));//填充输入框
				}else if(logospeak == 1){
					etEndLocation.setText(sb.toString().replace("。", ""));//填充输入框
    			}else if(logospeak == 2){
    				etPasspoint_1.setText(sb.toString().replace("。", ""));//填充输入框
    			}
				else if (logospeak==3) {
					etPasspoint_2.setText(sb.toString().replace("。", ""));
				}
				else if (logospeak==4) {
					etPasspoint_3.setText(sb.toString().replace("。", ""));
				}
				if (recordDialog != null && recordDialog.isShowing()) recordDialog.dismiss();
			}
		}
		
		@Override
		public void onError(SpeechError err) {
			// Only error code 20001 produces a toast; every error closes the recording dialog.
			if(err.getErrorCode() == 20001) {
				Toast.makeText(AddOffenRouteActivity.this, "网络出现异常，请检查网络", 2).show();
			}
			if (recordDialog != null && recordDialog.isShowing()) recordDialog.dismiss();
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, String arg3) {}
		
		@Override
		public void onEndOfSpeech() {
			
			if (recordDialog != null && recordDialog.isShowing()) recordDialog.dismiss();
		}
		
		@Override
		public void onBeginOfSpeech() {
			// A new dialog is built for each utterance. Clearing the target field fires its
			// watcher with empty text, which for start and end also blanks the hint, and
			// doSearchQuery ignores the empty keyword.
			showVoiceDialog();
			// 初始化数据
			if(logospeak == 0){
				etStartLocation.setText("");
			}else if(logospeak == 1){
				etEndLocation.setText("");
			}else if(logospeak == 2){
				etPasspoint_1.setText("");
			}
			else if (logospeak == 3) {
				etPasspoint_2.setText("");
			}
			else if (logospeak == 4) {
				etPasspoint_3.setText("");
			}
			sb = new StringBuffer();
		}

	};
	/**
	 * Drawable resource ids resolved lazily from theme attributes; a value of 0 in iconSpeakBg_1
	 * means they have not been loaded yet.
	 */
	private int iconSpeakBg_1,iconSpeakBg_2,iconSpeakBg_3,iconSpeakBg_4
			,iconSpeakBg_5,iconSpeakBg_6,iconSpeakBg_7;
	private Dialog recordDialog;
	private ImageView dialog_img;
	private static int MAX_TIME = 60; // 最长录制时间
	private static int MIX_TIME = 1; // 最短录制时间
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_offenusedroute);

		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		iatRecognizer = SpeechRecognizer.createRecognizer(this);
		setTitle("添加常用路线", true, 1, R.drawable.back, false, -1, -1);
		// initView must run first because initListener attaches listeners to the views it looks
		// up.
		initView();
		initListener();
	}

	/**
	 * 1.初始化View
	 **/
	private void initView() {
		// ap is created before any listener is registered, since location, search and swap
		// callbacks all write into it.
		ap = new AddRoutePoint();
		registerBack();
		spRouteType = (Spinner) findViewById(R.id.sp_route_type);
		layoutPasspoint = (LinearLayout) findViewById(R.id.layout_passpoint);
		// The pass-point section is shown only when application.isAccessType() is true; addRoute
		// derives its member flag from the same call.
		if(application.isAccessType()){
			layoutPasspoint.setVisibility(View.VISIBLE);
		}else{
			layoutPasspoint.setVisibility(View.GONE);
		}
		ivStartLocation = (ImageView) findViewById(R.id.iv_start_location);
		etStartLocation = (AutoCompleteTextView) findViewById(R.id.et_start_location);
		ivStartSay = (ImageView) findViewById(R.id.iv_start_say);
		ivEndtLocation = (ImageView) findViewById(R.id.iv_end_location);
		etEndLocation = (AutoCompleteTextView) findViewById(R.id.et_end_location);
		ivEndSay = (ImageView) findViewById(R.id.iv_end_say);
		ivChageLocation = (ImageView) findViewById(R.id.iv_chage_location);
		llPasspoint_1 = (LinearLayout) findViewById(R.id.ll_publish_passpoint_1);
		ivChoisePoint_1 = (ImageView) findViewById(R.id.iv_publish_choise_point_1);
		ivSpeaker_1 = (ImageView) findViewById(R.id.iv_speak_1);
		etPasspoint_1 = (AutoCompleteTextView) findViewById(R.id.et_passpoint_1);
		cbAddPasspoint_1 = (CheckBox) findViewById(R.id.cb_add_passpoint_1);
		llPasspoint_2 = (LinearLayout) findViewById(R.id.ll_publish_passpoint_2);
		ivChoisePoint_2 = (ImageView) findViewById(R.id.iv_publish_choise_point_2);
		ivSpeaker_2 = (ImageView) findViewById(R.id.iv_speak_2);
		etPasspoint_2 = (AutoCompleteTextView) findViewById(R.id.et_passpoint_2);
		cbAddPasspoint_2 = (CheckBox) findViewById(R.id.cb_add_passpoint_2);
		llPasspoint_3 = (LinearLayout) findViewById(R.id.ll_publish_passpoint_3);
		ivChoisePoint_3 = (ImageView) findViewById(R.id.iv_publish_choise_point_3);
		ivSpeaker_3 = (ImageView) findViewById(R.id.iv_speak_3);
		etPasspoint_3 = (AutoCompleteTextView) findViewById(R.id.et_passpoint_3);
		cbAddPasspoint_3 = (CheckBox) findViewById(R.id.cb_add_passpoint_3);
		// Starts with one pass-point row shown; the checkbox handlers in onClick add and remove
		// rows 2 and 3.
		llPasspoint_1.setVisibility(View.VISIBLE);
		llPasspoint_2.setVisibility(View.GONE);
		llPasspoint_3.setVisibility(View.GONE);
		btnFinish = (Button) findViewById(R.id.btn_add_rounte_finish);

		// The order matters: the selected index is sent as type index+1 in addRoute and used as
		// the key suffix in setAccess.
		spTypeList = new ArrayList<String>();
		spTypeList.add("上班");
		spTypeList.add("回家");
		spTypeList.add("其他");
		typeArrayAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, R.id.tv_item, spTypeList);
		spRouteType.setAdapter(typeArrayAdapter);
		
		// Receives the RECORD_TYPE_RECORDING messages posted from onVolumeChanged; other message
		// codes are ignored.
		handle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RECORD_TYPE_RECORDING:
					setDialogImage();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 2.添加监听器
	 **/
	private void initListener() {
		ivStartLocation.setOnClickListener(this);
		ivStartSay.setOnClickListener(this);
		ivEndtLocation.setOnClickListener(this);
		ivEndSay.setOnClickListener(this);
		llPasspoint_1.setOnClickListener(this);
		ivChoisePoint_1.setOnClickListener(this);
		ivSpeaker_1.setOnClickListener(this);
		etPasspoint_1.setOnClickListener(this);
		cbAddPasspoint_1.setOnClickListener(this);
		llPasspoint_2.setOnClickListener(this);
		ivChoisePoint_2.setOnClickListener(this);
		ivSpeaker_2.setOnClickListener(this);
		etPasspoint_2.setOnClickListener(this);
		cbAddPasspoint_2.setOnClickListener(this);
		llPasspoint_3.setOnClickListener(this);
		ivChoisePoint_3.setOnClickListener(this);
		ivSpeaker_3.setOnClickListener(this);
		etPasspoint_3.setOnClickListener(this);
		cbAddPasspoint_3.setOnClickListener(this);
		ivChageLocation.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		settextChangedListener(true);
	}

	/**
	 * 3.按钮事件监听
	 **/
	@Override
	public void onClick(View v) {
		String startText;
		String startHint;
		String endHint;
		switch (v.getId()) {
		// Swaps start and end: field texts, field hints and the four start/end values in ap all
		// trade places.
		case R.id.iv_chage_location:
			startText = etStartLocation.getText().toString();
			startHint = etStartLocation.getHint().toString();
			String endText = etEndLocation.getText().toString();
			endHint = etEndLocation.getHint().toString();
			// Placeholder hints are renamed so each box keeps its own label; e.g. start hint
			// "输入起点" and end hint "输入终点" stay in place, while a chosen title in the hint moves
			// with the swap.
			if (endHint != null && endHint.equals("输入终点")) {
				endHint = "输入起点";
			}
			if (startHint != null && startHint.equals("输入起点")) {
				startHint = "输入终点";
			}
			// Text is set before the hint because the start and end watchers blank the hint on
			// every text change; reversing the order would wipe the hint that carries the selected
			// place title.
			etStartLocation.setText(endText);
			etStartLocation.setHint(endHint);
			
			etEndLocation.setText(startText);
			etEndLocation.setHint(startHint);
			
			// Start values are held in locals first so they survive being overwritten by the end
			// values.
			String titleStart = ap.getTitleStart();
			String addressStart = ap.getAddressStart();
			String latitudeStart = ap.getLatitudeStart();
			String longitudeStart = ap.getLongitudeStart();
			
			ap.setTitleStart(ap.getTitleEnd());
			ap.setAddressStart(ap.getAddressEnd());
			ap.setLatitudeStart(ap.getLatitudeEnd());
			ap.setLongitudeStart(ap.getLongitudeEnd());
			
			ap.setTitleEnd(titleStart);
			ap.setAddressEnd(addressStart);
			ap.setLatitudeEnd(latitudeStart);
			ap.setLongitudeEnd(longitudeStart);
			
			break;
		case R.id.iv_start_say:
			showIatInvisble(0);
			break;
		// Only shows a toast and starts the request; the result arrives later in onLocationChanged
		// or, after 10 seconds without a fix, in run().
		case R.id.iv_start_location:
			ToastUtil.makeLongText(this, "定位中");
			getCurrentLocation(0);
			break;
		case R.id.iv_end_say:
			showIatInvisble(1);
			break;
		case R.id.iv_end_location:
			ToastUtil.makeLongText(this, "定位中");
			getCurrentLocation(1);
			break;
		// Pass-point checkbox 1 acts as a three-state toggle depending on which rows are visible.
		case R.id.cb_add_passpoint_1:
			// With all three rows visible, row 3 is hidden and the texts shift up: row 2 takes row
			// 3's text and row 1 takes row 2's text.
			if (llPasspoint_3.getVisibility() == View.VISIBLE) {
				String passpoint3 = etPasspoint_3.getText().toString();
				String passpoint2 = etPasspoint_2.getText().toString();
				llPasspoint_3.setVisibility(View.GONE);
				cbAddPasspoint_1.setChecked(false);
				cbAddPasspoint_2.setChecked(true);
				etPasspoint_2.setText(passpoint3);
				etPasspoint_1.setText(passpoint2);
			} else if (llPasspoint_2.getVisibility() == View.VISIBLE) {
				String passpoint2 = etPasspoint_2.getText().toString();
				llPasspoint_2.setVisibility(View.GONE);
				cbAddPasspoint_1.setChecked(true);
				etPasspoint_1.setText(passpoint2);
			} else {
				llPasspoint_1.setVisibility(View.VISIBLE);
				llPasspoint_2.setVisibility(View.VISIBLE);
				llPasspoint_3.setVisibility(View.GONE);
				
				cbAddPasspoint_1.setChecked(false);
				cbAddPasspoint_2.setChecked(true);
				etPasspoint_2.getEditableText().clear();
				etPasspoint_3.getEditableText().clear();
			}
		
			break;
		case R.id.iv_speak_1:
			showIatInvisble(2);
			break;
		// If row 3 is showing it is hidden and its text moves into row 2; otherwise all three rows
		// are opened with row 3 emptied.
		case R.id.cb_add_passpoint_2:
			if (llPasspoint_3.getVisibility() == View.VISIBLE) {
				String passpoint3 = etPasspoint_3.getText().toString();
				llPasspoint_3.setVisibility(View.GONE);
				cbAddPasspoint_2.setChecked(true);
				etPasspoint_2.setText(passpoint3);
			} else {
				llPasspoint_1.setVisibility(View.VISIBLE);
				llPasspoint_2.setVisibility(View.VISIBLE);
				llPasspoint_3.setVisibility(View.VISIBLE);
				cbAddPasspoint_2.setChecked(false);
				cbAddPasspoint_3.setChecked(false);
				etPasspoint_3.getEditableText().clear();
			}
			break;
		case R.id.iv_speak_2:
			showIatInvisble(3);
			break;
		// Hiding row 3 also blanks its values in ap, so getWay3 returns "" and addRoute omits
		// way3.
		case R.id.cb_add_passpoint_3:
			if (llPasspoint_3.getVisibility() == View.VISIBLE) {
				llPasspoint_3.setVisibility(View.GONE);
				cbAddPasspoint_2.setChecked(true);
				ap.setTitletPass3("");
				ap.setLongitudePass3("");
				ap.setAddressPass3("");
				ap.setLatitudePass3("");
			}
			break;
		case R.id.iv_speak_3:
			showIatInvisble(4);
			break;
		// Validation reads hints, not text, because a chosen place is shown as the hint while the
		// text is cleared; a hint that is empty or still "输入起点" means no start was picked.
		case R.id.btn_add_rounte_finish:
			startHint = etStartLocation.getHint().toString(); 
			if (StringUtil.isEmpty(startHint) || startHint.equals("输入起点")) {
				ToastUtil.makeLongText(this, "起点不能为空");
				break;
			}
			endHint = etEndLocation.getHint().toString(); 
			if (StringUtil.isEmpty(endHint) || endHint.equals("输入终点")) {
				ToastUtil.makeLongText(this, "终点不能为空");
				break;
			}
			// Equal hints are rejected, e.g. both ends set from the device location both show
			// "当前位置".
			if(endHint.equals(startHint)){
				ToastUtil.makeLongText(this, "起点终点距离过近，请重新设置");
				break;
			}
			addRoute();
			
			break;
		}
	}
	
	/**
	 * Builds the request parameters from ap and the application session; the response comes back
	 * through callBack with request code 10060.
	 */
	private void addRoute() {

		//?type=1&origin=北京&terminal=上海&start_lon=11&start_lat=13&end_lon=22&end_lat=33&member=2

		map = new HashMap<String, String>();
		map.put("uid", application.getUid());
		map.put("token", application.getToken());
		map.put("origin", ap.getTitleStart());
		map.put("terminal", ap.getTitleEnd());
		// getSelectedItemId() is a long, so the arithmetic runs before string concatenation;
		// selecting "回家" (index 1) sends "2".
		map.put("type", spRouteType.getSelectedItemId()+1+"");
		map.put("start_lon", ap.getLongitudeStart());
		map.put("start_lat", ap.getLatitudeStart());
		map.put("end_lon", ap.getLongitudeEnd());
		map.put("end_lat", ap.getLatitudeEnd());
		// "1" when application.isAccessType() is true, otherwise "2".
		map.put("member", application.isAccessType()?"1":"2");//是否是行政人员--1表示是行政人员，2表示不是企业员工
		// Each pass point is sent only if its getWayN string is non-empty, i.e. its title,
		// longitude and latitude are all set.
		String way1 = getWay1(ap);
		String way2 = getWay2(ap);
		String way3 = getWay3(ap);
		if(!TextUtils.isEmpty(way1)){
			map.put("way1", way1);
		}
		if(!TextUtils.isEmpty(way2)){
			map.put("way2", way2);
		}
		if(!TextUtils.isEmpty(way3)){
			map.put("way3", way3);
		}
		// Request code 10060 is the value callBack switches on to route this response.
		AnsynHttpRequest.requestGetOrPost(1, this, "https://www.routes.example:8080/v1/index.php?r=default/owner/routeAdd", map, callBack,
				GlobalVariables.getRequestQueue(this), 10060, null);

	}

    private	AddRoutePoint ap;
	/**
	 * Joins pass point 1 as "title,longitude,latitude", e.g. "A,116.3,39.9"; if any of the three
	 * is "", the result is "" and addRoute leaves way1 out.
	 */
	private String getWay1(AddRoutePoint arp) {
		String way1 = null;
		if(ap != null){
			StringBuffer sb = new StringBuffer();
			if(!"".equals(arp.getTitletPass1()) && !"".equals(arp.getLongitudePass1()) && !"".equals(arp.getLatitudePass1())){
				sb.append(arp.getTitletPass1()).append(",").append(arp.getLongitudePass1()).append(",").append(arp.getLatitudePass1());
			}
			way1 = sb.toString();
		}
		return way1;
	}
	/**
	 * Same format and empty-value rule as getWay1, for pass point 2.
	 */
	private String getWay2(AddRoutePoint arp) {
		String way2 = null;
		if(ap != null){
			StringBuffer sb = new StringBuffer();
			if(!"".equals(arp.getTitletPass2()) && !"".equals(arp.getLongitudePass2()) && !"".equals(arp.getLatitudePass2())){
				sb.append(arp.getTitletPass2()).append(",").append(arp.getLongitudePass2()).append(",").append(arp.getLatitudePass2());
			}
			way2 = sb.toString();
		}
		return way2;
	}
	/**
	 * Same format and empty-value rule as getWay1, for pass point 3, whose values the third
	 * checkbox can blank.
	 */
	private String getWay3(AddRoutePoint arp) {
		String way3 = null;
		if(ap != null){
			StringBuffer sb = new StringBuffer();
			if(!"".equals(arp.getTitletPass3()) && !"".equals(arp.getLongitudePass3()) && !"".equals(arp.getLatitudePass3())){
				sb.append(arp.getTitletPass3()).append(",").append(arp.getLongitudePass3()).append(",").append(arp.getLatitudePass3());
			}
			way3 = sb.toString();
		}
		return way3;
	}

	/**
	 * Forwards the response to handler as a Message so parsing and UI work happen on the main
	 * thread.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {
		@Override
		public void back(String result, int encoding, int requestCode, Object params) {
			switch (requestCode) {
			case 10060:
				Message msg = new Message();
				// Encoding 10000 is forwarded as REQUESTSUCCESS and 40001 as REQUESTFAILURE; other
				// encodings and request codes are dropped.
				switch (encoding) {
				case 10000:
					msg.what = REQUESTSUCCESS;
					msg.obj = result;
					handler.sendMessage(msg);
					break;
				case 40001:
					msg.what = REQUESTFAILURE;
					msg.obj = result;
					handler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * 4.获取当前定位信息
	 * @param i 0 = like me loaction ,other = end loaction;
	 */
	private void getCurrentLocation(int i) {
		// Clearing the previous fix and stopping any earlier manager first means a stale fix or
		// listener cannot satisfy this request.
		aMapLocation = null;
		logoLocation = i;
		stopLocation();
		//初始化定位，只采用网络定位
		aMapLocManager= LocationManagerProxy.getInstance(this);
		// Network ("lbs") updates at most every 2000 ms or after 10 m of movement; only the first
		// fix is used because onLocationChanged stops updates.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		//最大等待时间
		mhandler.removeCallbacks(this);
		// Removing pending callbacks first keeps just one timeout, so repeated taps restart the
		// 10-second window.
		mhandler.postDelayed(this, 10000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the screen is not in the foreground.
		stopLocation();
	}
	
	/**
	 * 5.移除定位请求
	 */
	private void stopLocation() {
		// Nulls the manager after tearing it down, so later calls are no-ops.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	/**
	 * 6.设置Dialog中的音量图片
	 */
	void setDialogImage(){
		// Theme attributes are read once and cached in the iconSpeakBg fields.
		if(iconSpeakBg_1 == 0){
			TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.icon_speak_bg_1,R.attr.icon_speak_bg_2,
					R.attr.icon_speak_bg_3,R.attr.icon_speak_bg_4,R.attr.icon_speak_bg_5,R.attr.icon_speak_bg_6,R.attr.icon_speak_bg_7});
			iconSpeakBg_1 = typedArray.getResourceId(0, 0);
			iconSpeakBg_2 = typedArray.getResourceId(1, 0);
			iconSpeakBg_3 = typedArray.getResourceId(2, 0);
			iconSpeakBg_4 = typedArray.getResourceId(3, 0);
			iconSpeakBg_5 = typedArray.getResourceId(4, 0);
			iconSpeakBg_6 = typedArray.getResourceId(5, 0);
			iconSpeakBg_7 = typedArray.getResourceId(6, 0);
			typedArray.recycle();
		}
		// Volume is mapped to seven images in bands; e.g. a volume of 10 falls in 8 to 12 and
		// shows iconSpeakBg_4, while 24 and above also show iconSpeakBg_7.
		if(voiceValue < 2){
			dialog_img.setImageResource(iconSpeakBg_1);
		}else if(voiceValue >= 2 && voiceValue < 4){
			dialog_img.setImageResource(iconSpeakBg_2);
		}else if(voiceValue >= 4 && voiceValue < 8){
			dialog_img.setImageResource(iconSpeakBg_3);
		}else if(voiceValue >= 8 && voiceValue < 12){
			dialog_img.setImageResource(iconSpeakBg_4);
		}else if(voiceValue >= 12 && voiceValue < 16){
			dialog_img.setImageResource(iconSpeakBg_5);
		}else if(voiceValue >= 16 && voiceValue < 20){
			dialog_img.setImageResource(iconSpeakBg_6);
		}else if(voiceValue >= 20 && voiceValue < 24){
			dialog_img.setImageResource(iconSpeakBg_7);
		}else if(voiceValue >= 24) {
			dialog_img.setImageResource(iconSpeakBg_7);
		}
	}
	
	/**
	 * 7.设置听写参数并开始语音识别
	 */
	public void showIatInvisble(int i) {
		// The target index must be stored before listening starts, because onBeginOfSpeech and
		// onResult read it to choose the field.
		logospeak = i;
		iatRecognizer.setParameter("cloud_grammar", null);
		iatRecognizer.setParameter("domain", "iat");
		if("rate16k".equals("rate8k")) {//判断采样率
			iatRecognizer.setParameter("sample_rate", "8000");
		}else{
			iatRecognizer.setParameter("sample_rate", "16000");
		}
		// Callbacks go to recognizerListener, which opens the dialog on speech start and fills the
		// field on the last result.
		iatRecognizer.startListening(recognizerListener);
	}
	
	/**
	 * 在录制过程中，用于图片、文案的显示变化用
	 */
	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1;// 正在录音
	private static int RECODE_ED = 2; // 完成录音
	private static int RECODE_CANCEL = 3; // 取消录音
	private static int RECODE_STATE = 0; // 录音的状态
	private static float recodeTime = 0.0f; // 录音的时间
	private static double voiceValue = 0.0; // 麦克风获取的音量值
	protected static final int RECORD_TYPE_TOO_LONG = 0;
	protected static final int  RECORD_TYPE_RECORDING = 1;
	
	private Handler handle ;
	
	/**
	 * 8.创建Dialog
	 */
	void showVoiceDialog() {
		// A fresh full-screen, untitled dialog per utterance; earlier ones are dismissed by the
		// listener's end, error or last-result callbacks.
		recordDialog = new Dialog(this, R.style.DialogStyle);
		recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		recordDialog.setContentView(R.layout.dialog_record);
		// dialog_img is reassigned for each new dialog, so setDialogImage updates the most
		// recently created one.
		dialog_img = (ImageView) recordDialog.findViewById(R.id.dialog_img);
		recordDialog.show();
	}

	/**
	 * Plain Location callbacks are required by the listener interface; fixes are handled by the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A non-null fix also updates the application's city code, city name, start point and
		// address, so later POI searches use this city.
		if (location!= null) {
			aMapLocation = location;				
		    application.setCitycode(location.getCityCode());  
		    application.setCitycodeName(location.getCity());
		    application.setStartPoint(new LatLonPoint(location.getLatitude(),
							location.getLongitude()));
		    application.setAddress(location.getAddress());
			// The hint becomes "当前位置", which passes the empty check at finish; the title stored in
			// ap is the street name.
			if(logoLocation == 0){
				etStartLocation.setText("");
				etStartLocation.setHint("当前位置");
				ap.setTitleStart(location.getStreet());
				ap.setLongitudeStart(location.getLongitude()+"");
				ap.setAddressStart(location.getAddress());
				ap.setLatitudeStart(location.getLatitude()+"");
			}else{
				etEndLocation.setText("");
				etEndLocation.setHint("当前位置");
				ap.setTitleEnd(location.getStreet());
				ap.setLongitudeEnd(location.getLongitude()+"");
				ap.setAddressEnd(location.getAddress());
				ap.setLatitudeEnd(location.getLatitude()+"");
			}
			// Stopping after the first fix makes each request one-shot; run() then sees a non-null
			// aMapLocation and stays silent.
			stopLocation();
		}
	}

	/**
	 * 定位超时后做出提示
	 */
	@Override
	public void run() {
		// Runs on the timeout; it acts only if no fix arrived. Clearing a start or end field also
		// blanks its hint via the watcher, so finish then reports it as empty.
		if(aMapLocation == null){
			ToastUtil.makeShortText(this, "定位失败");
			if(logoLocation == 0){
				etStartLocation.setText("");
			}else{
				etEndLocation.setText("");
			}
			stopLocation();
		}
	}
	
	/**
	 * 开始进行poi搜索
	 * @param keyWord
	 * @param i = 0左，=1右，=2第一途经点，=3第二途经点，=4第三途经点
	 */
	protected void doSearchQuery(String keyWord, int i) {
		// Empty or blank keywords start no search and leave logText unchanged.
		if(!StringUtil.isEmpty(keyWord)){
			// The search area is the city name stored by onLocationChanged, so results depend on
			// the last location fix.
			query = new PoiSearch.Query(keyWord, "", application.getCitycodeName());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			query.setPageSize(5);// 设置每页最多返回多少条poiitem
			query.setPageNum(0);// 设置查第一页
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
			// logText is set right after starting the async search, so the result and any later
			// suggestion click are applied to this field.
			logText = i;
		}
	}
	
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// rCode 0 counts as success; comparing against the current query drops results of earlier
		// keystrokes that arrive late.
		if (rCode == 0 && result != null 	&& result.getQuery() != null) {
			if (result.getQuery().equals(query)) { // 是否是同一条
				List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据
				if (poiItems != null) {
					this.prompList.clear();
					for (int i = 0; i < poiItems.size(); i++) {
						PoiLocation pl = new PoiLocation();
						// Address is "province district snippet" separated by spaces; it is stored
						// in ap when the item is picked.
						pl.setAddress(poiItems.get(i).getProvinceName()+" "+poiItems.get(i).getAdName()+" "+poiItems.get(i).getSnippet());
						pl.setLat(poiItems.get(i).getLatLonPoint());
						pl.setTitle(poiItems.get(i).getTitle());
						this.prompList.add(pl);
					}
					
					// A new adapter is attached to the target field each time, with this activity
					// as click listener so onItemClick receives the selection.
					if(logText == 0){
						prompAdapter = new PromptAdapter(AddOffenRouteActivity.this);
						etStartLocation.setAdapter(prompAdapter);
						etStartLocation.setOnItemClickListener(this);
						prompAdapter.refreshData(prompList);
					}else if(logText == 1){
						prompAdapter = new PromptAdapter(AddOffenRouteActivity.this);
						etEndLocation.setAdapter(prompAdapter);
						etEndLocation.setOnItemClickListener(this);
						prompAdapter.refreshData(prompList);
					}else if(logText == 2){
						prompAdapter = new PromptAdapter(AddOffenRouteActivity.this);
						etPasspoint_1.setAdapter(prompAdapter);
						etPasspoint_1.setOnItemClickListener(this);
						prompAdapter.refreshData(prompList);
					}
					else if (logText==3) {
						prompAdapter = new PromptAdapter(AddOffenRouteActivity.this);
						etPasspoint_2.setAdapter(prompAdapter);
						etPasspoint_2.setOnItemClickListener(this);
						prompAdapter.refreshData(prompList);
					}
					else if(logText==4){
						prompAdapter = new PromptAdapter(AddOffenRouteActivity.this);
						etPasspoint_3.setAdapter(prompAdapter);
						etPasspoint_3.setOnItemClickListener(this);
						prompAdapter.refreshData(prompList);
					
					}
				}
			}
		}
		
	}
	
	/**
	 * POI搜索提示列表点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes the shared prompList, and logText decides which slot of ap and
		// which field are filled.
		PoiLocation pl = prompList.get(position);
		if(logText == 0){
			// Text is cleared before the hint is set, since the start watcher would otherwise
			// blank the new hint; the title then serves as the value checked at finish.
			etStartLocation.setText("");
			etStartLocation.setHint(pl.getTitle());
			ap.setTitleStart(pl.getTitle());
			ap.setLongitudeStart(pl.getLat().getLongitude()+"");
			ap.setAddressStart(pl.getAddress());
			ap.setLatitudeStart(pl.getLat().getLatitude()+"");
		}else if(logText == 1){
			etEndLocation.setText("");
			etEndLocation.setHint(pl.getTitle());
			ap.setTitleEnd(pl.getTitle());
			ap.setLongitudeEnd(pl.getLat().getLongitude()+"");
			ap.setAddressEnd(pl.getAddress());
			ap.setLatitudeEnd(pl.getLat().getLatitude()+"");
		}else if(logText == 2){
			etPasspoint_1.setText("");
			etPasspoint_1.setHint(pl.getTitle());
			ap.setTitletPass1(pl.getTitle());
			ap.setLongitudePass1(pl.getLat().getLongitude()+"");
			ap.setAddressPass1(pl.getAddress());
			ap.setLatitudePass1(pl.getLat().getLatitude()+"");
		}
		else if (logText==3) {
			etPasspoint_2.setText("");
			etPasspoint_2.setHint(pl.getTitle());
			ap.setTitletPass2(pl.getTitle());
			ap.setLongitudePass2(pl.getLat().getLongitude()+"");
			ap.setAddressPass2(pl.getAddress());
			ap.setLatitudePass2(pl.getLat().getLatitude()+"");
		}
		else if (logText==4) {
			etPasspoint_3.setText("");
			etPasspoint_3.setHint(pl.getTitle());
			ap.setTitletPass3(pl.getTitle());
			ap.setLongitudePass3(pl.getLat().getLongitude()+"");
			ap.setAddressPass3(pl.getAddress());
			ap.setLatitudePass3(pl.getLat().getLatitude()+"");
		}
	}
	
	/**
	 * 开或关文本变化监听
	 * @param bol
	 */
	private void settextChangedListener(boolean bol) {
		// Called with true from initListener; each watcher runs a POI search on every text change
		// with its own field index 0 to 4.
		if(bol){
			etStartLocation.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Only the start and end watchers clear the hint; pass-point hints stay until
					// a suggestion is picked.
					etStartLocation.setHint("");
					doSearchQuery(s.toString().trim(), 0);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			etEndLocation.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					etEndLocation.setHint("");
					doSearchQuery(s.toString().trim(), 1);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});
			
			etPasspoint_1.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Pass-point fields search with indexes 2 to 4, matching the logText
							// branches in onPoiSearched and onItemClick.
							doSearchQuery(s.toString().trim(), 2);
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
			
			etPasspoint_2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					doSearchQuery(s.toString().trim(), 3);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			etPasspoint_3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					doSearchQuery(s.toString().trim(), 4);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			}else{
				etStartLocation.addTextChangedListener(null);
				etEndLocation.addTextChangedListener(null);
				etPasspoint_1.addTextChangedListener(null);
				etPasspoint_2.addTextChangedListener(null);
				etPasspoint_3.addTextChangedListener(null);
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending location timeout so run() cannot fire after destruction, then
		// releases the recognizer and closes any open dialog.
		mhandler.removeCallbacks(this);
		if(iatRecognizer != null){
			iatRecognizer.cancel();
			iatRecognizer.destroy();
		}
		if(recordDialog != null){
			recordDialog.dismiss();
		}
	}
	
	/**
	 * 保存路线到本地
	 */
	private void setAccess(AddRoutePoint ap){
		// Mode 0 is Context.MODE_PRIVATE, so the "routes" file belongs to this app.
		SharedPreferences sp = getSharedPreferences("routes", 0);
		SharedPreferences.Editor editor = sp.edit();
		// The suffix is the raw spinner index, without the +1 used in addRoute; e.g. "回家" writes
		// keys such as "titlestart1", so each route type keeps one saved route and a later save
		// overwrites it.
		String type = spRouteType.getSelectedItemId()+"";
		editor.putString("titlestart"+type, ap.getTitleStart());
		editor.putString("Addressstart"+type, ap.getAddressStart());
		editor.putString("Latitudestart"+type, ap.getLatitudeStart());
		editor.putString("Longitudestart"+type, ap.getLongitudeStart());
		
		editor.putString("titleend"+type, ap.getTitleEnd());
		editor.putString("Addressend"+type, ap.getAddressEnd());
		editor.putString("Latitudeend"+type, ap.getLatitudeEnd());
		editor.putString("Longitudeend"+type, ap.getLongitudeEnd());
		
		editor.putString("titlePass1"+type, ap.getTitletPass1());
		editor.putString("AddressPass1"+type, ap.getAddressPass1());
		editor.putString("LatitudePass1"+type, ap.getLatitudePass1());
		editor.putString("LongitudePass1"+type, ap.getLongitudePass1());
		
		editor.putString("titlePass2"+type, ap.getTitletPass2());
		editor.putString("AddressPass2"+type, ap.getAddressPass2());
		editor.putString("LatitudePass2"+type, ap.getLatitudePass2());
		editor.putString("LongitudePass2"+type, ap.getLongitudePass2());
		
		editor.putString("titlePass3"+type, ap.getTitletPass3());
		editor.putString("AddressPass3"+type, ap.getAddressPass3());
		editor.putString("LatitudePass3"+type, ap.getLatitudePass3());
		editor.putString("LongitudePass3"+type, ap.getLongitudePass3());
		// commit() writes synchronously on the main thread before finish() runs.
		editor.commit();
	}
}
