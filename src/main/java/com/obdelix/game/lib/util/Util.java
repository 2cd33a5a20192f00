/*
 * Talks to the channel server over plain GET requests. init reads the base address once, then
 * checkLogin, getPayInfo and repUserInfo each build an ordered parameter map and hand it to
 * request. request makes the call on a new background thread and posts the outcome to the main
 * looper, counting the JSON body as success only when its result field is 1. The base address
 * lives in a static field shared by all calls, so init must run before any request, and httpGet is
 * also called directly by the pay screen.
 */
package com.obdelix.game.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdelix.game.lib.callback.ObdeLixGameCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 渠道服务端接口：登录校验、支付信息、角色信息上报。服务端地址为 meta-data OBDELIX_SERVER_URL
 */
public class Util {
	private static final String TAG = "19you";
	private static String serverUrl = "";

	/** 读取渠道服务端地址 */
	public static void init(Context context) {
		try {
			Context appContext = context.getApplicationContext();
			// A missing meta-data bundle throws here and is logged, leaving serverUrl unchanged.
			serverUrl = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("OBDELIX_SERVER_URL", "");
		} catch (Exception e) {
			Log.e(TAG, "读取OBDELIX_SERVER_URL失败 " + e);
		}
	}

	/** 校验SDK登录返回的uid/token，成功时回调 {"result":1,"uid":..,"session_id":..} */
	public static void checkLogin(Context context, String uid, String token, String msg, String extra,
			ObdeLixGameCallback callback) {
		// LinkedHashMap keeps insertion order, so the query string lists uid before token.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", uid);
		params.put("token", token);
		request("check_login", params, callback);
	}

	/** 获取支付信息，成功时回调 {"result":1,"swop":..,"url":..,"callBack":..,"order_id":..,"ch_uid":..} */
	public static void getPayInfo(Context context, String uid, String orderId, int amount, String productId,
			String productDesc, String productName, String yuanbao, String vip, int level, String partyName,
			String roleId, String roleName, String serverId, String serverName, String content, String balance,
			ObdeLixGameCallback callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", uid);
		params.put("order_id", orderId);
		params.put("amount", amount);
		params.put("product_id", productId);
		params.put("product_name", productName);
		params.put("role_id", roleId);
		params.put("server_id", serverId);
		params.put("extra", content);
		request("pay_info", params, callback);
	}

	/** 上报角色信息，action 为行为类型 */
	public static void repUserInfo(Context context, String uid, String serviceid, String serviceName, String roleId,
			String roleName, String level, String partyName, long roleCTime, long rolechangeTime, int action) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", uid);
		params.put("server_id", serviceid);
		params.put("server_name", serviceName);
		params.put("role_id", roleId);
		params.put("role_name", roleName);
		params.put("level", level);
		params.put("party", partyName);
		params.put("create_time", roleCTime);
		params.put("change_time", rolechangeTime);
		params.put("action", action);
		// No callback is passed, so the server's reply is fetched but never examined.
		request("user_info", params, null);
	}

	/** 后台请求服务端，在主线程回调：result 为 1 时成功，否则失败 */
	private static void request(final String path, final Map<String, Object> params, final ObdeLixGameCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = get(path, params);
				if (callback == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						int result = 0;
						try {
							// optInt gives 0 when result is absent; a null or non-JSON body
							// throws, is logged and also leaves 0, so all of these report failure.
							result = new JSONObject(body).optInt("result");
						} catch (Exception e) {
							Log.e(TAG, path + " 返回异常 " + body);
						}
						if (result == 1) {
							callback.onObdeLixGameSucess(body);
						} else {
							callback.onObdeLixGameFailure();
						}
					}
				});
			}
		}).start();
	}

	private static String get(String path, Map<String, Object> params) {
		try {
			// Example: with base B, path check_login and params uid=7 and token=a b, the URL is
			// Bcheck_login?uid=7&token=a+b; the path is appended directly, so the base needs its
			// own trailing slash.
			StringBuilder url = new StringBuilder(serverUrl).append(path);
			char separator = '?';
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				url.append(separator).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				separator = '&';
			}
			return httpGet(url.toString());
		} catch (Exception e) {
			Log.e(TAG, "请求失败 " + path + " " + e);
			return null;
		}
	}

	/** GET请求，返回内容；失败或非200时返回null */
	public static String httpGet(String address) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			// Waits up to 10 seconds to connect and 30 seconds between reads before failing with
			// null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// Any status other than 200, including other 2xx codes, counts as failure without
			// reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 at end of stream, which ends the loop; bytes are gathered whole
			// before decoding, so multi-byte UTF-8 characters split across reads stay intact.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "请求失败 " + address + " " + e);
			return null;
		} finally {
			if (connection != null) {
				// Released on every path, including early returns and exceptions.
				connection.disconnect();
			}
		}
	}
}
