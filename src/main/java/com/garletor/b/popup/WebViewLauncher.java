/*
 * Opens WebViewActivity, passing the title and url as the extras "title" and "url".
 */
package com.garletor.b.popup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garletor.activity.WebViewActivity;

/**
 * WebViewLauncher 用来实现启动WebView的功能
 */
public final class WebViewLauncher {
	/**
	 * 显示WebViewActivity
	 */
	public static void open(final Context context, String title, String url) {
		Intent intent = new Intent();
		Log.e("SERVICE_CONTEXT", (null == context ? "context为null" : ("context不为null" + context.toString())));
		intent.setClass(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// A context that is not an activity can only start an activity with the new-task flag, and
		// OR-ing keeps any flags already set.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		Log.e("START_WEBVIEW", "INVOK WEBVIEW SUCCESS");
	}

}
