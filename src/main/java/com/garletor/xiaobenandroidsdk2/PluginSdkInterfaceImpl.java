/*
 * Implements ISdkInterface by passing each call unchanged to the matching static method of
 * FulibaoSdkOnMainThread. Every instance therefore shares that class's static window fields,
 * pending-payment flag and session state, and instances hold no state of their own. No checks are
 * added here, so callers must meet that class's rules, such as a non-null activity and a pay map
 * with a non-empty orderId.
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

public class PluginSdkInterfaceImpl implements ISdkInterface {

    /**
     * A repeated call returns at once, because FulibaoSdkOnMainThread.init runs its body only once
     * per process.
     */
    @Override
    public void init(final Context context) {
        FulibaoSdkOnMainThread.init(context);
    }

    @Override
    public void showRegistWindow(Activity activity, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showRegistWindow(activity, loginResult);
    }

    @Override
    public void showFindPwdWindow(Activity activity, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showFindPwdWindow(activity, loginResult);
    }

    @Override
    public void showLoginWindow(Activity activity, ILoginResult loginResult) {
        FulibaoSdkOnMainThread.showLoginWindow(activity, loginResult);
    }

    @Override
    public void closeLoginWindow() {
        FulibaoSdkOnMainThread.closeLoginWindow();
    }

    @Override
    public void closePayWindow() {
        FulibaoSdkOnMainThread.closePayWindow();
    }

    /**
     * While a payment is pending, a second call opens nothing and does not call payResult.
     */
    @Override
    public void pay(final Activity activity, final Map<String, String> payParamsMap, final IPayResult payResult) {
        FulibaoSdkOnMainThread.pay(activity, payParamsMap, payResult);
    }

    @Override
    public void clearAutoLoign(Context context, boolean clearPassword) {
        FulibaoSdkOnMainThread.clearAutoLoign(context, clearPassword);
    }

    @Override
    public void logoff(Context context) {
        FulibaoSdkOnMainThread.logoff(context);
    }

    @Override
    public void createFloatButton(Activity activity, BsjFloatWindowCallbackListener resultback) {
        FulibaoSdkOnMainThread.createFloatButton(activity, resultback);
    }

    @Override
    public void showFloatButton(int xPos, int yPos) {
        FulibaoSdkOnMainThread.showFloatButton(xPos, yPos);
    }

    /**
     * This method, destroyNoticeWindow and the float-button destroy all end in
     * FloatController.stop.
     */
    @Override
    public void hideFloatButton() {
        FulibaoSdkOnMainThread.hideFloatButton();
    }

    @Override
    public void destroyNoticeWindow() {
        FulibaoSdkOnMainThread.destroyNoticeWindow();
    }

    /**
     * exitLis may be null, and the user's choice is then dropped.
     */
    @Override
    public void exitSDK(Activity activity, BsjSdkExitListener exitLis) {
        FulibaoSdkOnMainThread.exitSDK(activity, exitLis);
    }

    @Override
    public void paySuccess(Activity activity) {
        FulibaoSdkOnMainThread.paySuccess(activity);
    }

    @Override
    public void showPayTypeWindow(Activity activity, IPayClick payHandler, PayParams payParams, IPayResult result) {
        FulibaoSdkOnMainThread.showPayTypeWindow(activity, payHandler, payParams, result);
    }

    /**
     * The previous account chooser is closed before the new one opens.
     */
    @Override
    public void showLoginChooseWindow(final Activity activity, final ILoginResult loginResult, List<HashMap<String, String>> accountData) {
        FulibaoSdkOnMainThread.showLoginChooseWindow(activity, loginResult, accountData);
    }
}
