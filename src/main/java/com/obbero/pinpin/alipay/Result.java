/*
 * Pulls only the status code out of the raw payment string, using a regex, and leaves every other
 * part unparsed.
 */
package com.obbero.pinpin.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果, 解析 PayTask.pay() 的返回: resultStatus={9000};memo={...};result={...}
 */
public class Result {

	/**
	 * Captures the text between the braces after resultStatus=; it may be empty but cannot contain
	 * a closing brace.
	 */
	private static final Pattern RESULT_STATUS = Pattern
			.compile("resultStatus=\\{([^}]*)\\}");

	/**
	 * 结果码: "9000" 支付成功, "8000" 等待确认, 其它为失败
	 */
	public String resultStatus;

	public Result(String rawResult) {
		// For null input or no match, resultStatus stays null; "resultStatus={9000};memo={}" gives
		// "9000".
		if (rawResult != null) {
			Matcher matcher = RESULT_STATUS.matcher(rawResult);
			if (matcher.find()) {
				resultStatus = matcher.group(1);
			}
		}
	}
}
