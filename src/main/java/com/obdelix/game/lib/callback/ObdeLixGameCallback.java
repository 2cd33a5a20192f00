/*
 * Three-way result listener: success with a message text, failure, or cancel.
 */
package com.obdelix.game.lib.callback;

/**
 * 登录、支付等接口的结果回调
 */
public interface ObdeLixGameCallback {

	void onObdeLixGameSucess(String msg);

	void onObdeLixGameFailure();

	void onObdeLixGameCancel();
}
