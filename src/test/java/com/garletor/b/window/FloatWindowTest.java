/*
 * Robolectric test of the floating button. It logs a user in against AppServer and shows the small
 * floating window. It then checks that a tap swaps it for a big window showing the user's mobile
 * and the balance, and that close swaps back to a new small window. Finally it checks that the
 * bsj_fn_lt entry opens WebViewActivity with the forum page URL. The listener counters verify that
 * each swap is reported exactly once.
 */
package com.garletor.b.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.activity.WebViewActivity;
import com.garletor.net.Api;
import com.garletor.net.ApiAsyncTask;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    /**
     * Incremented by the float window listener. The test expects one open per tap and one close
     * for each close button or entry click.
     */
    private int opened;
    private int closed;

    /** Sends one request and waits for its answer: the reply, or the error code. */
    private static Object call(java.util.function.Consumer<ApiAsyncTask.Callback> request) {
        // A one-element array lets the callback hand back its result: success stores the response
        // and error stores the boxed int code. A null success response never ends the wait, so it
        // surfaces as the 10 s timeout.
        Object[] out = new Object[1];
        request.accept(new ApiAsyncTask.Callback() {
            @Override
            public void onSuccess(Context context, String url, Object response) {
                out[0] = response;
            }

            @Override
            public void onError(Context context, String url, int code) {
                out[0] = code;
            }
        });
        Await.until(() -> out[0] != null);
        return out[0];
    }

    private static PopupWindow latestPopup() {
        // Robolectric remembers the last popup window shown, so after each swap this returns the
        // window just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View find(PopupWindow popup, String name) {
        return popup.getContentView().findViewById(ResourceUtils.getIdId(popup.getContentView().getContext(), name));
    }

    /** Touch down and up at the same point: a tap. */
    private static void tap(PopupWindow small) {
        // Down and up share the same time and the same point (40, 50) with no move between them,
        // so the window sees a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        small.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 50, 0));
        small.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 50, 0));
    }

    @Test
    public void tapOpensBigWindowWithUserInfoAndEntryOpensFetchedPage() throws Exception {
        StandInServer.start();
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FulibaoSdkOnMainThread.init(activity);
        // init creates the session asynchronously, and the login call below needs its sessionId.
        Await.until(() -> AccountManager.getInstance().getSession() != null);
        String mobile = "13800000701";
        // A verify code must be requested first; the server records it so lastCode can supply it
        // to the login.
        call(c -> Api.requestVerifyCode(activity, c, MsgBase.class, mobile));
        MsgLogin login = (MsgLogin) call(c -> Api.sdkLoginOrReg(activity, c, MsgLogin.class, mobile,
                AppServer.lastCode(mobile), AccountManager.getInstance().getSession().sessionId));
        AccountManager.getInstance().setUserData(login.getData());
        // The balance is set on the server after login, so 12.5 can only appear if the big window
        // fetches it.
        AppServer.user(mobile).balance = 12.5;

        FulibaoSdkOnMainThread.createFloatButton(activity, new BsjFloatWindowCallbackListener() {
            @Override
            public void onOpen() {
                opened++;
            }

            @Override
            public void onClose() {
                closed++;
            }
        });
        FulibaoSdkOnMainThread.showFloatButton(30, 30);
        PopupWindow small = latestPopup();
        assertTrue(small.isShowing());

        tap(small);
        PopupWindow big = latestPopup();
        assertNotSame(small, big);
        assertTrue(big.isShowing() && !small.isShowing());
        assertEquals(1, opened);
        // The name fills in asynchronously, so the test waits for it before checking the balance
        // text.
        Await.until(() -> mobile.equals(((TextView) find(big, "bsj_username")).getText().toString()));
        assertEquals("12.5", ((TextView) find(big, "bsj_balance")).getText().toString());

        find(big, "bsj_close").performClick();
        assertEquals(1, closed);
        // Closing hides the big window and shows a fresh small one, identified by its layout id.
        assertTrue(!big.isShowing() && latestPopup().isShowing());
        assertNotNull(find(latestPopup(), "bsj_floatwin_small_window_layout"));

        tap(latestPopup());
        PopupWindow big2 = latestPopup();
        // This entry both starts the page activity and closes the big window, which brings closed
        // to 2.
        find(big2, "bsj_fn_lt").performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StandInServer.BASE + "/appserver/forum/page?tab=2", page.getStringExtra("url"));
        assertTrue(!big2.isShowing());
        assertEquals(2, closed);
    }
}
