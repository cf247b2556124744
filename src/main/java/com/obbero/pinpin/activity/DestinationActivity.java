/*
 * Lets the user pick a trip destination by typing, speaking, choosing on a map or reusing a stored
 * place, then opens PublishActivity with the place's title and coordinates. Typed or recognized
 * text drives a POI search, and its results fill the drop-down of the input box; picking a result
 * appends it to a history string in shared preferences. onResume reloads that string into
 * histroyList. The voice path runs from the speak icon through the recognizer callbacks, a Handler
 * and the volume dialog. histroyList and prompList are shared by the adapters and the click
 * handlers, so positions reported by the views index straight into them.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.HistroyAdapter;
import com.obbero.pinpin.adapter.PromptAdapter;
import com.obbero.pinpin.bean.PoiLocation;
import com.obbero.pinpin.utils.JsonParser;
import com.obbero.pinpin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DestinationActivity extends BaseActivity implements OnClickListener,
		 TextWatcher, OnPoiSearchListener, OnItemClickListener, OnItemSelectedListener {	

	private HistroyAdapter histroyAdapter; // 记录
	
	private ListView histroyLv; // 记录
	
	/**
	 * Image inside the recording dialog; it is set only once showVoiceDialog has run, so
	 * setDialogImage depends on that order.
	 */
	private ImageView dialog_img;
	
	private PoiSearch poiSearch; // 高德搜索
	/**
	 * Latest query issued; onPoiSearched compares each result against it and ignores results for
	 * any other query.
	 */
	private PoiSearch.Query query;	
	private AutoCompleteTextView etInputDestination;
	/**
	 * Current POI suggestions; drop-down positions index into this list.
	 */
	private List<PoiLocation> prompList = new ArrayList<PoiLocation>();
	private PromptAdapter prompAdapter;
	/**
	 * Places parsed from the stored history string, in the order they were saved.
	 */
	private List<PoiLocation> histroyList = new ArrayList<PoiLocation>();

	private SpeechRecognizer iatRecognizer; // 语音
	/**
	 * Collects partial recognition text; it is replaced in onBeginOfSpeech, so onResult relies on
	 * that callback having come first.
	 */
	private StringBuffer sb;
	
	/**
	 * Last volume reported by the recognizer, read later by setDialogImage when the handler runs.
	 */
	private static double voiceValue = 0.0; // 语音相关
	
	/**
	 * Moves volume updates from the recognizer callback onto the thread that created it, where the
	 * dialog image is changed.
	 */
	private Handler handle; // 语音相关
	
	private Dialog recordDialog; // 语音相关
	
	/**
	 * Request code for the map pick, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_PUBLISH = 0;
	
	private View layout;
	
	protected static final int RECORD_TYPE_TOO_LONG = 0; // 设置录音出现的提示状态，为录音过长的提示
	protected static final int RECORD_TYPE_RECORDING = 1; //为录音状态
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_destination);
		
		// The recognizer is created once here and released in onDestroy.
		iatRecognizer = SpeechRecognizer.createRecognizer(this);
		
		init();
	}

	/**
	 * 初始化资源
	 */
	private void init() {
		
		// 语音
		ImageView ivSpeak = (ImageView) findViewById(R.id.iv_speak);
		ivSpeak.setOnClickListener(this);

		ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_left);
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		etInputDestination = (AutoCompleteTextView) findViewById(R.id.et_input_destination);
		// 设置文字改变监听器
		etInputDestination.addTextChangedListener(this);

		TextView tvChoisePoint = (TextView) findViewById(R.id.tv_choise_point);
		TextView tvOftenusedRoute = (TextView) findViewById(R.id.tv_oftenused_route);

		tvChoisePoint.setOnClickListener(this);
		tvOftenusedRoute.setOnClickListener(this);
		
		Button btnClear = (Button) findViewById(R.id.btn_clear); // 清空访问地点记录
		btnClear.setOnClickListener(this);
		
		histroyLv = (ListView) findViewById(R.id.listview);
		histroyAdapter = new HistroyAdapter(this);
		histroyLv.setAdapter(histroyAdapter);
		histroyLv.setOnItemClickListener(this);
		
		// Created during onCreate, so it uses the main thread's looper.
		handle = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// This message means a new volume level is stored in voiceValue.
				case RECORD_TYPE_RECORDING:
					setDialogImage();
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// History is reloaded on each resume, so a place saved before opening PublishActivity
		// shows up on return.
		getAccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_speak: // 语音录入目的地
			showIatInvisble();
			break;

		case R.id.tv_choise_point: // 地图选点
			Intent intent = new Intent(this, MapChoisePointActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PUBLISH);
			break;

		case R.id.tv_oftenused_route: // 常用路线
			Intent intent2 = new Intent(this, OftenusedRouteActivity.class);
			startActivity(intent2);
			break;
			
		// Empties the stored string first, then the in-memory list, so the next onResume finds
		// nothing to reload.
		case R.id.btn_clear:
			setAccess(false, null, null, null);
			histroyList.clear();
			histroyAdapter.refreshData(histroyList);
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The history list sends type "4" without saving again; the suggestion cases send type "5"
		// and add the place to history first. Coordinates travel as decimal strings.
		switch (parent.getId()) {
			case R.id.listview:
				PoiLocation pop = histroyList.get(position);
				Intent intent = new Intent(this, PublishActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("Title", pop.getTitle());
				intent.putExtra("LatLat", pop.getLat().getLatitude() + "");
				intent.putExtra("LatLong", pop.getLat().getLongitude() + "");
				startActivity(intent);
			break;
		
			case R.id.et_input_destination:
				PoiLocation poh1 = prompList.get(position);
				setAccess(true, poh1.getAddress(), poh1.getTitle(), poh1.getLat());
				Intent intent3 = new Intent(this, PublishActivity.class);
				intent3.putExtra("type", "5");
				intent3.putExtra("Title", poh1.getTitle());
				intent3.putExtra("LatLat", poh1.getLat().getLatitude() + "");
				intent3.putExtra("LatLong", poh1.getLat().getLongitude() + "");
				startActivity(intent3);
			break;
			case R.id.poi_windpw_listview:
				PoiLocation poh = prompList.get(position);
				setAccess(true, poh.getAddress(), poh.getTitle(), poh.getLat());
				Intent intent2 = new Intent(this, PublishActivity.class);
				intent2.putExtra("type", "5");
				intent2.putExtra("Title", poh.getTitle());
				intent2.putExtra("LatLat", poh.getLat().getLatitude() + "");
				intent2.putExtra("LatLong", poh.getLat().getLongitude() + "");
				startActivity(intent2);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Callback order: onBeginOfSpeech opens the dialog and resets the buffer, onVolumeChanged
	 * updates the image, onResult appends text and on the last part writes it into the input box,
	 * and end of speech or an error closes the dialog.
	 */
	RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
			// The value goes into a field rather than into the message; the handler reads whatever
			// value is there when it runs.
			voiceValue = volume;
			handle.sendEmptyMessage(RECORD_TYPE_RECORDING);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			sb.append(JsonParser.parseIatResult(results.getResultString()));
			if(isLast){
				// Setting the text fires onTextChanged, so the recognized phrase starts a POI
				// search. The full-width period is removed first.
				etInputDestination.setText(sb.toString().replace("。", ""));
				if (recordDialog != null && recordDialog.isShowing()) {
					recordDialog.dismiss();
					return;
				}
			}
			
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			
		}

		@Override
		public void onError(SpeechError error) {
			// Only this code gets a toast; every error closes the dialog below.
			if (error.getErrorCode() == 20001) {
				Toast.makeText(DestinationActivity.this, "网络出现异常，请检查网络", 2).show();
			}

			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
			
		}

		@Override
		public void onEndOfSpeech() {
			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
		}

		@Override
		public void onBeginOfSpeech() {
			// A new dialog is built for each utterance.
			showVoiceDialog();
			etInputDestination.setText("");
			sb = new StringBuffer();
		}
	};
	
	/**
	 * 语音录音时的dialog
	 */
	void showVoiceDialog() {
		recordDialog = new Dialog(this, R.style.DialogStyle);
		recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		recordDialog.setContentView(R.layout.dialog_record);
		dialog_img = (ImageView) recordDialog.findViewById(R.id.dialog_img);
		recordDialog.show();
	}
	
	/**
	 * 更换声音后的dialog
	 */
	void setDialogImage() {
		// Maps the volume to one of seven images by bands; a volume of 10 falls in the 8 to 12
		// band and shows icon_speak_bg_4, and anything from 20 up shows icon_speak_bg_7.
		if (voiceValue < 2.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_1);
		} else if (voiceValue >= 2.0 && voiceValue < 4.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_2);
		} else if (voiceValue >= 4.0 && voiceValue < 8.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_3);
		} else if (voiceValue >= 8.0 && voiceValue < 12.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_4);
		} else if (voiceValue >= 12.0 && voiceValue < 16.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_5);
		} else if (voiceValue >= 16.0 && voiceValue < 20.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_6);
		} else if (voiceValue >= 20.0 && voiceValue < 24.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_7);
		} else if (voiceValue >= 24.0) {
			dialog_img.setImageResource(R.drawable.icon_speak_bg_7);
		}
	}
	
	/**
	 * 显示转写对话框
	 */
	public void showIatInvisble() {
		
		// 设置参数
		iatRecognizer.setParameter("cloud_grammar", null);
		// 设置听写引擎
		iatRecognizer.setParameter("domain", "iat");
		// The two literals differ, so the sample rate is always set to 16000.
		if ("rate16k".equals("rate8k")) {
			iatRecognizer.setParameter("sample_rate", "8000");
		} else {
			iatRecognizer.setParameter("sample_rate", "16000");
		}
		// 不显示听写对话框
		iatRecognizer.startListening(recognizerListener);
	}
	
	/**
	 * With b true, appends one record "Address=&&=Title=&&=longitude=&&=latitude====" to the
	 * stored string; for example Address "A" and Title "B" at longitude 116.4, latitude 39.9 add
	 * "A=&&=B=&&=116.4=&&=39.9====". Picking the same place again adds a second record. With b
	 * false the history is wiped and the other arguments are ignored.
	 */
	public void setAccess(Boolean b, String Address, String Title, LatLonPoint lat ) { // 设置偏好本地存储
		
		SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
		Editor editor = sp.edit();
		String u = "";
		if (b) {
			u = sp.getString("Point", "") + Address + "=&&=" + Title + "=&&=" 
					+ lat.getLongitude() + "=&&=" + lat.getLatitude() + "====";
			editor.putString("Point", u);
		} else {
			editor.putString("Point", "");
		}
		
		// commit writes synchronously, so getAccess on the next resume sees the new value.
		editor.commit();
	}

	@SuppressLint("UseValueOf")
	public void getAccess() { // 获取偏好(个人配置信息)
		
		SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
		String his = sp.getString("Point", "");
		// On an empty string the list is left as it is.
		if (!his.equals("")) {
			// split drops the trailing empty piece after the final "====", so each element is one
			// record.
			String h[] = his.split("====");
			if (histroyList != null) {
				histroyList.clear();
			}
			for (int i = 0; i < h.length; i++) {
				String[] y = h[i].split("=&&=");
				PoiLocation ai = new PoiLocation();
				ai.setAddress(y[0]);
				ai.setTitle(y[1]);
				// Fields 2 and 3 hold longitude then latitude, while LatLonPoint takes latitude
				// first, hence the swapped indexes.
				ai.setLat(new LatLonPoint(Double.valueOf(y[3]), Double.valueOf(y[2])));
				histroyList.add(ai);
			}
			histroyAdapter.refreshData(histroyList);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change, so each keystroke issues a new search and replaces query.
		doSearchQuery(s.toString().trim()); // 开始搜索
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 开始POI查询
	 */
	protected void doSearchQuery(String searchText) {
		// Blank or whitespace-only input sends no request and keeps the old suggestions.
		if (StringUtil.isEmpty(searchText)) {
			return;
		}
		// The type string is empty, and the city comes from the application object.
		query = new PoiSearch.Query(searchText, "", application.getCitycodeName());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区号
		query.setPageSize(5);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		poiSearch = new PoiSearch(this, query); // 查询
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();

	}
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}
	/**
	 * POI查询回调方法。
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi
				// The result must belong to the query still held in the field; any other result is
				// ignored.
				if (result.getQuery().equals(query)) {// 是否是同一条
					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (poiItems != null ) {
						prompList.clear();
						for (int i = 0; i < poiItems.size(); i++) {
							PoiLocation ai = new PoiLocation();
							// The address is the province, district and snippet joined by spaces.
							ai.setAddress(poiItems.get(i).getProvinceName() + " "
									+ poiItems.get(i).getAdName() + " "
									+ poiItems.get(i).getSnippet());
							ai.setLat(poiItems.get(i).getLatLonPoint());
							ai.setTitle(poiItems.get(i).getTitle());
							prompList.add(ai);
						}

						// A fresh adapter and click listener are set for each result; the listener
						// saves the place and opens PublishActivity with type "5".
						prompAdapter = new PromptAdapter(this);
						etInputDestination.setAdapter(prompAdapter); // 设置适配器
						prompAdapter.refreshData(prompList);
						etInputDestination.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								PoiLocation poh1 = prompList.get(position);
								setAccess(true, poh1.getAddress(), poh1.getTitle(), poh1.getLat());
								Intent intent3 = new Intent(DestinationActivity.this, PublishActivity.class);
								intent3.putExtra("type", "5");
								intent3.putExtra("Title", poh1.getTitle());
								intent3.putExtra("LatLat", poh1.getLat().getLatitude() + "");
								intent3.putExtra("LatLong", poh1.getLat().getLongitude() + "");
								startActivity(intent3);
								
							}
						});
					}

				}
			} 
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes a dialog left open if the activity ends while recording.
		if (recordDialog != null) {
			recordDialog.dismiss();
		}
		
		if (iatRecognizer != null) {
			// Cancels any session in progress before releasing the recognizer.
			iatRecognizer.cancel();
			iatRecognizer.destroy();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful map pick is forwarded; its extras go to PublishActivity unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PUBLISH) {
			if (data != null) {
				Intent intent = new Intent(this, PublishActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Same action as picking a suggestion: save it to history and open PublishActivity with
		// type "5".
		PoiLocation poh1 = prompList.get(position);
		setAccess(true, poh1.getAddress(), poh1.getTitle(), poh1.getLat());
		Intent intent3 = new Intent(DestinationActivity.this, PublishActivity.class);
		intent3.putExtra("type", "5");
		intent3.putExtra("Title", poh1.getTitle());
		intent3.putExtra("LatLat", poh1.getLat().getLatitude() + "");
		intent3.putExtra("LatLong", poh1.getLat().getLongitude() + "");
		startActivity(intent3);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
