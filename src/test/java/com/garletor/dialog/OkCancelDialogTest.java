package com.garletor.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.garletor.Await;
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
        for (String button : new String[] {"bsj_ok", "bsj_cancel", "bsj_close"}) {
            FulibaoSdkOnMainThread.exitSDK(activity, results::add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ResourceUtils.getIdId(activity, button)).performClick();
            int answered = results.size() + 1;
            Await.until(() -> results.size() == answered);
        }
        assertEquals(Arrays.asList(true, false, false), results);
    }
}
