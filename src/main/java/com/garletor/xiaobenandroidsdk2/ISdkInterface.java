/*
 * Lists the SDK operations a host game calls: setup, login, register and password-recovery
 * windows, payment, logout, the float button, the exit dialog and the cashier. The factory returns
 * one of its implementations by type string, so callers can switch implementations without
 * changing call sites.
 */
package com.garletor.xiaobenandroidsdk2;

import android.app.Activity;
import android.content.Context;

import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.IPayClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ISdkInterface {

    void init(Context context);

    void showRegistWindow(Activity activity, ILoginResult loginResult);

    void showFindPwdWindow(Activity activity, ILoginResult loginResult);

    void showLoginWindow(Activity activity, ILoginResult loginResult);

    void closeLoginWindow();

    void closePayWindow();

    /**
     * In the shown implementation the map is checked first, and failures are reported through
     * payResult rather than thrown.
     */
    void pay(final Activity activity, final Map<String, String> payParamsMap, final IPayResult payResult);

    /**
     * clearPassword decides whether the stored password is blanked along with the login token.
     */
    void clearAutoLoign(Context context, boolean clearPassword);

    void logoff(Context context);
    
    void createFloatButton(Activity activity, BsjFloatWindowCallbackListener resultback);

    void showFloatButton(int xPos, int yPos);

    void hideFloatButton();

    void destroyNoticeWindow();

    void exitSDK(Activity activity, BsjSdkExitListener exitLis);

    void paySuccess(Activity activity);

    void showPayTypeWindow(Activity activity, IPayClick payHandler, PayParams payParams, IPayResult result);

    void showLoginChooseWindow(Activity activity, ILoginResult loginResult, List<HashMap<String, String>> accountData);
}
