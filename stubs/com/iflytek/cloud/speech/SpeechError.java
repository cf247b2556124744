// Stand-in for the iFlytek speech SDK's SpeechError (a device: speech recognition): why recognition failed.
package com.iflytek.cloud.speech;

public class SpeechError {

	private final int errorCode;
	private final String errorDescription;

	public SpeechError(int errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
