/*
 * One-method callback that ClintService passes to startConnect to receive each incoming bean
 * Message.
 */
package com.obbero.pinpin.http;

import com.obbero.pinpin.bean.Message;

public interface IhandleMessge {
	public void handleMsg(Message msg);
}
