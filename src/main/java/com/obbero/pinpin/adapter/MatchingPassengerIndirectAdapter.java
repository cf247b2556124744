/*
 * Adds nothing to MatchingPassengerAdapter; only the type differs.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;

/**
 * 间接匹配的乘客列表：行的内容与 MatchingPassengerAdapter 相同，直接沿用它。
 */
public class MatchingPassengerIndirectAdapter extends MatchingPassengerAdapter {

	public MatchingPassengerIndirectAdapter(Context context) {
		super(context);
	}

}
