// Stand-in for the iFlytek speech SDK's RecognizerListener (a device: speech recognition).
package com.iflytek.cloud.speech;

public interface RecognizerListener {

	void onVolumeChanged(int volume);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, String msg);
}
