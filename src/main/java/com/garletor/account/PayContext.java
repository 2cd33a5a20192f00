package com.garletor.account;

import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;

/**
 * Holds the app's id, key and name, the SDK server settings and the player's info. debuggable and
 * serverInfoSet are static, so all instances share them.
 */
public final class PayContext {
	private static Boolean debuggable = false;
	private static Boolean serverInfoSet = false;
	private String appId; // 应用ID
	private String appKey; // 应用密钥
	private String appName; // 游戏名称
	private String serverUrl; // SDK服务器地址
	private Boolean balancePayEnabled; // 是否可用余额支付
	private Boolean firstCardPayEnabled; // 是否可用首充卡支付
	private Boolean testMode; // 测试模式
	private String balanceFeeText; // 平台币支付手续费文本
	private int level = 0; // 玩家等级
	private String role; // 角色
	private String career; // 职业
	private String faction; // 阵营

	private BsjFloatWindowCallbackListener callbackListener;

	public static void setDebuggable(Boolean debuggable) {
		PayContext.debuggable = debuggable;
	}

	public static void setServerInfoSet(Boolean serverInfoSet) {
		PayContext.serverInfoSet = serverInfoSet;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppKey() {
		return appKey;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getServerUrl() {
		return serverUrl;
	}

	public final void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public final Boolean getBalancePayEnabled() {
		return balancePayEnabled;
	}

	public final void setBalancePayEnabled(Boolean balancePayEnabled) {
		this.balancePayEnabled = balancePayEnabled;
	}

	public final Boolean getFirstCardPayEnabled() {
		return firstCardPayEnabled;
	}

	public final void setFirstCardPayEnabled(Boolean firstCardPayEnabled) {
		this.firstCardPayEnabled = firstCardPayEnabled;
	}

	public final void setTestMode(Boolean testMode) {
		this.testMode = testMode;
	}

	public final String getBalanceFeeText() {
		return balanceFeeText;
	}

	public final void setBalanceFeeText(String balanceFeeText) {
		this.balanceFeeText = balanceFeeText;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getRole() {
		return role;
	}

	public final void setRole(String role) {
		this.role = role;
	}

	public final String getCareer() {
		return career;
	}

	public final void setCareer(String career) {
		this.career = career;
	}

	/**
	 * faction has no setter. updatePlayerInfo is the only way it changes.
	 */
	public final String getFaction() {
		return faction;
	}

	public final void updatePlayerInfo(int level, String role, String career, String faction) {
		// Level only rises. With level 2, updatePlayerInfo(1, ...) leaves it at 2, and since it
		// starts at 0, negative values never take effect.
		if (level > this.level)
			this.level = level;
		// Null or empty arguments keep the earlier value, so a later partial update cannot erase a
		// role, career or faction.
		if (role != null && role.length() > 0)
			this.role = role;
		if (career != null && career.length() > 0)
			this.career = career;
		if (faction != null && faction.length() > 0)
			this.faction = faction;
	}

	public final BsjFloatWindowCallbackListener getCallbackListener() {
		return callbackListener;
	}

	public final void setCallbackListener(BsjFloatWindowCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}
}
