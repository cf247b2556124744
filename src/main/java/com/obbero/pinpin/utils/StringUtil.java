/*
 * Static string checks: emptiness (null or zero length) and a phone pattern of 11 digits, a 1
 * followed by a digit from 3 to 9.
 */
package com.obbero.pinpin.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 手机号: 1开头的11位数字
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为空(null 或 "")
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为有效的手机号
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
