/*
 * Converts a decimal string of up to four digits into Chinese numerals by walking its digits from
 * the highest place, pairing each non-zero digit with its place unit and folding runs of zeros
 * into one zero character.
 */
package com.obbero.pinpin.utils;

/**
 * 阿拉伯数字转中文数字, 如 "3" → "三", "12" → "十二", "25" → "二十五"
 */
public class CnToUpperCaser {

	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五",
			"六", "七", "八", "九" };

	private static final String[] UNITS = { "", "十", "百", "千" };

	/**
	 * @param digits
	 *            不超过4位的非负整数
	 */
	public static String cnToUpperCaser(String digits) {
		// Non-numeric input throws NumberFormatException; leading zeros vanish here, so "007" is
		// read as 7.
		int number = Integer.parseInt(digits);
		if (number == 0) {
			return DIGITS[0];
		}
		StringBuilder sb = new StringBuilder();
		String text = String.valueOf(number);
		int length = text.length();
		boolean zero = false;
		for (int i = 0; i < length; i++) {
			int d = text.charAt(i) - '0';
			int unit = length - 1 - i;
			if (d == 0) {
				zero = true;
				continue;
			}
			// A zero is written only before a later non-zero digit, so 105 gives 一百零五 and 1010
			// gives 一千零一十, with no trailing zero.
			if (zero) {
				sb.append(DIGITS[0]);
				zero = false;
			}
			// 10-19 读作 "十", "十一" ...
			if (!(d == 1 && unit == 1 && i == 0)) {
				sb.append(DIGITS[d]);
			}
			// A fifth digit would index past the four entries of UNITS.
			sb.append(UNITS[unit]);
		}
		return sb.toString();
	}
}
