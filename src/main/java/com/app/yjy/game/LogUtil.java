/*
 * Logs channel SDK calls under one tag, reads two boolean switches from the application's manifest
 * meta-data, and shows a full-image splash dialog that closes itself. The pay and role-report
 * loggers flatten every argument into one key=value line through showLog, so a null argument
 * prints as the text null. Both meta-data switches go through getMetaBoolean, which treats a
 * missing bundle, a missing key or any lookup failure as false, so an app that declares nothing
 * gets no splash and no finish on exit.
 */
package com.app.yjy.game;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * 渠道SDK日志与开屏、退出配置（meta-data OBDELIX_SPLASH、OBDELIX_EXIT_FINISH）
 */
public class LogUtil {
	/**
	 * Shared by all three loggers, so one logcat filter catches the whole channel trace.
	 */
	private static final String TAG = "19you";

	public static void showLog(String msg) {
		Log.i(TAG, msg);
	}

	public static void showLogError(String msg) {
		Log.e(TAG, msg);
	}

	public static void showLogOfPay(String uid, String orderId, int amount, String productId, String productDesc,
			String productName, String yuanbao, String vip, int level, String partyName, String roleId,
			String roleName, String serverId, String serverName, String content, String balance, String gameName) {
		showLog("pay uid=" + uid + " orderId=" + orderId + " amount=" + amount + " productId=" + productId
				+ " productDesc=" + productDesc + " productName=" + productName + " yuanbao=" + yuanbao + " vip=" + vip
				+ " level=" + level + " partyName=" + partyName + " roleId=" + roleId + " roleName=" + roleName
				+ " serverId=" + serverId + " serverName=" + serverName + " content=" + content + " balance="
				+ balance + " gameName=" + gameName);
	}

	public static void showLogOfSubmitData(String uid, String serviceid, String serviceName, String roleId,
			String roleName, String level, String partyName, String gameName, String roleType, String vip,
			String gamemoney, int action, long roleCTime, long rolechangeTime) {
		showLog("submitData uid=" + uid + " serviceid=" + serviceid + " serviceName=" + serviceName + " roleId="
				+ roleId + " roleName=" + roleName + " level=" + level + " partyName=" + partyName + " gameName="
				+ gameName + " roleType=" + roleType + " vip=" + vip + " gamemoney=" + gamemoney + " action="
				+ action + " roleCTime=" + roleCTime + " rolechangeTime=" + rolechangeTime);
	}

	/** 是否显示渠道开屏 */
	public static boolean isObdeLixGameSplash(Context context) {
		return getMetaBoolean(context, "OBDELIX_SPLASH");
	}

	/** 确认退出后是否结束当前Activity */
	public static boolean isFinish(Context context) {
		return getMetaBoolean(context, "OBDELIX_EXIT_FINISH");
	}

	/** 显示渠道开屏，time 毫秒后关闭 */
	public static void showSplashDialog(Context context, boolean isLandscape, long time) {
		// The style is looked up by name at run time; getIdentifier returns 0 when the app ships
		// no such style.
		final Dialog dialog = new Dialog(context,
				context.getResources().getIdentifier("oneninegame_splash_dialog", "style", context.getPackageName()));
		ImageView image = new ImageView(context);
		// isLandscape picks between the landscape and portrait images, so callers must pass the
		// current orientation.
		image.setImageResource(context.getResources().getIdentifier(
				isLandscape ? "oneninegame_splash_l" : "oneninegame_splash_p", "drawable", context.getPackageName()));
		dialog.setContentView(image);
		dialog.show();
		// Dismissal is posted to the main looper whatever thread called this; with time 3000 the
		// splash closes about three seconds after show.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, time);
	}

	private static boolean getMetaBoolean(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// The false default makes an absent key read the same as an explicit false.
			return metaData != null && metaData.getBoolean(name, false);
		} catch (Exception e) {
			return false;
		}
	}
}
