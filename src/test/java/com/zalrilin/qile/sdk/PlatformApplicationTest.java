/*
 * Checks PlatformApplication's start-up through Start.launch: configuration is read from the SDK
 * config asset, the first-enter report reaches GameServer with the package name, and the launched
 * game becomes BaseKot.baseKot. It also checks that saved login info is read back by a new
 * BaseKot's init, and that getParam returns an empty string for an unknown key or when the asset
 * is absent.
 */
package com.zalrilin.qile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zalrilin.qile.Start;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformApplicationTest {

	@BeforeClass
	public static void standIn() throws Exception {
		StandInServer.start();
	}

	@Test
	public void startReadsConfigReportsFirstEnterAndOpensBaseKot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BaseKot game = (BaseKot) Start.launch();

		assertEquals("1", PlatformApplication.logo_style);
		assertEquals("http://127.0.0.1:18080", PlatformApplication.app_server_ip);
		assertTrue(Start.firstEnterAnswered(app));
		// The first recorded first-enter report carries the app's package name.
		assertEquals(app.getPackageName(), GameServer.firstEnters().get(0).get("package"));

		assertSame(BaseKot.baseKot, game);
		// The saved openid and token must come back in a newly built BaseKot's platformSDK.
		game.platformSDK.saveLoginInfo("u1", "t1", "1700000000");
		// 再次打开游戏界面, init读回保存的登录信息
		AbsPlatformSDK sdk = Robolectric.buildActivity(BaseKot.class).setup().get().platformSDK;
		assertEquals("u1", sdk.sdkOpenid);
		assertEquals("t1", sdk.sdkToken);
	}

	@Test
	public void getParamIsEmptyForAMissingKeyOrWithoutTheAsset() {
		PlatformApplication app = (PlatformApplication) RuntimeEnvironment.getApplication();
		assertEquals("", app.getParam("no_such_key"));
		assertFalse(app.getParam("app_server_ip").isEmpty());

		PlatformApplication noAsset = new PlatformApplication();
		// This wrapper serves the system's assets instead of the app's, so getSDKconfig cannot
		// find the config asset and every key reads as "".
		noAsset.getSDKconfig(new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		});
		assertEquals("", noAsset.getParam("app_server_ip"));
	}
}
