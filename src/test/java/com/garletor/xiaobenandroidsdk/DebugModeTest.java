/*
 * Checks that setDebugMode(true) called before init sends the session's pay context to the local
 * server URL.
 */
package com.garletor.xiaobenandroidsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {

    /** A game that chooses the server before init gets its session from the XIAOBEN_SERVER setting. */
    @Test
    public void debugModeBeforeInitSendsTheSessionToTheServerSetting() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayChannel.channelType = "Plugin";
        // Debug mode is set before init so that init already sees it when it creates the session.
        XiaobenSdk.setDebugMode(true);
        XiaobenSdk.init(activity);
        // The session is stored asynchronously, so the test waits for it before reading the server
        // URL.
        Await.until(() -> AccountManager.getInstance().getSession() != null);
        assertEquals("http://127.0.0.1:18080/appserver/", AccountManager.getPayContext().getServerUrl());
    }
}
