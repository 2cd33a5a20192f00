/*
 * Implements ISdkInterface by forwarding most calls to the static methods of
 * FulibaoSdkOnMainThread. Login and payment work differently: they open a web dialog through
 * DialogUtil and store the caller's callback on JSCallBackSession, from which the page's
 * JavaScript bridge can report the result. Payment builds the page query from the session id, the
 * uid and token saved in preferences, and the amount and server id from the caller's map. Stored
 * credentials are cleared directly through PrefNormalUtils.
 */
package com.garletor.xiaobenandroidsdk2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garletor.account.PayChannel;
import com.garletor.dialog.DialogUtil;
import com.garletor.jsinterface.JSCallBackSession;
import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.IPayClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用SDK的接口
 */
public class WebSdkInterfaceImpl implements ISdkInterface {

    // 初始化
    @Override
    public void init(Context context) {
        FulibaoSdkOnMainThread.init(context);
    }


    // 弹出注册框
    @Override
    public void showRegistWindow(final Activity activity, ILoginResult iLoginResult) {
        FulibaoSdkOnMainThread.showRegistWindow(activity, iLoginResult);
    }

    // 忘记密码
    @Override
    public void showFindPwdWindow(final Activity activity, ILoginResult iLoginResult) {
        FulibaoSdkOnMainThread.showFindPwdWindow(activity, iLoginResult);
    }


    // 登录
    @Override
    public void showLoginWindow(final Activity activity, final ILoginResult iLoginResult) {
        // The login page is the bare loginUrl with no query. The result comes back only through
        // the callback registered on the next line, not through a return value.
        DialogUtil.createDialog(activity, PayChannel.loginUrl);

        // The callback is kept on JSCallBackSession rather than in this object, so the JavaScript
        // side can reach it once the page reports the login.
        JSCallBackSession.setiLoginResult(iLoginResult);

    }


    @Override
    public void closeLoginWindow() {
        FulibaoSdkOnMainThread.closeLoginWindow();
    }

    @Override
    public void closePayWindow() {

    }

    // 支付
    @Override
    public void pay(final Activity activity, Map<String, String> payParams, final IPayResult iPayResult) {
        String sessionId = JSCallBackSession.SessionData.getSessionId();
        // If no value was ever saved under these keys, the empty default is used, and the query
        // then carries "uid=" or "token=" with nothing after it.
        String uid = PrefNormalUtils.getString(activity, "BSJ_UID", "");
        String token = PrefNormalUtils.getString(activity, "BSJ_TOKEN", "");
        // Map.get returns null for a missing key, and string concatenation then writes the text
        // "null" into the query.
        String amount = payParams.get("amount");
        String gameServerId = payParams.get("gameServerId");

        StringBuffer stringBuffer = new StringBuffer();
        // For example, sessionId "s1", uid "7", amount "6", gameServerId "2" and token "t" give
        // "?sessionId=s1&uid=7&amount=6&gameServerId=2&token=t".
        stringBuffer.append("?sessionId=" + sessionId)
                .append("&uid=" + uid)
                .append("&amount=" + amount)
                .append("&gameServerId=" + gameServerId)
                .append("&token=" + token);


        // The pay page address is orderUrl with this query appended, whereas the login dialog
        // gets loginUrl alone.
        DialogUtil.createDialog(activity, PayChannel.orderUrl + stringBuffer.toString());

        // Both the pay callback and the original parameter map are stored on JSCallBackSession, so
        // the web page's callback can use them once payment finishes.
        JSCallBackSession.setPayResult(iPayResult);
        JSCallBackSession.SessionData.setPayParams(payParams);
    }


    // 根据是否清除账号 清除登录信息
    @Override
    public void clearAutoLoign(Context context, boolean clearAccount) {
        try {
            // With clearAccount true, both the saved id and the saved password are blanked. With
            // false, only the password is blanked, so the account id stays stored.
            if (clearAccount) {
                PrefNormalUtils.setString(context, "BSJ_CUSTOM_ID", "");
                PrefNormalUtils.setString(context, "BSJ_CUSTOM_PWD", "");
            } else {
                PrefNormalUtils.setString(context, "BSJ_CUSTOM_PWD", "");
            }
        } catch (Exception e) {
            // Preference failures are logged and swallowed, so callers never see an exception from
            // this method.
            Log.e("clearAutoLoign", "clearAutoLoign:" + e.getMessage());
        }
    }

    // 注销
    @Override
    public void logoff(Context context) {
        FulibaoSdkOnMainThread.logoff(context);
    }

    @Override
    public void createFloatButton(Activity activity, BsjFloatWindowCallbackListener bsjFloatWindowCallbackListener) {
        FulibaoSdkOnMainThread.createFloatButton(activity, bsjFloatWindowCallbackListener);
    }

    @Override
    public void showFloatButton(int x, int y) {
        // The coordinates are passed through unchanged. Their units and origin are decided by
        // FulibaoSdkOnMainThread.
        FulibaoSdkOnMainThread.showFloatButton(x, y);
    }

    @Override
    public void hideFloatButton() {
        FulibaoSdkOnMainThread.hideFloatButton();
    }

    @Override
    public void destroyNoticeWindow() {
        FulibaoSdkOnMainThread.destroyNoticeWindow();
    }

    @Override
    public void exitSDK(Activity activity, BsjSdkExitListener bsjSdkExitListener) {
        FulibaoSdkOnMainThread.exitSDK(activity, bsjSdkExitListener);
    }

    @Override
    public void paySuccess(final Activity activity) {
        FulibaoSdkOnMainThread.paySuccess(activity);
    }

    @Override
    public void showPayTypeWindow(Activity activity, IPayClick iPayClick, PayParams params, IPayResult payResult) {
        FulibaoSdkOnMainThread.showPayTypeWindow(activity, iPayClick, params, payResult);
    }

    @Override
    public void showLoginChooseWindow(Activity activity, ILoginResult iLoginResult, List<HashMap<String, String>> chooseUserList) {
        FulibaoSdkOnMainThread.showLoginChooseWindow(activity, iLoginResult, chooseUserList);
    }
}
