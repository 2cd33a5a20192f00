/*
 * Exercises XiaobenSdk's public calls under Robolectric against StandInServer, for both the Plugin
 * type (native dialogs) and the Web type (WebView pages answered through JavaScriptObject). These
 * calls are init, the login and pay windows, clearing auto-login, exit, logoff, player info and
 * the version check. Every test begins with init, which waits until AccountManager holds a
 * session; because that session outlives a single test, the channel type seen after the very first
 * session is kept in a static field. Callbacks append their arguments to results, and tests wait
 * on its size to know that a callback ran.
 */
package com.garletor.xiaobenandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.account.PayState;
import com.garletor.b.control.FloatWindowManager;
import com.garletor.jsinterface.JavaScriptObject;
import com.garletor.utils.PrefNormalUtils;
import com.garletor.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XiaobenSdkTest {
    private Activity activity;
    /**
     * Each entry holds one callback's arguments in order of arrival, so results.get(n) is the
     * (n+1)th callback.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();

    @Before
    public void initAgainstStandIn() throws Exception {
        StandInServer.start();
        // The pay context is pointed at StandInServer before the activity exists, so init talks to
        // it.
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The channel type right after the first session (the SDK creates one per process). */
    private static String typeAfterSession;

    /** XiaobenSdk.init with the given channel type, as the game calls it, until the session is stored. */
    private void init(String channelType) {
        boolean first = AccountManager.getInstance().getSession() == null;
        PayChannel.channelType = channelType;
        XiaobenSdk.init(activity);
        Await.until(() -> AccountManager.getInstance().getSession() != null);
        // Only the init that found no session records the type. A later call finds a session
        // already stored, so its wait returns at once and typeAfterSession keeps the first value.
        if (first) {
            typeAfterSession = PayChannel.channelType;
        }
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getIdId(activity, name));
    }

    /**
     * The pay callback echoes orderId G100; amount and gameServerId reappear in the Web order URL.
     */
    private Map<String, String> payParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", "G100");
        params.put("amount", "6.0");
        params.put("gameServerId", "3");
        return params;
    }

    @Test
    public void initStoresSessionChannelTypeAndKey() {
        init("Web");
        assertNotNull(AccountManager.getInstance().getSession().sessionId);
        // Even though init was called with Web, the first session leaves the type at Plugin. The
        // server's public key and its web login page are also stored in PayState and PayChannel.
        assertEquals("Plugin", typeAfterSession);
        assertEquals(standin.AppServer.publicKey(), PayState.serverPublicKey);
        assertEquals(StandInServer.BASE + "/appserver/web/login", PayChannel.loginUrl);
    }

    @Test
    public void pluginOpensTheNativeLoginAndRechargeWindows() {
        init("Plugin");
        // Closing the native login window reports code -1 to the listener.
        XiaobenSdk.showLoginWindow(activity, (uid, token, code, msg) -> results.add(new Object[]{uid, code}));
        Await.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_enter_game") != null);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId(activity, "bsj_close")).performClick();
        Await.until(() -> results.size() == 1);
        assertEquals(-1, results.get(0)[1]);

        // closePayWindow answers the pay listener with the game's order id and code 1.
        XiaobenSdk.pay(activity, payParams(), (orderId, orderSeq, code, msg) -> results.add(new Object[]{orderId, code}));
        Await.until(() -> view(ShadowDialog.getLatestDialog(), "bsj_reality_amount") != null);
        XiaobenSdk.closePayWindow();
        Await.until(() -> results.size() == 2);
        assertEquals("G100", results.get(1)[0]);
        assertEquals(1, results.get(1)[1]);
    }

    @Test
    public void payWithoutOrderIdIsRefusedWithoutARechargeWindow() {
        init("Plugin");
        Map<String, String> params = payParams();
        // An empty orderId is refused. The listener gets code 2 and no recharge dialog appears.
        params.put("orderId", "");
        XiaobenSdk.pay(activity, params, (orderId, orderSeq, code, msg) -> results.add(new Object[]{orderId, code}));
        Await.until(() -> !results.isEmpty());
        // Idling the main looper first runs anything already posted, so a dialog that was going to
        // appear would be seen by the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, results.get(0)[1]);
    }

    @Test
    public void webLoginAndPayUseTheSessionsPagesAndTheBridgeAnswers() {
        init("Web");
        XiaobenSdk.showLoginWindow(activity, (uid, token, code, msg) -> results.add(new Object[]{uid, token, code}));
        // The condition waits until the WebView has loaded something, so the assertion below
        // compares a real URL with loginUrl.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_window_webview") != null
                && shadowOf((WebView) view(ShadowDialog.getLatestDialog(), "bsj_window_webview")).getLastLoadedUrl() != null);
        assertEquals(PayChannel.loginUrl, shadowOf((WebView) view(ShadowDialog.getLatestDialog(), "bsj_window_webview")).getLastLoadedUrl());
        // The bridge method is called directly, as the page's script would call it. Uid g7 and
        // token tok7 reach the login listener.
        new JavaScriptObject(activity).OnLoginResult("g7", "", "tok7", 0, "");
        Await.until(() -> results.size() == 1);
        assertEquals("g7", results.get(0)[0]);
        assertEquals("tok7", results.get(0)[1]);

        // The login dialog is remembered so the wait below can tell when pay has opened a
        // different one.
        Dialog login = ShadowDialog.getLatestDialog();
        XiaobenSdk.pay(activity, payParams(), (orderId, orderSeq, code, msg) -> results.add(new Object[]{orderId, orderSeq, code}));
        Await.until(() -> ShadowDialog.getLatestDialog() != login
                && shadowOf((WebView) view(ShadowDialog.getLatestDialog(), "bsj_window_webview")).getLastLoadedUrl() != null);
        // The order URL carries the sessionId, plus the uid and token from the web login and the
        // amount and gameServerId from the pay params. The orderId is not part of it.
        assertEquals(PayChannel.orderUrl + "?sessionId=" + AccountManager.getInstance().getSession().sessionId
                + "&uid=g7&amount=6.0&gameServerId=3&token=tok7",
                shadowOf((WebView) view(ShadowDialog.getLatestDialog(), "bsj_window_webview")).getLastLoadedUrl());
        // The bridge's pay result delivers orderSeq W1 and code 0 to the pay listener.
        new JavaScriptObject(activity).OnPayResult("G100", "W1", 0, "支付成功");
        Await.until(() -> results.size() == 2);
        assertEquals("W1", results.get(1)[1]);
        assertEquals(0, results.get(1)[2]);
    }

    @Test
    public void clearAutoLoginClearsThePasswordAndOnlyOnRequestTheAccount() {
        init("Web");
        // setRememberPwd stores the account and the password under BSJ_CUSTOM_ID and
        // BSJ_CUSTOM_PWD.
        new JavaScriptObject(activity).setRememberPwd("13800000008", "secret");
        XiaobenSdk.clearAutoLoign(activity, false);
        // With default "x", a missing key reads as "x", so the wait ends only when an empty string
        // has actually been stored. With false, the account must survive the clear.
        Await.until(() -> PrefNormalUtils.getString(activity, "BSJ_CUSTOM_PWD", "x").isEmpty());
        assertEquals("13800000008", PrefNormalUtils.getString(activity, "BSJ_CUSTOM_ID", ""));
        XiaobenSdk.clearAutoLoign(activity, true);
        Await.until(() -> PrefNormalUtils.getString(activity, "BSJ_CUSTOM_ID", "x").isEmpty());
    }

    @Test
    public void exitConfirmedReachesTheListener() {
        init("Plugin");
        // Clicking bsj_ok passes true to the exit listener.
        XiaobenSdk.exitSDK(activity, confirmed -> results.add(new Object[]{confirmed}));
        Await.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_ok") != null);
        view(ShadowDialog.getLatestDialog(), "bsj_ok").performClick();
        Await.until(() -> results.size() == 1);
        assertEquals(true, results.get(0)[0]);
    }

    @Test
    public void logoffHidesTheFloatButtonAndClearsTheUser() throws Exception {
        init("Plugin");
        // FloatWindowManager.smallWindow is a private static field. It is read by reflection to
        // tell whether the float button is on screen.
        java.lang.reflect.Field small = FloatWindowManager.class.getDeclaredField("smallWindow");
        small.setAccessible(true);
        XiaobenSdk.createFloatButton(activity, null);
        XiaobenSdk.showFloatButton(0, 0);
        Await.until(() -> get(small) != null);
        // A non-null user is set first, so the null after logoff shows that logoff cleared it.
        AccountManager.getInstance().setUserData(new com.garletor.net.message.MsgLogin.UserData());
        XiaobenSdk.logoff(activity);
        Await.until(() -> get(small) == null);
        assertNull(AccountManager.getInstance().getUserData());
    }

    @Test
    public void playerInfoReachesTheForumRequest() {
        init("Plugin");
        // The player values are sent with the next forum request. AppServer.lastRequest returns
        // what the server received under "forum/url".
        XiaobenSdk.updatePlayerInfo(12, "13800000009", "侠客", "东区");
        com.garletor.net.Api.getForumUrl(activity, new com.garletor.net.DefaultCallback() {
            @Override
            public void onSuccess(android.content.Context context, String url, Object response) {
                results.add(new Object[]{response});
            }
        }, com.garletor.net.message.MsgForumUrl.class, 2);
        Await.until(() -> results.size() == 1);
        Map<String, Object> sent = standin.AppServer.lastRequest("forum/url");
        assertEquals("12 13800000009 侠客 东区", sent.get("level") + " " + sent.get("role") + " " + sent.get("career") + " " + sent.get("faction"));
    }

    @Test
    public void checkVersionDownloadsFromTheServerSetting() throws Exception {
        init("Plugin");
        // Storage is reported as mounted before the check, because the package is saved under
        // StorageDirs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        XiaobenSdk.CheckVesion(activity);
        Await.until(() -> {
            // Each poll advances the main looper 100 ms, so the delayed update prompt can be
            // posted.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_right_btn") != null;
        });
        view(ShadowDialog.getLatestDialog(), "bsj_right_btn").performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        Await.until(() -> !download.isShowing());
        java.io.File saved = new java.io.File(com.garletor.network.StorageDirs.getStorageDir(activity), activity.getPackageName());
        // The saved file's length must equal the length the server serves.
        assertEquals(standin.AppServer.apkLength(), saved.length());
    }

    /**
     * The fields read here are static, hence the null receiver. The checked exception is rethrown
     * as an AssertionError so the call fits inside Await lambdas.
     */
    private static Object get(java.lang.reflect.Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
