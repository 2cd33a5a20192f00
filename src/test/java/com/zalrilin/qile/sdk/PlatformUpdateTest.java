package com.zalrilin.qile.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Environment;

import com.garletor.Await;
import com.garletor.account.PayChannel;
import com.garletor.network.StorageDirs;
import com.garletor.utils.ResourceUtils;
import com.zalrilin.qile.Start;
import com.zalrilin.qile.activity.BaseKot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.AppServer;
import standin.StandInServer;

/** Its own class: the SDK asks for its session, which carries the version, once per process. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUpdateTest {

	@Test
	public void initPromptsForThePublishedVersionAndDownloadsIt() throws Exception {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must come before launch, because only sessions created after this call carry versioncode
		// and downloadUrl.
		AppServer.publishVersion(101); // 清单中的 versionCode 为 100
		PayChannel.channelType = "Plugin";
		BaseKot game = (BaseKot) Start.launch();
		int rightButton = ResourceUtils.getIdId(game, "bsj_right_btn");
		// Each try runs main-thread work queued within 100 ms of fake time, so the delayed prompt
		// can show.
		Await.until(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // 提示在检查后 100 ms 弹出
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(rightButton) != null;
		});
		ShadowDialog.getLatestDialog().findViewById(rightButton).performClick();
		// Kept so the wait watches this dialog even if a newer one opens.
		Dialog download = ShadowDialog.getLatestDialog();
		Await.until(() -> !download.isShowing());
		File saved = new File(StorageDirs.getStorageDir(game), game.getPackageName());
		// apk() builds the same bytes on every call, so equal lengths show the download finished
		// whole.
		assertEquals(AppServer.apkLength(), saved.length());
	}
}
