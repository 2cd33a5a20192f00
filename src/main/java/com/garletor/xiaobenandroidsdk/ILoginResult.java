/*
 * Login callback carrying a user id, a session, an int result code and a message.
 */
package com.garletor.xiaobenandroidsdk;

public interface ILoginResult {
	void onLoginResult(String strUserID, String strUserSession, int Result, String strMessage);
}
