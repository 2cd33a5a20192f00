/*
 * Base platform SDK that holds, as public strings, the channel login data, the current server and
 * role, and the pending purchase, for subclasses and the game to fill. init restores openid, token
 * and timestamp from preferences, and saveLoginInfo writes them back. returnLogin clears them and
 * reopens login on the UI thread. Most hooks are empty, so a subclass overrides only what it
 * needs. All preference, UI-thread and dialog work goes through BaseKot.baseKot, so that field
 * must be set before any call.
 */
package com.zalrilin.qile.sdk.imp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.dialog.BackgroundDialog;
import com.zalrilin.qile.util.LogUtil;

/**
 * 平台SDK基类, 各渠道的PlatformSDK继承此类; 由BaseKot持有, 游戏设置区服、角色和商品信息后调用
 */
public class AbsPlatformSDK {
	private static final String TAG = "AbsPlatformSDK";
	private static final String PREFS = "twzw_login_info"; // 登录信息保存文件
	/** 渠道登录信息 */
	public String sdkOpenid = "";
	public String sdkToken = "";
	public String sdkTimeStamp = "";
	/** 区服、角色信息 */
	public String m_serverId = "";
	public String m_serverName = "";
	public String m_roleId = "";
	public String m_roleName = "";
	public String m_roleLevel = "";
	public String m_roleVip = "";
	public String m_own_gem = "";
	/** 充值信息 */
	public String m_storePrice = "";
	public String m_storeName = "";
	public String m_order = "";
	public String m_extra = "";
	public String m_channel = "";

	/** 初始化, 读取上次保存的登录信息 */
	public void init() {
		// On a first run nothing is saved, so all three fields start as empty strings.
		SharedPreferences sp = BaseKot.baseKot.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sdkOpenid = sp.getString("openid", "");
		sdkToken = sp.getString("token", "");
		sdkTimeStamp = sp.getString("timestamp", "");
		LogUtil.i(TAG, "init 上次登录openid = " + sdkOpenid);
	}

	/** 登录, 登录窗口下显示背景, 登录结束时关闭 */
	public void login(boolean isFast) {
		// This only shows the background. Nothing in this class calls stopBackgroundDialog, so
		// closing it is left to the code that ends the login.
		BackgroundDialog.showBackgroundDialog(BaseKot.baseKot);
	}

	/** 充值 */
	public void recharge(String changeCoins) {
	}

	/** 是否有用户中心 */
	public boolean userCenter() {
		return false;
	}

	/** 切换账号 */
	public void changeAccount() {
	}

	/** 是否由平台显示退出界面 */
	public boolean showPlatformExit() {
		return false;
	}

	/** 显示平台退出界面 */
	public void showPlatformExitView() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onBackPressed() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** 角色数据上报 */
	public void uploadGameData(int gameDataType) {
	}

	/** 保存登录信息 */
	public void saveLoginInfo(String openid, String token, String timestamp) {
		sdkOpenid = openid;
		sdkToken = token;
		sdkTimeStamp = timestamp;
		BaseKot.baseKot.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("openid", openid).putString("token", token).putString("timestamp", timestamp).apply();
	}

	/** 返回登录: 清除登录信息, 重新打开登录 */
	public void returnLogin() {
		// Clearing also writes empty strings to preferences, so the next init starts logged out.
		saveLoginInfo("", "", "");
		BaseKot.baseKot.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				login(false);
			}
		});
	}
}
