/*
 * Holds the logged-in state for the whole process in one eagerly created singleton: the session,
 * login user data and account details are plain fields that stay null until their setters run, and
 * callers read whatever was last set. Pay configuration and player info live in a separate static
 * PayContext shared by all callers, and the float-window listener and player updates are delegated
 * to it.
 */
package com.garletor.account;

import com.garletor.net.message.MsgAccount;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;

/**
 * 账户管理：登录状态（session 与用户数据）、当前账户信息；应用与支付配置、玩家信息在 PayContext 中
 */
public final class AccountManager {
	private static final AccountManager instance = new AccountManager();
	private static final PayContext payContext = new PayContext();

	private MsgSession.Session session;
	private MsgLogin.UserData userData;
	private MsgAccount.Account account;

	public static AccountManager getInstance() {
		return instance;
	}

	public static PayContext getPayContext() {
		return payContext;
	}

	public MsgSession.Session getSession() {
		return session;
	}

	public void setSession(MsgSession.Session session) {
		this.session = session;
	}

	public MsgLogin.UserData getUserData() {
		return userData;
	}

	public void setUserData(MsgLogin.UserData userData) {
		this.userData = userData;
	}

	public MsgAccount.Account getAccount() {
		return account;
	}

	public void setAccount(MsgAccount.Account account) {
		this.account = account;
	}

	public BsjFloatWindowCallbackListener getFloatWindowCallbackListener() {
		return payContext.getCallbackListener();
	}

	/** 更新玩家信息：等级、角色、职业、阵营，供论坛接口使用 */
	public void updatePlayerInfo(int level, String role, String career, String faction) {
		payContext.updatePlayerInfo(level, role, career, faction);
	}
}
