/*
 * Process-wide static holder that the bridge implementation reads from. It keeps the login and pay
 * callbacks that JavaScript results are sent to, plus the session id and pay parameter map used
 * for pay info and signing. The setters must run before the page calls login, pay, getPayInfo or
 * sign, because the readers use these values directly.
 */
package com.garletor.jsinterface;

import com.garletor.pay.IPayResult;
import com.garletor.xiaobenandroidsdk.ILoginResult;

import java.util.Map;

public final class JSCallBackSession {

    /**
     * Each setiLoginResult call replaces this value, so only the most recently set listener
     * receives login results.
     */
    private static ILoginResult loginResult;

    private static IPayResult payResult;

    public static ILoginResult getiLoginResult() {
        return loginResult;
    }

    public static void setiLoginResult(ILoginResult loginResult) {
        JSCallBackSession.loginResult = loginResult;
    }
    
    public static void setPayResult(IPayResult payResult) {
        JSCallBackSession.payResult = payResult;
    }

    public static IPayResult getIPayResult() {
        return payResult;
    }

    public static final class SessionData {
        private static String sessionId;

        /**
         * The setter stores the caller's map reference, and getPayInfo adds a "sign" entry to that
         * same map.
         */
        private static Map<String, String> payParams;

        public static String getSessionId() {
            return sessionId;
        }

        public static void setSessionId(String sessionId) {
            SessionData.sessionId = sessionId;
        }

        public static Map<String, String> getPayParams() {
            return payParams;
        }

        public static void setPayParams(Map<String, String> payParams) {
            SessionData.payParams = payParams;
        }

    }

}
