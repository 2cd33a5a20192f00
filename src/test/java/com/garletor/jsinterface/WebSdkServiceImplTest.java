/*
 * Follows one web payment through XiaobenSdk in its default channel, from the web login result to
 * the pay page's answer. Login's listener and the pay listener are kept in JSCallBackSession, so
 * the test waits for each before driving the page. The bridge on the pay WebView gives out the
 * order with a sign that the test recomputes, and passes the page's result to the game's listener.
 */
package com.garletor.jsinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AppServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebSdkServiceImplTest {

    /** The web pay page reads the stored pay params with their sign and hands its result to the stored listener. */
    @Test
    public void webPayPageGetsSignedPayInfoAndReportsItsResult() throws Exception {
        StandInServer.start();
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XiaobenSdk.init(activity);
        // The session id is read from JSCallBackSession, so the test waits until init has stored
        // it.
        Await.until(() -> JSCallBackSession.SessionData.getSessionId() != null);
        String sessionId = JSCallBackSession.SessionData.getSessionId();
        XiaobenSdk.showLoginWindow(activity, (uid, token, code, message) -> { });
        // The login result below goes through the listener stored here, so it must be set before
        // OnLoginResult is called.
        Await.until(() -> JSCallBackSession.getiLoginResult() != null);
        // A successful result with a name keeps "g1" as uid and "tok1" as token; both show up
        // later in the pay URL and the sign.
        new JavaScriptObject(activity).OnLoginResult("g1", "13900000010", "tok1", 0, "");

        List<Object[]> results = new ArrayList<Object[]>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", "100");
        params.put("orderId", "W100");
        XiaobenSdk.pay(activity, params, (orderId, orderSeq, code, message) -> results.add(new Object[]{orderId, orderSeq, code, message}));
        Await.until(() -> JSCallBackSession.getIPayResult() != null);
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId(activity, "bsj_window_webview"));
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The pay page URL carries the session id, the uid from login and the amount as query
        // parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.APP_SERVER + "web/pay?sessionId=" + sessionId + "&uid=g1&amount=100"));
        JavaScriptObject page = (JavaScriptObject) shadowOf(web).getJavascriptInterface("myObj");

        Map<?, ?> info = new Gson().fromJson(page.getPayInfo(), Map.class);
        assertEquals("W100", info.get("orderId"));
        // The expected sign is MD5 over the server public key, the session id, the key-ordered
        // pairs "amount=100orderId=W100" and the token, in that order.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((AppServer.publicKey() + sessionId + "amount=100orderId=W100tok1").getBytes(StandardCharsets.UTF_8));
        // The digest is printed as 32 lower-case hex digits, padded with leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), info.get("sign"));

        // The page's result reaches the game's listener unchanged, orderSeq included.
        page.OnPayResult("W100", "O7", 0, "支付成功");
        Await.until(() -> !results.isEmpty());
        assertArrayEquals(new Object[]{"W100", "O7", 0, "支付成功"}, results.get(0));
    }
}
