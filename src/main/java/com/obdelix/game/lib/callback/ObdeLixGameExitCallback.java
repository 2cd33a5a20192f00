/*
 * Single hook called when the game should exit.
 */
package com.obdelix.game.lib.callback;

/**
 * 退出游戏回调
 */
public interface ObdeLixGameExitCallback {

	void exitGame();
}
