/*
 * Process-wide handler for uncaught exceptions. init installs it and remembers the previous
 * default handler. On a crash it logs, shows a toast from a new looper thread, and waits 3 s so
 * the toast can appear. It then passes the crash to the previous handler, or kills the process if
 * there was none.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zalrilin.qile.util.GetResource;

/**
 * 日志收集: 程序未捕获的异常由此处理, 记录日志并提示用户后交给系统默认处理(退出)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	/** 设置为进程的未捕获异常处理器 */
	public void init(Context context) {
		this.context = context;
		// Stops a repeated init from recording itself as the previous handler, which would make a
		// crash call this method recursively.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "程序异常 thread = " + thread.getName(), ex);
		// 在新线程中弹出提示, 主线程可能已无法处理消息
		new Thread() {
			@Override
			public void run() {
				// Toast needs a looper on its thread, so this thread prepares its own and loops to
				// show it.
				Looper.prepare();
				Toast.makeText(context, GetResource.getResourceString(context, "crashhandler_show"), Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.e(TAG, "等待提示被中断", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
