/*
 * Wraps android.util.Log, using a class's simple name as the tag; the one-argument forms tag with
 * LogUtil.
 */
package com.obbero.pinpin.utils;

import android.util.Log;

public class LogUtil {
	
	public static void i(String info)
	{
		i(LogUtil.class, info);
	}
	
	public static void e(String error)
	{
		e(LogUtil.class, error);
	}
	
	public static void i(Class<?> cls, String info)
	{
		Log.i(cls.getSimpleName(), info);
	}
	
	public static void e(Class<?> cls, String error)
	{
		Log.e(cls.getSimpleName(), error);
	}
}
