/*
 * Single hook called after a logout has succeeded.
 */
package com.obdelix.game.lib.callback;

/**
 * 登出监听
 */
public interface ObdeLixGameLogoutListener {

	void onLogoutSuccess();
}
