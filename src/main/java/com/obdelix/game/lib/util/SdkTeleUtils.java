/*
 * Stores the caller's callback in a static field and starts TanZiPayActivity with the order
 * details as intent extras; that activity reads payCallback to report the result.
 */
package com.obdelix.game.lib.util;

import android.content.Context;
import android.content.Intent;

import com.obdelix.game.lib.callback.ObdeLixGameCallback;
import com.telmerel.sdk.view.TanZiPayActivity;

/**
 * 打开渠道的网页支付界面
 */
public class SdkTeleUtils {
	/** 当前支付的回调，支付界面结束时回调 */
	public static ObdeLixGameCallback payCallback;

	public static void open19PayWeb(Context context, String url, String uid, int amount, String roleId, String roleName,
			String serverId, String productName, String orderId, String gameName, ObdeLixGameCallback callback) {
		// Each call replaces the previous callback, so only the most recent payment can be
		// reported back.
		payCallback = callback;
		Intent intent = new Intent(context, TanZiPayActivity.class);
		// These extra keys must match the names TanZiPayActivity reads: url, orderId, amount and
		// productName.
		intent.putExtra("url", url);
		intent.putExtra("uid", uid);
		intent.putExtra("amount", amount);
		intent.putExtra("roleId", roleId);
		intent.putExtra("roleName", roleName);
		intent.putExtra("serverId", serverId);
		intent.putExtra("productName", productName);
		intent.putExtra("orderId", orderId);
		intent.putExtra("gameName", gameName);
		context.startActivity(intent);
	}
}
