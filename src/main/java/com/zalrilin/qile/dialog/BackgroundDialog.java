/*
 * Keeps at most one full-screen, non-cancelable dialog in a static field. Show and stop both post
 * to the main looper, so from any thread they run in call order, and a stop posted after a show
 * closes that dialog.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 登录时铺在登录窗口下的全屏背景, 登录结束(成功、失败或取消)时关闭; 显示和关闭都在主线程按调用顺序执行
 */
public class BackgroundDialog {
	private static Dialog dialog;

	public static void showBackgroundDialog(final Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A second show replaces the first dialog rather than stacking on it.
				if (dialog != null) {
					dialog.dismiss();
				}
				String pkg = activity.getPackageName();
				dialog = new Dialog(activity, activity.getResources().getIdentifier("twzwBlackTheme", "style", pkg));
				dialog.setContentView(activity.getResources().getIdentifier("twzw_background", "layout", pkg));
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	public static void stopBackgroundDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
