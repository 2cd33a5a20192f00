/*
 * Blocking GET helper. It checks for an active network first, then reads the whole body into
 * memory and decodes it as UTF-8. Every failure returns null instead of throwing, so callers only
 * test the result for null or empty.
 */
package com.zalrilin.qile.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrilin.qile.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求, 须在子线程调用
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	private Context context;

	public HttpManager(Context context) {
		this.context = context;
	}

	/**
	 * GET请求
	 * @return 响应内容, 无网络或请求失败时返回null
	 */
	public String httpGET(String url) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			LogUtil.i(TAG, "网络不可用: " + url);
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10 s, so a dead server blocks the caller for up to 10 s to connect
			// and up to 10 s on any read that receives no data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, including other 2xx codes such as 204, is treated as
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "请求失败 code = " + conn.getResponseCode() + ": " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
