/*
 * Static entry point for the SDK's windows, payment and session setup. init reads the app's
 * debuggable flag and the XIAOBEN_APPID/XIAOBEN_APPKEY meta-data into the shared PayContext. It
 * then applies any debug mode set earlier and requests a session, whose reply SessionHandler
 * spreads over PayChannel, PayState and AccountManager. Each show method opens one dialog view
 * model and keeps it in a static field, so a later close call or a replacing window can reach it;
 * the login and register windows call init first, so they also work before an explicit init. pay
 * checks the caller's map and opens the recharge window only when no payment is pending.
 * Float-button calls go to FloatController, and logoff and clearAutoLoign drop the user's login
 * state.
 */
package com.garletor.xiaobenandroidsdk2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.account.PayContext;
import com.garletor.account.PayState;
import com.garletor.bsjsdk.profile.ProfileManager;
import com.garletor.bsjsdk.storage.AccountStore;
import com.garletor.dialog.LoginChooseWindowModelView;
import com.garletor.dialog.LoginWindowModelView;
import com.garletor.dialog.OkCancelDialog;
import com.garletor.dialog.PayCallbackWindowModelView;
import com.garletor.dialog.PayPwdWindowModelView;
import com.garletor.dialog.PayTypeChooseWindowModelView;
import com.garletor.dialog.RechargeWindowModelView;
import com.garletor.dialog.RegistWindowModelView;
import com.garletor.events.EventHelper;
import com.garletor.b.service.FloatController;
import com.garletor.jsinterface.JSCallBackSession;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.message.MsgNewVersion;
import com.garletor.net.message.MsgSession;
import com.garletor.network.UpdateManager;
import com.garletor.network.model.ApkUpdateInfo;
import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.IPayClick;
import com.garletor.xiaobenandroidsdk.IPayInputPwdOver;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.ipaynow.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FulibaoSdkOnMainThread {
    /**
     * Each field holds the last window of its kind opened here, so a later call can close it or
     * replace it.
     */
    private static LoginWindowModelView loginWindow = null;
    private static RegistWindowModelView registWindow = null;
    private static RechargeWindowModelView rechargeWindow = null;
    private static PayCallbackWindowModelView payCallbackWindow = null;
    private static PayPwdWindowModelView payPwdWindow = null;
    private static PayTypeChooseWindowModelView payTypeWindow = null;
    private static LoginChooseWindowModelView loginChooseWindow = null;
    /**
     * Set at the very start of init, before any work, so repeated calls return at once and a
     * failing init is not run again.
     */
    private static boolean initialized = false;
    private static Boolean debugMode = null; // init 之前设置的测试模式，init 时生效

    public static void init(final Context context) {
        // 确保只初始化一次
        if (initialized) {
            return;
        }
        initialized = true;
        // The application context is used for the package and meta-data lookups; only
        // Api.createSession gets the caller's context.
        Context appContext = context.getApplicationContext();

        try {
            // Any failure reading package info is only printed and leaves the debuggable flag
            // unset.
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                AccountManager.getPayContext().setDebuggable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ProfileManager.init(appContext);
        // setDebugMode only stores the value while ProfileManager.getContext() is null, so it is
        // replayed here, after ProfileManager.init has run.
        if (debugMode != null) {
            setDebugMode(debugMode);
        }

        EventHelper.Instance().notify("sdk_init", appContext);
        PackageManager pm = appContext.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data bundle, getString throws, and appId/appKey keep the values already
            // in PayContext, for example from setAppKeyInfo. A bundle without one of the keys sets
            // that value to null.
            Bundle oBundle = appInfo.metaData;
            String appId = oBundle.getString("XIAOBEN_APPID");
            String appKey = oBundle.getString("XIAOBEN_APPKEY");

            AccountManager.getPayContext().setAppId(appId);
            AccountManager.getPayContext().setAppKey(appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PayState.resetPayInfo();
        Log.e("initCach", "initCachSuccess>>>>>>>>>>>>>>>");
        // The session request uses whatever app id and key PayContext holds at this point, and its
        // reply goes to SessionHandler.
        Api.createSession(context, new SessionHandler(), MsgSession.class, AccountManager.getPayContext().getAppId(), AccountManager.getPayContext().getAppKey());
    }

    public static void showNoticeWindow(Activity activity) {
        try {
            if (activity == null) {
                Log.e("GameSdk", "传入 activity 为空");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any login window, then opens the register view in mode 1 (showFindPwdWindow uses mode
     * 2 of the same class). A null activity only logs and returns, and exceptions are printed, not
     * thrown.
     */
    public static void showRegistWindow(Activity activity, ILoginResult loginResult) {
        try {
            if (activity == null) {
                Log.e("GameSdk", "传入 activity 为空");
                return;
            }
            init(activity);
            closeLoginWindow();
            registWindow = new RegistWindowModelView(1);
            registWindow.init(activity, loginResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as showRegistWindow, but the view is built with mode 2, and it is stored in the
     * same registWindow field.
     */
    public static void showFindPwdWindow(Activity activity, ILoginResult loginResult) {
        try {
            if (activity == null) {
                Log.e("GameSdk", "传入 activity 为空");
                return;
            }
            init(activity);
            closeLoginWindow();
            registWindow = new RegistWindowModelView(2);
            registWindow.init(activity, loginResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示登录界面
     * @param activity activity
     */
    public static void showLoginWindow(Activity activity, ILoginResult loginResult) {
        try {
            if (activity == null) {
                Log.e("GameSdk", "传入 activity 为空");
                return;
            }
            init(activity);
            closeLoginWindow();
            loginWindow = new LoginWindowModelView();
            loginWindow.init(activity, loginResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭登录窗口
     */
    public static void closeLoginWindow() {
        try {
            if (loginWindow != null) {
                loginWindow.close();
                loginWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭充值界面
     */
    public static void closePayWindow() {
        try {
            if (rechargeWindow != null) {
                rechargeWindow.close();
                rechargeWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the pay map and, as it goes, copies userGrade, userRole and occupation into the
     * shared PayContext, so they stay stored even when a later check such as orderId fails.
     * userGrade must parse as an int: "12" sets level 12, while "12.5" or "" throws, shows a toast
     * and returns false. orderId must be present and non-empty. Returns true only when every check
     * passes.
     */
    private static boolean checkPayParams(Activity activity, Map<String, String> payParamsMap) {
        if (activity == null) {
            Log.e("GameSdk", "传入activity为空");
            return false;
        }
        PayContext payContext = AccountManager.getPayContext();
        //检查userGrade 参数
        try {
            if (payParamsMap.containsKey("userGrade")) {
                payContext.setLevel(Integer.parseInt(payParamsMap.get("userGrade")));
            }
        } catch (Exception e) {
            String msg = "参数异常 原因：userGrade需要为整型 错误：" + e.getMessage();
            Log.e("XiaobenSdk", msg);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            return false;
        }
        //检查userRole 参数
        if (payParamsMap.containsKey("userRole")) {
            payContext.setRole(payParamsMap.get("userRole"));
        }
        //检查occupation 参数
        if (payParamsMap.containsKey("occupation")) {
            payContext.setCareer(payParamsMap.get("occupation"));
        }
        //检查gameServerId 参数
        try {
            if (payParamsMap.containsKey("gameServerId")) {
                payParamsMap.get("gameServerId");
            }
        } catch (Exception e) {
            String msg = "参数异常 原因：gameServerId需要为整型 错误：" + e.getMessage();
            Log.e("XiaobenSdk", msg);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
        //检查orderId
        if (!payParamsMap.containsKey("orderId") || payParamsMap.get("orderId").length() == 0) {
            Log.e("XiaobenSdk", "参数异常 原因：orderId不可为空");
            Toast.makeText(activity, "参数异常 原因：orderId不可为空", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 展示充值界面
     * @param activity    activity
     * @param payParamsMap          支付参数
     * @param payResult      支付结果回调
     */
    public static void pay(final Activity activity, final Map<String, String> payParamsMap, final IPayResult payResult) {

        try {
            // A null map throws here inside the try; the exception is only printed and payResult
            // is never called.
            Log.e("BSJ_PAY1", "PayStart1->" + payParamsMap.toString());
            // payswitch equal to "1" ends the call before any checks, and payResult gets code -999
            // with an empty order id.
            if (!TextUtils.isEmpty(payParamsMap.get("payswitch")) && "1".equals(payParamsMap.get("payswitch"))) {
                payResult.onPayResult("", "", -999, "抱歉，该游戏暂停充值，具体情况请联系客服了解");
                return;
            }
            // A failed check is reported as code 2, together with the caller's orderId, which may
            // be null.
            if (!checkPayParams(activity, payParamsMap)) {
                payResult.onPayResult(payParamsMap.get("orderId"), "", 2, "支付参数异常");
                return;
            }
            Log.e("BSJ_PAY", "支付订单参数正确，PayStart->" + payParamsMap.toString());
            // Allows one payment at a time: while PayState.payPending is true, a further call
            // returns without opening a window or calling payResult. The flag is set before the
            // window opens, and no line in this class sets it back to false.
            if (!PayState.payPending) {
                PayState.payPending = true;
                PayState.resetPayResult();
                rechargeWindow = new RechargeWindowModelView();
                rechargeWindow.init(activity, payParamsMap, payResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除账号自动登录
     * @param context context
     * @param clearPassword 清除密码
     */
    public static void clearAutoLoign(Context context, boolean clearPassword) {
        // logoff runs first and hides the float button and drops the in-memory user. Then the
        // stored login token is always blanked, the password only when clearPassword is true, and
        // the record is written back with AccountStore.save.
        try {
            logoff(context);
            AccountStore.AccountData acountData = AccountStore.load();
            if (clearPassword) {
                acountData.setPassword("");
            }
            acountData.setLoginToken("");
            AccountStore.save(acountData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注销账号登录
     * @param context context
     */
    public static void logoff(Context context) {
        // Only hides the float button and clears AccountManager's user data; stored credentials
        // are left to clearAutoLoign.
        hideFloatButton();
        AccountManager.getInstance().setUserData(null);
    }

    /**
     * 设置创建APKEY 参数
     * @param appid   appid
     * @param appkey appkey
     */
    public static void setAppKeyInfo(String appid, String appkey) {
        // init overwrites both values from manifest meta-data when that bundle exists. A value set
        // here therefore lasts only if it is set after init, or if the manifest has no meta-data;
        // the session request uses whatever is set when init sends it.
        AccountManager.getPayContext().setAppId(appid);
        AccountManager.getPayContext().setAppKey(appkey);

    }

    /**
     * 是否设置SDK为测试模式
     * @param testMode testMode
     */
    public static void setDebugMode(Boolean testMode) {
        // Before ProfileManager has a context, the flag is only kept in debugMode for init to
        // replay. After that it sets test mode and drops the current session, and both branches
        // set the same URL (meta-data value plus "appserver/"); they differ only in which
        // server-info setter runs.
        if (ProfileManager.getContext() == null) {
            debugMode = testMode;
            return;
        }
        AccountManager.getPayContext().setTestMode(testMode);
        AccountManager.getInstance().setSession(null);
        // 测试服与正式服的地址来自设置 meta-data XIAOBEN_SERVER
        String serverUrl = serverSetting(ProfileManager.getContext()) + "appserver/";

        if (testMode) {
            AccountManager.getPayContext().setServerUrl(serverUrl);
            setTestServerInfo(serverUrl);
        } else {
            AccountManager.getPayContext().setServerUrl(serverUrl);
            setServerInfo(serverUrl);
        }
    }

    /**
     * 服务器地址设置（AndroidManifest.xml 的 meta-data XIAOBEN_SERVER），未设置时为 null
     */
    public static String serverSetting(Context context) {
        // Any failure, including a missing meta-data bundle, is logged and also gives null.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("XIAOBEN_SERVER");
        } catch (Exception e) {
            Log.e("GameSdk", "读取XIAOBEN_SERVER失败" + e.getMessage());
            return null;
        }
    }

    /**
     * 设置服务器地址为测试服务器
     * @param serverUrl serverUrl
     */
    public static void setTestServerInfo(String serverUrl) {
        // Marks server info as set, picks the test notice id and swaps the default base URL in
        // notifyUrl for serverUrl. The prefix is matched literally, so notifyUrl changes only
        // while it still contains that default base URL.
        AccountManager.getPayContext().setServerInfoSet(true);
        PayState.NoticeConfig.noticeId = "YOUR_TEST_APP_ID";
        PayState.NoticeConfig.notifyUrl = PayState.NoticeConfig.notifyUrl.replace("http://default.gamesdk.example:8080/appserver/", serverUrl);
    }

    /**
     * 设置服务器地址为正式服务器
     * @param serverUrl serverUrl
     */
    public static void setServerInfo(String serverUrl) {
        // Same steps as setTestServerInfo, but with the live notice id; setDebugMode passes both
        // the same URL.
        PayContext payContext = AccountManager.getPayContext();
        payContext.setServerInfoSet(true);
        PayState.NoticeConfig.noticeId = "YOUR_APP_ID";
        PayState.NoticeConfig.notifyUrl = PayState.NoticeConfig.notifyUrl.replace("http://default.gamesdk.example:8080/appserver/", serverUrl);
    }

    /**
     * 创建悬浮窗
     * @param resultback 悬浮球点击的回调
     * @param activity   activity
     */
    public static void createFloatButton(Activity activity, BsjFloatWindowCallbackListener resultback) {
        // Only registers the click callback in PayContext and the activity with FloatController;
        // showFloatButton is what starts the button at a position.
        AccountManager.getPayContext().setCallbackListener(resultback);//设置悬浮球点击的回调
        FloatController.setActivity(activity);
    }

    /**
     * 展示悬浮窗
     */
    public static void showFloatButton(int xPos, int yPos) {
        Log.e("serviceFolatPoint", "论坛控制小红点是否可以展示:" + PayState.hideFloatDot);
        // hideFloatDot is set by SessionHandler when the server sends noHideDot; no line in this
        // class sets it back to false.
        if (!PayState.hideFloatDot) {
            FloatController.start(xPos, yPos);
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hideFloatButton() {
        // hideFloatButton, destroyFloatButton and destroyNoticeWindow all just call
        // FloatController.stop, so they do the same thing here.
        FloatController.stop();
    }

    /**
     * 销毁悬浮窗
     */
    public static void destroyFloatButton() {
        FloatController.stop();
    }

    /**
     * 销毁通知窗
     */
    public static void destroyNoticeWindow() {
        FloatController.stop();
    }

    /**
     * 退出SDK窗口
     * @param activity activity
     * @param exitLis exitLis
     */
    public static void exitSDK(Activity activity, final BsjSdkExitListener exitLis) {
        // Building the dialog is all this method does. The user's choice comes back through
        // onResult and is passed on unchanged, so onExit(true) means confirmed; with a null
        // exitLis the choice is dropped.
        new OkCancelDialog(activity, new OkCancelDialog.IClosedListener() {
            @Override
            public void onResult(boolean confirmed) {
                if (exitLis != null) {
                    exitLis.onExit(confirmed);
                }
            }
        });

    }

    /**
     * 支付成功回调
     * @param activity activity
     */
    public static void paySuccess(Activity activity) {
        // Each call opens a new pay-callback window and replaces the reference; the earlier window
        // is not closed here.
        try {
            payCallbackWindow = new PayCallbackWindowModelView();
            payCallbackWindow.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示支付密码窗口
     */
    public static void showPyaPwdWindow(Activity activity, IPayInputPwdOver overCallback) {
        try {
            payPwdWindow = new PayPwdWindowModelView();
            payPwdWindow.init(activity, overCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void closePayPwdWindow() {
        // Closes the tracked password window but keeps the reference, so a later call closes the
        // same object again.
        if (payPwdWindow != null) {
            payPwdWindow.close();
        }
    }

    /**
     * 显示收银台界面
     * @param activity activity
     * @param payHandler  payHandler
     */
    public static void showPayTypeWindow(Activity activity, IPayClick payHandler, PayParams payParams, IPayResult result) {
        try {
            // The recharge window is closed with close(true) before the cashier opens, so the two
            // are not shown together; the rechargeWindow field stays set.
            if (rechargeWindow != null) {
                rechargeWindow.close(true);
            }
            payTypeWindow = new PayTypeChooseWindowModelView();
            payTypeWindow.init(activity, payHandler, payParams, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLoginChooseWindow(final Activity activity, final ILoginResult loginResult, List<HashMap<String, String>> accountData) {
        try {
            // The previous account chooser is closed first so only one is shown, then accountData
            // fills a new one.
            if (loginChooseWindow != null) {
                loginChooseWindow.close();
            }
            loginChooseWindow = new LoginChooseWindowModelView();
            loginChooseWindow.init(activity, loginResult, accountData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to the session request sent by init. On success it copies server settings
     * into static PayChannel and PayState fields, starts the update check, stores the session in
     * AccountManager and passes the session id to JSCallBackSession. On failure it clears both the
     * session and the user data.
     */
    private static class SessionHandler extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object response) {
            MsgSession msg = (MsgSession) response;
            if (msg.isSucceed()) {
                ApkUpdateInfo newVersionInfo = new ApkUpdateInfo();
                Log.e("FulibaoSdkOnMainThread", "服务端返回的版本号" + msg.getData().versioncode);
                // Optional fields overwrite the static settings only when present or non-empty; a
                // missing one keeps the earlier value.
                if (msg.getData().sdkType != null) {
                    PayChannel.channelType = msg.getData().sdkType;
                }
                if (!StringUtils.isEmpty(msg.getData().loginUrl)) {
                    PayChannel.loginUrl = msg.getData().loginUrl;
                }
                if (!StringUtils.isEmpty(msg.getData().orderUrl)) {
                    PayChannel.orderUrl = msg.getData().orderUrl;
                }

                // versioncode arrives as a string and is parsed to an int. When it is absent,
                // newVersionInfo keeps its default version code but still goes to UpdateManager
                // with whatever downloadUrl was sent.
                if (msg.getData().versioncode != null) {
                    newVersionInfo.setVersionCode(Integer.parseInt(msg.getData().versioncode));
                }
                newVersionInfo.setDownloadUrl(msg.getData().downloadUrl);
                if (msg.getData().hongbao != null) {
                    PayState.hongbaoEnabled = msg.getData().hongbao;
                }
                if (msg.getData().hongbao_text != null) {
                    PayState.hongbaoText = msg.getData().hongbao_text;
                }
                if (msg.getData().hongbao_packge != null) {
                    PayState.hongbaoPackage = msg.getData().hongbao_packge;
                }
                // A zero is treated as not sent: hongbao_amount 0.0 leaves hongbaoMinAmount
                // unchanged, while 50.0 sets it to 50.0; the ratio works the same way.
                if (msg.getData().hongbao_amount != 0.0) {
                    PayState.hongbaoMinAmount = msg.getData().hongbao_amount;
                }
                if (msg.getData().hongbao_bili != 0.0) {
                    PayState.hongbaoRatio = msg.getData().hongbao_bili;
                }
                // Unlike the fields above, a missing voucher text resets the value to an empty
                // string.
                if (msg.getData().hongbao_voucher != null) {
                    PayState.hongbaoVoucherText = msg.getData().hongbao_voucher;
                } else {
                    PayState.hongbaoVoucherText = "";
                }
                // These flags move only one way. hongbaoAndFistcard false turns
                // hongbaoWithFirstCard off, and noHide or noHideDot true turn hiding on; no branch
                // here reverses them.
                if (!msg.getData().hongbaoAndFistcard) {
                    PayState.hongbaoWithFirstCard = false;
                }
                if (msg.getData().noHide) {
                    PayState.hideRebate = true;
                }
                // Besides setting the flag that showFloatButton checks, this also stops a button
                // that is already showing.
                if (msg.getData().noHideDot) {
                    PayState.hideFloatDot = true;
                    XiaobenSdk.hideFloatButton();
                }
                if (msg.getData().publickey != null && !"".equals(msg.getData().publickey)) {
                    PayState.serverPublicKey = msg.getData().publickey;
                }
                // The payment test mode and exit-ad fields are copied as sent, including null,
                // with no presence check.
                PayState.IpayNowConfig.testMode = msg.getData().ipaynow_yl;

                PayState.exitAdImage = msg.getData().signout_img;
                PayState.exitAdUrl = msg.getData().signout_url;
                PayState.exitAdGameId = msg.getData().signout_gameId;
                PayState.exitAdOpenType = msg.getData().singout_type;
                PayState.exitAdSpare1 = msg.getData().signout_spare1;
                PayState.exitAdSpare2 = msg.getData().signout_spare2;
                //检测版本更新
                UpdateManager.startUpdate(context, newVersionInfo);
                Log.e("FulibaoSdkOnMainThread", "服务端返回的游戏版本的最新版本号:" + msg.getData().versioncode);
                Log.e("FulibaoSdkOnMainThread", "服务端返回的游戏强更的URL:" + msg.getData().downloadUrl);
                AccountManager.getInstance().setSession(msg.getData());
                // 不把会话凭据写入日志
                Log.e("SESSIONID", ">>>>>>>>>" + (msg.getData().sessionId == null ? "null" : "***"));
                JSCallBackSession.SessionData.setSessionId(msg.getData().sessionId);
                AccountManager.getPayContext().setAppName(msg.getData().app_name);
                Log.e("FulibaoSdkOnMainThread", "游戏名称:" + msg.getData().app_name);
                // The "no" flags are inverted into enabled flags, so noBalance true turns balance
                // payment off; the same holds for the first-card flag.
                Boolean noBalance = msg.getData().noBalance;
                Boolean noFirstCard = msg.getData().noFirstcard;
                AccountManager.getPayContext().setBalancePayEnabled(!noBalance);
                AccountManager.getPayContext().setFirstCardPayEnabled(!noFirstCard);
                AccountManager.getPayContext().setBalanceFeeText(msg.getData().show_content);
                Log.e("FulibaoSdkOnMainThread", "平台币支付手续费文本:" + msg.getData().show_content);

            } else {
                // A failed reply drops both the session and the logged-in user, so later calls see
                // neither.
                AccountManager.getInstance().setSession(null);
                AccountManager.getInstance().setUserData(null);
                Log.e("CreateSession", "检查更新时请求Session异常");
            }
        }

        /**
         * Errors get only DefaultCallback's handling; session and settings stay as they were.
         */
        @Override
        public void onError(Context context, String url, int error) {
            super.onError(context, url, error);
        }
    }


    /**
     * On a successful reply, copies version into PayState.orderId, versionCode into newVersionCode
     * and updateUrl into productName; a failed reply changes nothing.
     */
    private static class NewVersionHandler extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object response) {
            MsgNewVersion msg = (MsgNewVersion) response;
            if (msg.isSucceed()) {
                PayState.orderId = msg.getData().version;
                PayState.newVersionCode = msg.getData().versionCode;
                PayState.productName = msg.getData().updateUrl;
            }
        }
    }
}
