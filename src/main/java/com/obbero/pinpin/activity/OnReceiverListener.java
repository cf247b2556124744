/*
 * Package-private callback taking the same arguments as BroadcastReceiver.onReceive.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;

interface OnReceiverListener {
	public void onReceive(Context context, Intent intent);
}
