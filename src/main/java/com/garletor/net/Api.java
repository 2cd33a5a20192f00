/*
 * Provides one static entry point per server endpoint: each builds a parameter map from its
 * arguments and shared account state, then starts an ApiAsyncTask that POSTs it to the fixed base
 * address plus the endpoint path. Results arrive asynchronously through the supplied callback,
 * parsed into responseType when that is non-null. Account state comes from several places:
 * AccountStore for the stored verify code and login history, AccountManager for the session, user
 * data and pay context. Endpoints listed in authUrls also get the logged-in user's credentials
 * appended by the task.
 */
package com.garletor.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garletor.account.AccountManager;
import com.garletor.account.PayContext;
import com.garletor.bsjsdk.storage.AccountStore;
import com.garletor.bsjsdk.profile.ProfileManager;
import com.garletor.net.message.MsgSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Api {

    private static final String TAG = Api.class.getName();

    /**
     * Full URLs whose requests get u and t query parameters appended in ApiAsyncTask.doRequest.
     * Membership is tested against the URL before any server override is applied, so each entry
     * must equal URL_BASE plus the path exactly as the methods below build it. The set is public
     * and mutable, so other code can add entries.
     */
    public static Set<String> authUrls = new HashSet<String>();
    static {
        authUrls.add("https://api.example:8080/appserver/access/initOrderNew");
        authUrls.add("https://api.example:8080/appserver/access/account");
        authUrls.add("https://api.example:8080/appserver/access/userInfo");
        authUrls.add("https://api.example:8080/appserver/forum/url");
        authUrls.add("https://api.example:8080/appserver/access/wechatOrder");
        authUrls.add("https://api.example:8080/appserver/access/selectUser");
        authUrls.add("https://api.example:8080/appserver/access/ipayNowSign");
        authUrls.add("https://api.example:8080/appserver/access/alipayConfig");
    }

    /**
     * Prefix of every endpoint URL. ApiAsyncTask replaces this exact text with the pay context's
     * server URL when one is set, so the override must also end in a slash.
     */
    private static final String URL_BASE = "https://api.example:8080/appserver/";

    /**
     * Logs in or registers by mobile and SMS code. Two derived flags go with the request: whether
     * the code is new compared with the stored one, and whether this device has never logged in
     * before.
     */
    public static void sdkLoginOrReg(Context context, ApiAsyncTask.Callback callback,
                                     Class<?> responseType, String mobile, String verifyCode, String sessionId) {
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("mobile", mobile);
        params.put("verify", verifyCode);
        params.put("sessionId", sessionId);
        String lastVerify = AccountStore.getVerifyCode(mobile);
        boolean type;
        // type is true unless the stored code for this mobile exists and equals the one entered.
        // For example, stored "1234" and entered "1234" gives false; stored null or "5678" gives
        // true.
        if ((lastVerify != null && lastVerify.equals(verifyCode)) == false) {
            type = true;
        } else {
            type = false;
        }
        ProfileManager.log("getLoginTypeParam mobile:"+mobile+" verifyCode:"+lastVerify+" newVerifyCode:"+type);
        params.put("type", type);
        // newUser is the inverse of AccountStore.hasLoggedIn().
        params.put("newUser", (AccountStore.hasLoggedIn() ? false : true));
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/sdkLoginOrReg", callback, params,
                responseType);
        task.execute();
    }

    /**
     * Opens a session for the app. It sends the app credentials, the device id when it can be
     * read, and channel data taken from the application's manifest meta-data. If the meta-data
     * cannot be read, only a toast is shown and no request is sent.
     */
    public static void createSession(Context context, ApiAsyncTask.Callback callback,
                                     Class<?> responseType, String appId, String appKey) {
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("appId", appId);
        params.put("appKey", appKey);
        params.put("versionCode", 222);
        // Any exception from reading the device id only leaves imei out of the request; the call
        // continues.
        try {
            TelephonyManager userTM = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            params.put("imei", userTM.getDeviceId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Context appContext = context.getApplicationContext();
        PackageManager packageMgr = appContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageMgr.getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception ex) {
            Log.e("getMeta_error", "读取meta失败" + ex.getMessage());
        }
        // In both of these branches no task starts, so the callback is never invoked.
        if (applicationInfo == null) {
            ToastUtils.show(context,"配置APPID时错误，请检查！applicationInfo=null");
        } else if (applicationInfo.metaData == null) {
            ToastUtils.show(context,"配置APPID时错误，请检查！applicationInfo.metaData=null");
        } else {
            Bundle bundle = applicationInfo.metaData;
            String channelId = bundle.getString("XIAOBEN_CHANNEL_ID");
            String inviteUserId = bundle.getString("XIAOBEN_USERID");
            //渠道类型---> 参数 channelType
            String channelType = bundle.getString("FLB_CHANNEL_TYPE");
            try {
                // A channel id or invite user id that starts with FLB is sent without those three
                // characters: "FLB123" becomes "123", while "123" is sent as is. Empty or missing
                // values are left out, as is an empty channel type.
                if (channelId != null && !"".equals(channelId)) {
                    if (channelId.startsWith("FLB")) {
                        params.put("channelId", channelId.substring(3, channelId.length()));
                    } else {
                        params.put("channelId", channelId);
                    }
                }

                if (inviteUserId != null && !"".equals(inviteUserId)) {
                    if (inviteUserId.startsWith("FLB")) {
                        params.put("inviteUserId", inviteUserId.substring(3, inviteUserId.length()));
                    } else {
                        params.put("inviteUserId", inviteUserId);
                    }
                }
                if (channelType != null && !"".equals(channelType)) {
                    params.put("channelType", channelType);
                }
            } catch (Exception ex) {
                Log.e("getMeta_error", "解析channelId或inviteUId或channelType异常" + ex.getMessage());
            }
            // appKey 不写入日志
            HashMap<String, Object> logParams = new HashMap<String, Object>(params);
            // Only the log copy loses appKey; params, which the request sends, still holds it.
            logParams.remove("appKey");
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>" + logParams.toString());

            Log.e("CreateSession", ">>>>>>>>>>>>>>>>>>>>" + logParams.toString());

            ApiAsyncTask task = new ApiAsyncTask(context,
                    URL_BASE + "access/createSession", callback, params,
                    responseType);
            task.execute();
        }
    }

    /**
     * Requests the current user's profile. sessionId is added only when a session exists. With no
     * session the map is empty, so the task sends no body at all.
     */
    public static void getUserInfo(Context context, ApiAsyncTask.Callback callback, Class<?> responseType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        MsgSession.Session session = AccountManager.getInstance().getSession();
        if (session != null) {
            params.put("sessionId", session.sessionId);
        }
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/userInfo", callback, params,
                responseType);
        task.execute();
    }

    //请求订单 initOrderNew --->
    public static void initOrderNew(Context context, ApiAsyncTask.Callback callback,
                                    Class<?> responseType, Map<String, String> params) {
        // The caller's map goes to the task unchanged and is logged in full. The task later
        // converts every value that is not a boxed number or Boolean to its string form.
        Log.d("appsdk", "请求订单参数[" + params.toString() + "]");
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/initOrderNew", callback, params, responseType);
        task.execute();
    }

    //请求帐户 account --->
    public static void getAccount(Context context, ApiAsyncTask.Callback callback,
                                  Class<?> responseType, Map<String, String> params) {

        // Same pass-through as initOrderNew. This URL is in authUrls, so the user's u and t are
        // appended as well.
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/account", callback, params, responseType);
        task.execute();
    }

    // 请求验证码--> index/verify
    public static void requestVerifyCode(Context context, ApiAsyncTask.Callback callback,
                                         Class<?> responseType, String mobile) {
        // Asks the server to send a verification code. This endpoint is not in authUrls, so it
        // works before any user data exists.
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("mobile", mobile);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "index/verify", callback, params, responseType);
        task.execute();
    }

    //获取社区接口
    public static void getForumUrl(Context context, ApiAsyncTask.Callback callback,
                                   Class<?> responseType, int tabIndex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // sessionId is optional here, but the pay context is read without a null check. Its level,
        // role, career and faction all go into the request along with the tab index.
        MsgSession.Session session = AccountManager.getInstance().getSession();
        if (session != null) {
            params.put("sessionId", session.sessionId);
        }
        PayContext payContext = AccountManager.getPayContext();
        params.put("tabindex", tabIndex);
        params.put("level", payContext.getLevel());
        params.put("role", payContext.getRole());
        params.put("career", payContext.getCareer());
        params.put("faction", payContext.getFaction());
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "forum/url", callback, params, responseType);
        task.execute();
    }

    //创建用户 userRegist
    public static void userRegist(Context context, ApiAsyncTask.Callback callback,
                                  Class<?> responseType, String mobile, String sessionId, String verify, String password) {
        // Registers a new account. Its parameters are the same as updatePwd and only the endpoint
        // differs.
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("mobile", mobile);
        params.put("sessionId", sessionId);
        params.put("verify", verify);
        params.put("password", password);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/userRegist", callback, params, responseType);
        task.execute();
    }

    //重置密码接口   updatePwd
    public static void updatePwd(Context context, ApiAsyncTask.Callback callback,
                                 Class<?> responseType, String mobile, String sessionId, String verify, String password) {
        // Resets a password. It uses the same four parameters as userRegist.
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("mobile", mobile);
        params.put("sessionId", sessionId);
        params.put("verify", verify);
        params.put("password", password);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/updatePwd", callback, params, responseType);
        task.execute();
    }

    //密码登陆接口   pwdLogin
    public static void pwdLogin(Context context, ApiAsyncTask.Callback callback,
                                Class<?> responseType, String mobile, String passWord, String sessionId) {
        // Logs in with mobile and password. Unlike sdkLoginOrReg, it computes no type or newUser
        // flags.
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("mobile", mobile);
        params.put("password", passWord);
        params.put("sessionId", sessionId);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/pwdLogin", callback, params, responseType);
        task.execute();
    }

    //获取角色信息      选择角色
    public static void selectUser(Context context, ApiAsyncTask.Callback callback,
                                   Class<?> responseType, String sessionId, String gId) {
        // Selects a role by gId within the given session. The URL is in authUrls, so the user
        // credentials are appended too.
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("sessionId", sessionId);
        params.put("gId", gId);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/selectUser", callback, params, responseType);
        task.execute();
    }

    //支付签名接口     ipayNowSign
    public static void ipayNowSign(Context context, ApiAsyncTask.Callback callback,
                                   Class<?> responseType, String sessionId, String payData) {
        // Sends payData to the server for signing. The credentials are appended because the URL is
        // in authUrls.
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("sessionId", sessionId);
        params.put("payData", payData);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/ipayNowSign", callback, params, responseType);
        task.execute();
    }

    //支付宝配置     alipayConfig
    public static void alipayConfig(Context context, ApiAsyncTask.Callback callback,
                                    Class<?> responseType, String sessionId, String orderSeq) {
        // Fetches payment configuration for one order sequence, under the given session.
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("sessionId", sessionId);
        params.put("orderSeq", orderSeq);
        ApiAsyncTask task = new ApiAsyncTask(context,
                URL_BASE + "access/alipayConfig", callback, params, responseType);
        task.execute();
    }
}
