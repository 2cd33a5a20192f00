/*
 * Object exposed to WebView JavaScript. Each @JavascriptInterface method forwards its arguments
 * unchanged to the WebSdkServiceImpl singleton, so every bridge instance shares one state. These
 * methods are called on a WebView background thread, which is why the implementation posts
 * callback and dialog work to the main thread.
 */
package com.garletor.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptObject {

    private Context context;

    /**
     * Fetched in the constructor. getInstance also rebinds the singleton's static context to this
     * object's context, so the most recently built bridge decides which context toasts, dialogs
     * and preferences use.
     */
    private IWebSdkService sdkService;

    public JavaScriptObject(Context context){
        this.context = context;
        sdkService = WebSdkServiceImpl.getInstance(context);
    }

    @JavascriptInterface
    public String getToken() {
        return sdkService.getToken();
    }

    @JavascriptInterface
    public String getUserId() {
        return sdkService.getUserId();
    }

    @JavascriptInterface
    public String getSessionId() {
        return sdkService.getSessionId();
    }

    /**
     * A resultCode of 0 is the value that makes the implementation store the token and user id
     * before it notifies the login callback.
     */
    @JavascriptInterface
    public void OnLoginResult(final String userId, final String userName,
            final String token, final int resultCode, final String message) {
        sdkService.OnLoginResult(userId, userName, token, resultCode, message);
    }

    @JavascriptInterface
    public void closeWindow() {
        sdkService.closeWindow();
    }

    @JavascriptInterface
    public void openWindow(final String dialogName) {
        sdkService.openWindow(dialogName);
    }

    /**
     * Only 0 selects a short toast; every other value, including negatives, selects a long one.
     */
    @JavascriptInterface
    public void alertToast(final String message, final short length) {
        sdkService.alertToast(message, length);
    }

    @JavascriptInterface
    public String getPayInfo() {
        return sdkService.getPayInfo();
    }

    @JavascriptInterface
    public void OnPayResult(final String orderId, final String outOrderId,
            final int resultCode, final String message) {
        sdkService.OnPayResult(orderId, outOrderId, resultCode, message);
    }

    @JavascriptInterface
    public void setRememberPwd(final String userName, final String pwd) {
        sdkService.setRememberPwd(userName, pwd);
    }

    @JavascriptInterface
    public String getRememberPwd() {
        return sdkService.getRememberPwd();
    }

    @JavascriptInterface
    public String sign(String message) {
        return sdkService.sign(message);
    }
}
