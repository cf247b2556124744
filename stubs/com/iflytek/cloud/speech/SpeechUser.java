// Stand-in for the iFlytek speech SDK's SpeechUser (remote service: speech user login). The login answers
// success (onCompleted with no error) on the main looper.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser user = new SpeechUser();

	private SpeechUser() {
	}

	public static SpeechUser getUser() {
		return user;
	}

	public boolean login(Context context, String userName, String password, String params, final SpeechListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(null);
			}
		});
		return true;
	}
}
