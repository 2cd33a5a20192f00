/*
 * Exercises the exit dialog that FulibaoSdkOnMainThread.exitSDK shows on a bare Robolectric
 * activity. Each test finds a dialog view by resource name through ResourceUtils and clicks it,
 * then checks either the boolean handed to the exit callback or the intent the activity was asked
 * to start. The ad test sets PayState's static exit-ad fields before opening the dialog, because
 * the started intent is built from them.
 */
package com.garletor.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.garletor.Await;
import com.garletor.account.PayState;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OkCancelDialogTest {

    @Test
    public void okConfirmsExitWhileCancelAndCloseDoNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<Boolean>();
        // Each pass opens a fresh dialog and answers it with one button, so the collected answers
        // follow the order ok, cancel, close and must read true, false, false.
        for (String button : new String[] {"bsj_ok", "bsj_cancel", "bsj_close"}) {
            FulibaoSdkOnMainThread.exitSDK(activity, results::add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ResourceUtils.getIdId(activity, button)).performClick();
            // The count is taken after performClick returns, so the test expects the answer to
            // arrive later on the main thread, not during the click; a callback run inside the
            // click would leave this wait one answer short.
            int answered = results.size() + 1;
            Await.until(() -> results.size() == answered);
        }
        assertEquals(Arrays.asList(true, false, false), results);
    }

    @Test
    public void adOpenedInAnAppGetsTheGameIdAndBothSpares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayState.exitAdUrl = "com.example.OPEN_GAME";
        // Open type 1 makes the ad click start an activity whose action is exitAdUrl, with the
        // game id and both spares passed as the GAME_ID, SPARE1 and SPARE2 extras checked below.
        PayState.exitAdOpenType = 1;
        PayState.exitAdGameId = "G7";
        PayState.exitAdSpare1 = "u7";
        PayState.exitAdSpare2 = "ref7";
        // The exit callback is left empty because only the ad click is under test here.
        FulibaoSdkOnMainThread.exitSDK(activity, confirmed -> { });
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId(activity, "bsj_iv_guanggao")).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.OPEN_GAME", opened.getAction());
        assertEquals("G7", opened.getStringExtra("GAME_ID"));
        assertEquals("u7", opened.getStringExtra("SPARE1"));
        assertEquals("ref7", opened.getStringExtra("SPARE2"));
    }
}
