/*
 * Contract for an SDK implementation covering setup, login, payment and float-button control.
 * Every method returns nothing, so results come back only through the ILoginResult, IPayResult and
 * BsjFloatWindowCallbackListener objects passed in.
 */
package com.garletor.xiaobenandroidsdk;

import android.app.Activity;
import android.content.Context;

import com.garletor.pay.IPayResult;

import java.util.Map;

public interface IFulibaoSdkProxy {

	void init(Activity context);
	
	void setDebugMode(Boolean bDebug);
	
	void setAppKeyInfo(String strAppkeyID, String strAppKeyPwd);
	
	void showLoginWindow(final Activity activity, ILoginResult result);

	void showFloatButton(int x, int y);

	void hideFloatButton();

	void createFloatButton(Activity activity, BsjFloatWindowCallbackListener f);

	void destroyFloatButton();

	void closeLoginWindow();

	void closePayWindow();

	void create(Context context);

	void pay(Activity context, Map<String, String> payParamsMap, IPayResult callback);

	void logoff(Context context);
	
	void clearAutoLoign(Context context, boolean mustClear);
}
