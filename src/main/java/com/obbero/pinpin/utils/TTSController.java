/*
 * Wraps one system TextToSpeech engine in a process-wide singleton that also serves as an AMap
 * navigation listener. It speaks fixed phrases for arrival, route failure, congestion and leaving
 * the route, plus every navigation text it receives. All speech goes through playText, which
 * creates the engine lazily and queues text until the engine's init callback reports success; that
 * callback then speaks the queue in order and empties it. stopSpeaking mutes and drops queued
 * text, and destroy releases the engine and clears the singleton.
 */
package com.obbero.pinpin.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * 语音播报(系统 TextToSpeech): 播报提示和导航语音。
 * 作为导航监听器交给 AMapNavi, 播报导航文字。
 */
public class TTSController implements AMapNaviListener {

	private static TTSController ttsManager;

	private Context context;

	private TextToSpeech tts;

	/**
	 * 语音引擎是否已准备好
	 */
	private boolean isReady = false;

	/**
	 * 是否允许播报
	 */
	private boolean isSpeaking = true;

	/**
	 * 引擎准备好之前要播报的文字
	 */
	private List<String> pendingTexts = new ArrayList<String>();

	private TTSController(Context context) {
		// Keeps the application context, so the long-lived singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static TTSController getInstance(Context context) {
		// Later calls ignore their context argument and return the existing instance until
		// destroy() clears it.
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	/**
	 * 初始化语音引擎
	 */
	public void init() {
		if (tts != null) {
			return;
		}
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// tts is checked because destroy() may have cleared it before the engine finished
				// starting.
				if (status == TextToSpeech.SUCCESS && tts != null) {
					tts.setLanguage(Locale.CHINA);
					isReady = true;
					for (String text : pendingTexts) {
						speak(text);
					}
				}
				// Also runs on failure, so text queued before a failed init is dropped.
				pendingTexts.clear();
			}
		});
	}

	/**
	 * 播报文字
	 */
	public void playText(String text) {
		// While muted, text is discarded rather than queued, so startSpeaking does not replay it.
		if (!isSpeaking) {
			return;
		}
		if (tts == null) {
			init();
		}
		if (isReady) {
			speak(text);
		} else {
			pendingTexts.add(text);
		}
	}

	private void speak(String text) {
		// QUEUE_ADD appends after any utterance in progress, and the text doubles as the utterance
		// id; this four-argument speak overload exists from API level 21.
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
	}

	/**
	 * 允许播报
	 */
	public void startSpeaking() {
		isSpeaking = true;
	}

	/**
	 * 停止播报
	 */
	public void stopSpeaking() {
		isSpeaking = false;
		pendingTexts.clear();
		if (tts != null) {
			tts.stop();
		}
	}

	/**
	 * 释放语音引擎
	 */
	public void destroy() {
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		isReady = false;
		// Clearing the static reference makes the next getInstance build a new controller.
		ttsManager = null;
	}

	// ---------------- 导航回调 ----------------

	@Override
	public void onArriveDestination() {
		playText("到达目的地");
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		playText("路径计算失败，请检查网络或输入参数");
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
		// arg1 is spoken exactly as received.
		playText(arg1);
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		playText("前方路线拥堵，路线重新规划");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		playText("您已偏航");
	}

	@Override
	public void onStartNavi(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}
}
