/*
 * Persists one login record in a private SharedPreferences file and reads it back, and the stored
 * phone number alone decides whether a record exists. Every read and write goes through prefs,
 * which needs ProfileManager.init to have run first.
 */
package com.garletor.bsjsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.garletor.bsjsdk.profile.ProfileManager;

/**
 * 本地保存的登录账号：手机号、密码、验证码与登录令牌，存于 SharedPreferences
 */
public final class AccountStore {
	private static final String PREF_NAME = "BSJ_ACCOUNT";

	public static final class AccountData {
		private String phone;
		private String password;
		private String verifyCode;
		private String loginToken;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getVerifyCode() {
			return verifyCode;
		}

		public void setVerifyCode(String verifyCode) {
			this.verifyCode = verifyCode;
		}

		public void setLoginToken(String loginToken) {
			this.loginToken = loginToken;
		}
	}

	private static SharedPreferences prefs() {
		return ProfileManager.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 读取保存的账号，没有保存过时返回 null */
	public static AccountData load() {
		SharedPreferences sp = prefs();
		// A record counts as present only if phone is stored; other keys on their own are ignored.
		if (!sp.contains("phone")) {
			return null;
		}
		AccountData data = new AccountData();
		data.phone = sp.getString("phone", null);
		data.password = sp.getString("password", null);
		data.verifyCode = sp.getString("verifyCode", null);
		data.loginToken = sp.getString("loginToken", null);
		return data;
	}

	public static void save(AccountData data) {
		// commit writes synchronously before returning; putString with a null value removes that
		// key, so saving a null phone makes later loads return null.
		prefs().edit().putString("phone", data.phone).putString("password", data.password)
				.putString("verifyCode", data.verifyCode).putString("loginToken", data.loginToken).commit();
	}

	/** 该手机号上次使用的验证码 */
	public static String getVerifyCode(String mobile) {
		AccountData data = load();
		// Returns the saved code only when the argument matches the saved phone exactly; a null
		// mobile or a different number gives null.
		return (data != null && mobile != null && mobile.equals(data.phone)) ? data.verifyCode : null;
	}

	public static boolean hasLoggedIn() {
		return load() != null;
	}

	/** 充值界面显示的用户名：保存的手机号 */
	public static String getNickName() {
		AccountData data = load();
		return data == null ? null : data.phone;
	}
}
