/*
 * Launch screen that stores itself in the static splash field and shows the twzw_splash layout,
 * looked up by name. It passes itself to ObdeLixGame.splash and opens BaseKot after SPLASH_TIME
 * (2000 ms).
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.yjy.game.ObdeLixGame;

/**
 * 开屏界面(启动入口), 显示后打开游戏界面BaseKot; 游戏退出时由PlatformSDK关闭
 */
public class Splash extends Activity {
	private static final long SPLASH_TIME = 2000; // 开屏显示时间(毫秒)
	public static Splash splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splash = this;
		setContentView(getResources().getIdentifier("twzw_splash", "layout", getPackageName()));
		ObdeLixGame.splash(this, ObdeLixGame.isLandscape);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the splash was finished during the delay, the game activity is not started.
				if (!isFinishing()) {
					startActivity(new Intent(Splash.this, BaseKot.class));
				}
			}
		}, SPLASH_TIME);
	}
}
