/*
 * Keeps a single non-cancelable loading dialog in a static field, with the twzw_loading animation
 * started on loading_image before the dialog is shown. Show and stop both post to the main looper,
 * so they run in the order called from any thread.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;

/**
 * 加载中对话框(支付等待时显示), 同一时间只显示一个; 显示和关闭都在主线程按调用顺序执行
 */
public class LoadingDialog {
	private static Dialog dialog;

	public static void showLoadingDialog(final Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Dismisses any earlier loading dialog, so repeated shows never leave one behind
				// on screen.
				if (dialog != null) {
					dialog.dismiss();
				}
				String pkg = activity.getPackageName();
				dialog = new Dialog(activity, activity.getResources().getIdentifier("twzwDialog", "style", pkg));
				dialog.setContentView(activity.getResources().getIdentifier("twzw_loading", "layout", pkg));
				dialog.setCancelable(false);
				dialog.findViewById(activity.getResources().getIdentifier("loading_image", "id", pkg))
						.startAnimation(AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier("twzw_loading", "anim", pkg)));
				dialog.show();
			}
		});
	}

	public static void stopLoadingDialog() {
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
