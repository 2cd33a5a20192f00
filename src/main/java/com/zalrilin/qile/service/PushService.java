/*
 * Sticky background service. A plain start from startPushService only keeps it running. A start
 * carrying EXTRA_PUSH true, as AlarmReceiver sends, posts a notification whose title and text come
 * from string resources and whose tap opens Splash in a new task.
 */
package com.zalrilin.qile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zalrilin.qile.activity.Splash;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

/**
 * 推送服务: 常驻后台, 收到推送闹钟时弹出通知, 点击通知打开游戏
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	public static final String EXTRA_PUSH = "push";
	private static final String CHANNEL_ID = "twzw_push";

	/** 启动推送服务 */
	public static void startPushService(Context context) {
		context.startService(new Intent(context, PushService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra(EXTRA_PUSH, false)) {
			showNotification();
		}
		// START_STICKY makes the system recreate the service after it is killed, possibly with a
		// null intent, which is why the check above tests for null.
		return START_STICKY;
	}

	private void showNotification() {
		String title = GetResource.getResourceString(this, "push_title");
		String content = GetResource.getResourceString(this, "push_content");
		LogUtil.i(TAG, "推送通知: " + title + " " + content);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later require a channel. Creating one with an existing id does not
			// add a second channel; it at most updates the name, so this runs on every push.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, Splash.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(content)
				.setContentIntent(pi).setAutoCancel(true);
		// The fixed id 1 makes each new push replace the previous notification instead of
		// stacking.
		nm.notify(1, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
