/*
 * Forwards tag and message unchanged to android.util.Log at info level.
 */
package com.zalrilin.qile.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
