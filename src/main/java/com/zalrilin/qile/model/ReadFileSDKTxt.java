/*
 * Logs every line of the asset twzw_sdk.txt, read as UTF-8. A missing asset or a read error is
 * only logged, so callers never see an exception.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets中打包工具写入的sdk说明文件twzw_sdk.txt, 逐行输出到日志
 */
public class ReadFileSDKTxt {
	private static final String TAG = "ReadFileSDKTxt";

	public static void readSDKTxt(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("twzw_sdk.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				LogUtil.i(TAG, "sdk txt : " + line);
			}
		} catch (IOException e) {
			LogUtil.i(TAG, "未读取到twzw_sdk.txt: " + e.getMessage());
		} finally {
			// The reader is closed even after a failed read; an error on close is printed and
			// swallowed.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
