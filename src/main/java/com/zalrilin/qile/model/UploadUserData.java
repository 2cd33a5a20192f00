/*
 * Reports the Android ID, device model, OS release and package name to
 * app_server_ip/service/first_enter on a pool thread. A preference flag is set only after a
 * non-empty reply, so a failed attempt is retried on the next call and a successful one stops
 * later reports.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.sdk.PlatformApplication;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户数据上报: 首次启动时向游戏服务器(app_server_ip)上报设备信息, 服务器应答后不再上报
 */
public class UploadUserData {
	private static final String TAG = "UploadUserData";
	private static final String PREFS = "twzw_user_data";
	private static final String KEY_FIRST_ENTER = "first_enter_uploaded";
	private static UploadUserData instance;
	private Context context;

	public static synchronized UploadUserData getInstance(Context context) {
		if (instance == null) {
			instance = new UploadUserData();
		}
		// The application context always replaces the caller's context, so the singleton never
		// keeps an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** 首次启动上报, 在线程池中请求 */
	public void firstEnter() {
		final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getBoolean(KEY_FIRST_ENTER, false)) {
			LogUtil.i(TAG, "已上报过首次启动");
			return;
		}
		final HttpManager manager = new HttpManager(context);
		// Each value is URL-encoded: spaces in a model name become plus signs, and a null Android
		// ID becomes an empty parameter.
		final String url = PlatformApplication.app_server_ip + "/service/first_enter?device=" + encode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
				+ "&model=" + encode(Build.MODEL) + "&os=" + encode(Build.VERSION.RELEASE) + "&package=" + encode(context.getPackageName());
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String result = manager.httpGET(url);
				LogUtil.i(TAG, "首次启动上报result = " + result);
				// An empty body counts as failure, just like null, so the flag stays false.
				if (!IsEmtry.isEmtry(result)) {
					sp.edit().putBoolean(KEY_FIRST_ENTER, true).apply();
				}
			}
		});
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
