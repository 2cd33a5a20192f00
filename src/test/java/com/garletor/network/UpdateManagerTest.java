/*
 * Drives UpdateManager.startUpdate under Robolectric against StandInServer and checks three
 * things: an offer above the installed version raises a prompt, confirming it downloads the served
 * package byte for byte into StorageDirs, and a forced offer hides the left button and ignores
 * back. Each offer is JSON built around one fixed download URL and parsed by Gson into
 * ApkUpdateInfo. The prompt is found by advancing the main looper while polling. UpdateManager's
 * private formatSize is reached by reflection, both to build the expected size label and to be
 * tested itself.
 */
package com.garletor.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.Await;
import com.garletor.network.model.ApkUpdateInfo;
import com.garletor.utils.ResourceUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * The offers and the later byte comparison both read this URL, so the expected bytes and the
     * downloaded bytes come from one source.
     */
    private static final String APK_URL = StandInServer.BASE + "/appserver/download/app.apk";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server runs before any offer is made, and external storage is reported as mounted,
        // because the saved package is looked up under StorageDirs.getStorageDir.
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Appends the caller's JSON members after downloadUrl inside one object; "\"versionCode\":101"
     * gives {"downloadUrl":"…/app.apk","versionCode":101}. The fragment must be bare members
     * without braces.
     */
    private static ApkUpdateInfo offer(String json) {
        return new Gson().fromJson("{\"downloadUrl\":\"" + APK_URL + "\"," + json + "}", ApkUpdateInfo.class);
    }

    /** The prompt is posted 100 ms after the check, so the clock moves on while waiting. */
    private static Dialog awaitPrompt() {
        // Await polls this lambda; without the idle call the main-looper clock would stand still
        // and the delayed prompt would never be posted.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private View find(Dialog dialog, String name) {
        // Ids are resolved by resource name at run time through ResourceUtils, so the lookups need
        // no generated R constants.
        return dialog.findViewById(ResourceUtils.getIdId(activity, name));
    }

    @Test
    public void updateAboveInstalledVersionPromptsAndDownloadsThePackage() throws Exception {
        // A versionCode of 101 counts as newer; the next test shows that 100 raises no prompt. The
        // description text becomes the prompt's body.
        assertTrue(UpdateManager.startUpdate(activity, offer("\"versionCode\":101,\"description\":\"新版本\"")));
        Dialog prompt = awaitPrompt();
        assertEquals("新版本", ((TextView) find(prompt, "bsj_choice_one_text")).getText().toString());
        // A non-forced offer keeps the left button, so the user can put the update off.
        assertEquals(View.VISIBLE, find(prompt, "bsj_left_btn").getVisibility());

        // The right button accepts the offer. The newest dialog after the click is the download
        // dialog, which closes itself once the transfer ends.
        find(prompt, "bsj_right_btn").performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        Await.until(() -> !download.isShowing());
        // A finished download leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) find(download, "bsj_update_progress")).getProgress());
        byte[] served;
        // The package is fetched again straight from the server, so the saved copy can be compared
        // byte for byte.
        try (InputStream in = new URL(APK_URL).openStream()) {
            served = in.readAllBytes();
        }
        // The download is saved under the storage dir, in a file named after the package name.
        File saved = new File(StorageDirs.getStorageDir(activity), activity.getPackageName());
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        String size = ((TextView) find(download, "bsj_size")).getText().toString();
        // The label reads downloaded/total, and both halves equal the full length once done; for
        // example, 1536 bytes would read "1.50KB/1.50KB".
        assertEquals(formatSize(served.length) + "/" + formatSize(served.length), size);
    }

    @Test
    public void onlyAnUpdateAboveInstalledVersionPromptsAndAForcedOneHidesLater() throws Exception {
        // Of the two offers, only the forced 101 should show a prompt; the 100 offer must leave no
        // dialog.
        UpdateManager.startUpdate(activity, offer("\"versionCode\":100"));
        UpdateManager.startUpdate(activity, offer("\"versionCode\":101,\"updateType\":\"force\""));
        Dialog prompt = awaitPrompt();
        // The sleep and the extra second of looper time give a late prompt from the first call the
        // chance to appear, so exactly one shown dialog proves that the 100 offer was ignored.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A forced offer drops the left button and leaves only the right one to accept.
        assertEquals(View.GONE, find(prompt, "bsj_left_btn").getVisibility());
        assertEquals(View.VISIBLE, find(prompt, "bsj_right_btn").getVisibility());
        // Back press must not dismiss a forced prompt.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
    }

    private static String formatSize(int size) throws Exception {
        // formatSize is a private static method, so it is opened with setAccessible and invoked
        // with a null receiver.
        Method format = UpdateManager.class.getDeclaredMethod("formatSize", int.class);
        format.setAccessible(true);
        return (String) format.invoke(null, size);
    }

    @Test
    public void formatSizePicksTheUnitByPowersOf1024() throws Exception {
        // The unit steps at each power of 1024. 1023 stays in bytes; 1536/1024 = 1.5 gives
        // "1.50KB"; Integer.MAX_VALUE/2^30 is about 1.99999999907, which rounds to two decimals as
        // "2.00GB".
        assertEquals("1023B", formatSize(1023));
        assertEquals("1.50KB", formatSize(1536));
        assertEquals("1.00MB", formatSize(1 << 20));
        assertEquals("1.00GB", formatSize(1 << 30));
        assertEquals("2.00GB", formatSize(Integer.MAX_VALUE));
    }
}
