// Stand-in for the iFlytek speech SDK's RecognizerResult (a device: speech recognition): recognised text as iat JSON.
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
