/*
 * Keeps the application context in a static field; init must run before getContext is used, which
 * returns null until then.
 */
package com.garletor.bsjsdk.profile;

import android.content.Context;
import android.util.Log;

/**
 * 保存SDK的应用上下文，并输出调试日志
 */
public final class ProfileManager {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return appContext;
	}

	public static void log(String message) {
		Log.d("ProfileManager", message);
	}
}
