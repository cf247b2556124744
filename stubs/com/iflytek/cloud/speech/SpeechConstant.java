// Stand-in for the iFlytek speech SDK's SpeechConstant (a device: speech recognition): parameter names.
package com.iflytek.cloud.speech;

public class SpeechConstant {

	public static final String CLOUD_GRAMMAR = "cloud_grammar";
	public static final String DOMAIN = "domain";
	public static final String SAMPLE_RATE = "sample_rate";
}
