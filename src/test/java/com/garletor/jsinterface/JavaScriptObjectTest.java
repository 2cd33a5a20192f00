/*
 * Tests the JavaScriptObject bridge that the web login dialog puts on its WebView under the name
 * "myObj". Setup starts StandInServer, initialises the SDK and waits for a session; openWebLogin
 * then opens the dialog through WebSdkInterfaceImpl, waits for the page load and takes the bridge
 * from the WebView shadow. Tests call the bridge methods the page would call and check what
 * reaches the ILoginResult listener, what the bridge stores, and when the WebView keeps or drops
 * the bridge.
 */
package com.garletor.jsinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.utils.MD5Tools;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;
import com.garletor.xiaobenandroidsdk2.WebSdkInterfaceImpl;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptObjectTest {
    private Activity activity;
    private final List<Object[]> results = new ArrayList<Object[]>();
    /**
     * Each entry holds the listener's uid, token, code and message in that order.
     */
    private final ILoginResult listener = (uid, token, code, message) -> results.add(new Object[]{uid, token, code, message});

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FulibaoSdkOnMainThread.init(activity);
        Await.until(() -> AccountManager.getInstance().getSession() != null);
    }

    /** Opens the web login dialog as WebSdkInterfaceImpl does and hands back the bridge its page talks to. */
    private JavaScriptObject openWebLogin() {
        new WebSdkInterfaceImpl().showLoginWindow(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(ResourceUtils.getIdId(activity, "bsj_window_webview"));
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The login page is the server URL plus "web/login", and the same value is kept in
        // PayChannel.loginUrl.
        assertEquals(StandInServer.APP_SERVER + "web/login", shadowOf(web).getLastLoadedUrl());
        assertEquals(PayChannel.loginUrl, shadowOf(web).getLastLoadedUrl());
        return (JavaScriptObject) shadowOf(web).getJavascriptInterface("myObj");
    }

    @Test
    public void pageLoginResultReachesListenerAndStoresUidAndToken() {
        JavaScriptObject page = openWebLogin();
        // The empty second argument means the uid "g701" is reported and kept as the user id.
        page.OnLoginResult("g701", "", "tok7", 0, "");
        // Closing the window is part of the flow; the last wait checks that the dialog is really
        // dismissed.
        page.closeWindow();
        Await.until(() -> !results.isEmpty());
        assertArrayEquals(new Object[]{"g701", "tok7", 0, ""}, results.get(0));
        assertEquals("g701", page.getUserId());
        assertEquals("tok7", page.getToken());
        // The session id the bridge hands the page is the one AccountManager holds.
        assertEquals(AccountManager.getInstance().getSession().sessionId, page.getSessionId());
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedResultWithNameReportsTheNameAndStoresNothing() {
        JavaScriptObject page = openWebLogin();
        // When a name is given with a failing code, the listener gets the name in place of the
        // uid, and nothing is stored.
        page.OnLoginResult("g702", "13900000008", "tok8", 1, "失败");
        Await.until(() -> !results.isEmpty());
        assertArrayEquals(new Object[]{"13900000008", "tok8", 1, "失败"}, results.get(0));
        assertEquals("", page.getUserId());
        assertEquals("", page.getToken());
    }

    @Test
    public void linkToAnotherSiteLoadsWithoutTheBridge() {
        openWebLogin();
        WebView web = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId(activity, "bsj_window_webview"));
        // A link to any other site still loads in the WebView, but without the "myObj" bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://other.example/page", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("myObj"));
        // Loading the server's login page again puts the bridge back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandInServer.APP_SERVER + "web/login");
        assertNotNull(shadowOf(web).getJavascriptInterface("myObj"));
    }

    @Test
    public void remembersPasswordAndSignsWithTheSession() {
        JavaScriptObject page = new JavaScriptObject(activity);
        page.setRememberPwd("13900000009", "pw9");
        // The second call with an empty password keeps the stored "pw9".
        page.setRememberPwd("13900000009", "");
        Map<?, ?> remembered = new Gson().fromJson(page.getRememberPwd(), Map.class);
        assertEquals("13900000009", remembered.get("customId"));
        assertEquals("pw9", remembered.get("pwd"));

        String sessionId = AccountManager.getInstance().getSession().sessionId;
        // The sign is MD5 of the session id followed by key=value pairs in key order with no
        // separators: amount before orderId gives "amount=6.00orderId=A1", whatever the order in
        // the JSON.
        assertEquals(MD5Tools.MD5(sessionId + "amount=6.00orderId=A1"), page.sign("{\"orderId\":\"A1\",\"amount\":\"6.00\"}"));
        // Changing only the amount must change the sign.
        assertFalse(page.sign("{\"orderId\":\"A1\",\"amount\":\"0.01\"}").equals(page.sign("{\"orderId\":\"A1\",\"amount\":\"6.00\"}")));
    }
}
