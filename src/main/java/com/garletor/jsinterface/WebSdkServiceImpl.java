/*
 * Implements the bridge. Token, user id and remembered credentials are read from and written to
 * preferences through PrefNormalUtils, while the session id and pay params come from
 * JSCallBackSession. Login and pay results go to the registered callbacks via
 * UIKit.runOnMainThreadAsync, which moves them off the JavaScript calling thread. getPayInfo
 * relies on buildPaySign, so the session id, pay params and stored token must already be in place.
 * Every instance shares one static context, and each getInstance call replaces it.
 */
package com.garletor.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.garletor.account.PayState;
import com.garletor.dialog.DialogUtil;
import com.garletor.digest.Md5Hasher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garletor.utils.LocalSignUtil;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.utils.UIKit;
import com.ipaynow.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class WebSdkServiceImpl implements IWebSdkService {
    private static IWebSdkService instance = null;

    private static Context context;

    /**
     * The singleton is created on the first call, but the static context is updated on every call,
     * so later callers redirect all context use to their own context.
     */
    public static IWebSdkService getInstance(Context ct) {
        if (instance == null) {
            instance = new WebSdkServiceImpl();
        }
        context = ct;
        return instance;
    }

    @Override
    public final String getToken() {
        return PrefNormalUtils.getString(context, "BSJ_TOKEN", "");
    }

    @Override
    public final String getUserId() {
        return PrefNormalUtils.getString(context, "BSJ_UID", "");
    }

    @Override
    public final String getSessionId() {
        return JSCallBackSession.SessionData.getSessionId();
    }

    @Override
    public final void OnLoginResult(final String userId,
            final String userName, final String token, final int resultCode,
            final String message) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public final void run() {
                // Only result code 0 stores the token and user id. Other codes still reach the
                // callback but leave the stored values unchanged.
                if (resultCode == 0) {
                    PrefNormalUtils.setString(context, "BSJ_TOKEN", token);
                    PrefNormalUtils.setString(context, "BSJ_UID", userId);
                }
                // The callback gets the user name when it is non-empty, otherwise the user id; for
                // example, userName "" with userId "42" passes "42".
                if (!StringUtils.isEmpty(userName)) {
                    JSCallBackSession.getiLoginResult().onLoginResult(userName, token,
                            resultCode, message);
                } else {
                    JSCallBackSession.getiLoginResult().onLoginResult(userId, token, resultCode,
                            message);
                }
            }
        });

    }

    @Override
    public final void closeWindow() {
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public final void run() {
                DialogUtil.closeDialog();
            }
        });
    }

    @Override
    public final void openWindow(final String dialogName) {

        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public final void run() {
                // The current dialog is closed before the named one is created, so the new dialog
                // replaces the open one instead of stacking on top of it.
                DialogUtil.closeDialog();
                DialogUtil.createDialog(context, dialogName);
            }
        });

    }

    @Override
    public final void alertToast(final String message, final short length) {
        if (length == 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final String getPayInfo() {
        String jsonInfo = null;
        try {
            // The sign is computed before "sign" is added to the map, so it covers only amount and
            // orderId. The shared map is then changed in place and serialized with the sign
            // included.
            String sign = buildPaySign();
            JSCallBackSession.SessionData.getPayParams().put("sign", sign);
            Gson gson = new GsonBuilder().create();
            jsonInfo = gson.toJson(JSCallBackSession.SessionData.getPayParams());
        } catch (Exception e) {
            // On any failure, such as a pay map that was never set, the error is logged and null
            // is returned to JavaScript.
            Log.e("getPayInfoException", e.getMessage());
        }

        return jsonInfo;
    }

    @Override
    public final void OnPayResult(final String orderId,
            final String outOrderId, final int resultCode, final String message) {
        UIKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public final void run() {
                JSCallBackSession.getIPayResult().onPayResult(orderId, outOrderId, resultCode,
                        message);
            }
        });

    }

    @Override
    public final void setRememberPwd(String userName, String pwd) {
        // Values are saved only when both name and password are non-empty; otherwise the
        // previously saved pair is kept.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd)) {
            return;
        }
        PrefNormalUtils.setString(context, "BSJ_CUSTOM_ID", userName);
        PrefNormalUtils.setString(context, "BSJ_CUSTOM_PWD", pwd);
    }

    @Override
    public final String getRememberPwd() {
        String json = "";
        try {
            String customID = PrefNormalUtils.getString(context,
                    "BSJ_CUSTOM_ID", "");
            String pwd = PrefNormalUtils.getString(context, "BSJ_CUSTOM_PWD", "");
            // The result is a JSON object with the keys customId and pwd, holding the saved values
            // or the defaults when nothing was saved.
            Map params = new HashMap();
            params.put("customId", customID);
            params.put("pwd", pwd);
            json = new GsonBuilder().create().toJson(params);
        } catch (Exception e) {
            Log.e("getRememberPwd", e.getMessage());
        }
        return json;
    }

    @Override
    public final String sign(String message) {
        String sign = "";
        try {
            // The current session id and the message are passed to LocalSignUtil. Any exception is
            // logged and an empty sign is returned.
            sign = LocalSignUtil.localSign(JSCallBackSession.SessionData.getSessionId(), message);
            
        } catch (Exception e) {
            Log.e("sign", e.getMessage());
        }
        return sign;
    }
    
    @Override
    public final String sendRedPacket(String userName, String pwd,
            String verifyCode, String orderId) {
        // This starts whichever activity handles the custom action and passes the four values as
        // extras. If startActivity throws, for example ActivityNotFoundException when nothing
        // matches, a browser view intent is started instead. The method always returns null.
        Intent intent = new Intent("net.sdkinvoke.HONGBAO_ACTION",
                Uri.parse("info://"));
        intent.putExtra("BSJ_USERNAME", userName);
        intent.putExtra("BSJ_PWD", pwd);
        intent.putExtra("BSJ_VERIFY_CODE", verifyCode);
        intent.putExtra("BSJ_ORDER_ID", orderId);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no handler for the action: open the web page instead
            Uri uri = Uri.parse("http://portal.example");
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(in);
        }

        return null;
    }

    static private String buildPaySign() {
        String sessionID = JSCallBackSession.SessionData.getSessionId();
        String token = PrefNormalUtils
                .getString(context, "BSJ_TOKEN", "");
        // The parts are joined with no separators. For example, session S, amount 100, orderId A1
        // and token T give "Samount=100orderId=A1T". A missing amount or orderId appears as the
        // text null.
        String signText = sessionID + "amount="
                + JSCallBackSession.SessionData.getPayParams().get("amount")
                + "orderId="
                + JSCallBackSession.SessionData.getPayParams().get("orderId")
                + token;
        String sign = "";
        try {
            // The sign text is prefixed with PayState.serverPublicKey and MD5-hashed as UTF-8. On
            // failure the stack trace is printed and an empty sign is returned, which getPayInfo
            // still inserts.
            sign = Md5Hasher.md5(PayState.serverPublicKey + signText, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

}
