/*
 * Reads channel settings from the application meta-data bundle and converts each raw value
 * leniently, returning null for the whole config when the bundle is absent or reading fails.
 */
package com.garletor.bsjsdk.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 从 meta-data 读取渠道配置：XIAOBEN_CHANNEL_ID、XIAOBEN_USERID（可带 FLB 前缀），
 * XIAOBEN_NO_BALANCE、XIAOBEN_NO_FIRSTCARD（不支持余额 / 首充卡支付）
 */
public final class ChannelConfigProvider {

	public static ChannelConfig getConfig(Context context) {
		try {
			Context appContext = context.getApplicationContext();
			Bundle metaData = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData == null) {
				return null;
			}
			return new ChannelConfig(toInteger(metaData.get("XIAOBEN_CHANNEL_ID")), toInteger(metaData.get("XIAOBEN_USERID")),
					toBoolean(metaData.get("XIAOBEN_NO_BALANCE")), toBoolean(metaData.get("XIAOBEN_NO_FIRSTCARD")));
		} catch (Exception e) {
			Log.e("ChannelConfig", "读取渠道配置失败" + e.getMessage());
			return null;
		}
	}

	/**
	 * Works from toString, so a value stored as an Integer or as text both parse: FLB1024 becomes
	 * 1024, 1024 stays 1024, and text that is not a number yields null instead of throwing.
	 */
	private static Integer toInteger(Object value) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		if (text.startsWith("FLB")) {
			text = text.substring(3);
		}
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Boolean toBoolean(Object value) {
		// Boolean.valueOf accepts only true in any letter case, so any other present value becomes
		// false rather than null.
		return value == null ? null : Boolean.valueOf(value.toString());
	}
}
