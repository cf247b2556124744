/*
 * Checks that a string is exactly 11 digits, a 1 followed by a digit from 3 to 9 and nine more
 * digits; null gives false.
 */
package com.obbero.pinpin.utils;

import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class CaptchaUtil {

	/**
	 * 手机号: 1开头的11位数字
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
