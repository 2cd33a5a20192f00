/*
 * Reads and writes boolean, String and int values in one private SharedPreferences file named by
 * PREF_NAME.
 */
package com.garletor.utils;

import android.content.Context;

public class PrefNormalUtils {
	public static final String PREF_NAME = "BSJ_INFO";

	/*
	 * boolean
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		// Returns defaultValue when the key is absent. A key stored with a different type makes
		// SharedPreferences throw ClassCastException.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getBoolean(key, defaultValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously on the calling thread and its success result is ignored;
		// each setter changes just one key.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/*
	 * SharePreferences String
	 */
	public static String getString(Context context, String key,
			String defaultValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	public static void setString(Context context, String key, String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/*
	 * SharePreferences int
	 */

	public static int getInt(Context context, String key, int defaultValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getInt(key, defaultValue);
	}

	public static void setInt(Context context, String key, int value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}
}
