/*
 * Game activity that creates the platform SDK and forwards every lifecycle callback, new intent,
 * activity result and back press to it. It stores itself in the static baseKot field before
 * building the SDK, because AbsPlatformSDK reaches the activity's preferences, UI thread and
 * dialogs only through that field, starting with init.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;

/**
 * 游戏界面, 持有平台SDK并把生命周期转发给它
 */
public class BaseKot extends Activity {
	public static BaseKot baseKot;
	public AbsPlatformSDK platformSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseKot = this;
		platformSDK = new PlatformSDK();
		platformSDK.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		platformSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		platformSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		platformSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		platformSDK.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		platformSDK.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		platformSDK.onNewIntent(intent);
	}

	/** 平台有退出界面时由平台处理退出, 否则按系统默认返回 */
	@Override
	public void onBackPressed() {
		// The SDK always sees the back press first. If it supplies its own exit view, the system
		// default of finishing the activity is skipped entirely.
		platformSDK.onBackPressed();
		if (platformSDK.showPlatformExit()) {
			platformSDK.showPlatformExitView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		platformSDK.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		platformSDK.onActivityResult(requestCode, resultCode, data);
	}
}
