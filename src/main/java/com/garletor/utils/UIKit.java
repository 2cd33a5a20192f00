/*
 * Posts to the main looper even when called from the main thread, so the task runs later and never
 * inline.
 */
package com.garletor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public final class UIKit {

	/** 把任务投递到主线程执行 */
	public static void runOnMainThreadAsync(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
