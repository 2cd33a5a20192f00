/*
 * Schedules an inexact daily RTC alarm whose broadcast comes back to this receiver. The receiver
 * then starts PushService with EXTRA_PUSH set to true, so the service posts a notification.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrilin.qile.service.PushService;
import com.zalrilin.qile.util.LogUtil;

/**
 * 定时推送: 每天由闹钟唤起, 交给PushService弹出推送通知
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmReceiver";

	/** 注册每天一次的推送闹钟 */
	public static void registAlarmReceiver(Context context) {
		// The fixed request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent, so
		// registering again replaces the alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires one day from now, not immediately.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, pi);
		LogUtil.i(TAG, "注册推送闹钟");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(TAG, "推送闹钟到达");
		context.startService(new Intent(context, PushService.class).putExtra(PushService.EXTRA_PUSH, true));
	}
}
