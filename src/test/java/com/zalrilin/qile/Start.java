package com.zalrilin.qile;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garletor.account.AccountManager;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.sdk.PlatformApplication;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInServer;

/**
 * 启动: 像设备一样运行游戏。Robolectric按清单创建PlatformApplication, 再从启动器打开Splash, 由它打开BaseKot。
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@BeforeClass
	public static void standIn() throws Exception {
		StandInServer.start(); // 须在Robolectric创建Application之前
	}

	@Test
	public void start() throws Exception {
		launch();
	}

	/** 等首次启动上报得到应答, 从启动器打开Splash, 开屏结束后打开它启动的界面; 返回该界面 */
	public static Activity launch() throws Exception {
		// 设置: SDK的服务器指向本机的替身服务器
		AccountManager.getPayContext().setNotifyUrl(StandInServer.APP_SERVER);
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName() + ", 配置 app_logo_style=" + PlatformApplication.logo_style
				+ ", app_server_ip=" + PlatformApplication.app_server_ip);
		for (int i = 0; i < 100 && !firstEnterAnswered(app); i++) {
			Thread.sleep(50);
		}
		System.out.println("首次启动上报: 已应答=" + firstEnterAnswered(app) + ", 替身服务器收到 " + GameServer.firstEnters());
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("启动器打开: " + splash.getClass().getName());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("开屏后打开: " + game.getClass().getName() + (game == BaseKot.baseKot ? " (BaseKot.baseKot), SDK " + BaseKot.baseKot.platformSDK.getClass().getSimpleName() + " 已初始化, openid=\"" + BaseKot.baseKot.platformSDK.sdkOpenid + "\"" : ""));
		return game;
	}

	public static boolean firstEnterAnswered(Application app) {
		return app.getSharedPreferences("twzw_user_data", 0).getBoolean("first_enter_uploaded", false);
	}
}
