/*
 * Sorts a text length against a minimum and maximum into a code (1 empty, 2 too short, 3 fits, 4
 * too long). The code is computed once from the field's text at construction and again after each
 * edit this watcher is told about.
 */
package com.obbero.pinpin.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入长度检查
 * 
 * getResultCode(): 1 为空, 2 太短, 3 长度正确, 4 太长
 */
public class TextWatcherUtil implements TextWatcher {

	private int minLength;

	private int maxLength;

	private int resultCode;

	/**
	 * @param minLength
	 *            最短长度
	 * @param maxLength
	 *            最长长度
	 * @param editText
	 *            输入框
	 */
	public TextWatcherUtil(int minLength, int maxLength, EditText editText) {
		this.minLength = minLength;
		this.maxLength = maxLength;
		// The constructor does not attach itself to editText; later edits are seen only after the
		// caller passes this object to addTextChangedListener.
		check(editText.getText());
	}

	public int getResultCode() {
		return resultCode;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		check(s);
	}

	private void check(CharSequence s) {
		int length = s == null ? 0 : s.length();
		// Empty is tested first, so length 0 gives 1 even when minLength is 0. With min 6 and max
		// 16, "abc" gives 2 and 17 characters give 4.
		if (length == 0) {
			resultCode = 1;
		} else if (length < minLength) {
			resultCode = 2;
		} else if (length > maxLength) {
			resultCode = 4;
		} else {
			resultCode = 3;
		}
	}
}
