/*
 * Looks up a string resource by name. An id of 0 means there is no such resource and yields an
 * empty string.
 */
package com.zalrilin.qile.util;

import android.content.Context;

/**
 * 按名称读取资源
 */
public class GetResource {
	/** 按名称读取字符串资源, 未找到时返回空字符串 */
	public static String getResourceString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
