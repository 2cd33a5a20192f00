/*
 * Contract behind the JavaScript bridge: token, user id and session getters, login and pay result
 * callbacks, dialog and toast controls, remembered credentials, message signing, and an intent
 * launch taking user name, password, verify code and order id.
 */
package com.garletor.jsinterface;

public interface IWebSdkService {
    public String getToken();

    public String getUserId();

    public String getSessionId();

    public void OnLoginResult(final String userId, final String userName,
            final String token, final int resultCode, final String message);

    public void closeWindow();

    public void openWindow(final String dialogName);

    /**
     * In the shown implementation, a length of 0 means a short toast and any other value a long
     * one.
     */
    public void alertToast(final String message, final short length);

    public String getPayInfo();

    public String sign(String message);

    public void OnPayResult(String orderId, String outOrderId, int resultCode,
            String message);

    public void setRememberPwd(String userName, String pwd);

    public String getRememberPwd();
    
    public String sendRedPacket(String userName, String pwd, String verifyCode,
            String orderId);

}
