// Stand-in for the iFlytek speech SDK's SpeechRecognizer (a device: speech recognition). No speech can be
// heard here: listening begins, and when the front-end silence timeout passes (or listening is stopped) it
// ends with the "no speech" error, on the main looper.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private static final int ERROR_NO_SPEECH = 10118;
	private static final long SILENCE_TIMEOUT = 4000;// 毫秒，前端点超时

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;

	private final Runnable noSpeech = new Runnable() {
		@Override
		public void run() {
			RecognizerListener l = listener;
			listener = null;
			l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
		}
	};

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	// Nothing is recognised, so no parameter changes the outcome.
	public boolean setParameter(String key, String value) {
		return true;
	}

	public void startListening(final RecognizerListener listener) {
		handler.removeCallbacks(noSpeech);
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		handler.postDelayed(noSpeech, SILENCE_TIMEOUT);
	}

	/** Ends listening; what was heard (nothing) is then answered. */
	public void stopListening() {
		if (listener != null) {
			handler.removeCallbacks(noSpeech);
			handler.post(noSpeech);
		}
	}

	/** Ends listening; nothing is answered. */
	public void cancel() {
		handler.removeCallbacks(noSpeech);
		listener = null;
	}

	public void destroy() {
		cancel();
	}
}
