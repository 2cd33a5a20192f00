/*
 * Before each test, AppServer is primed with an exit ad, a red packet and a voucher. The game is
 * then launched through Start.launch with the Plugin type, and role and store fields are filled
 * in. Tests drive login and account change, recharge in the native dialog and on TanZiPayActivity,
 * the exit ad and exit, the splash, and the game-data reports. Results are observed through
 * AppServer, ChannelServer counters and lists, SharedPreferences, and Robolectric's dialog and
 * intent shadows. codeLogin is the phone-and-code login that several tests share.
 */
package com.zalrilin.qile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.yjy.game.ObdeLixGame;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.b.service.FloatController;
import com.garletor.utils.ResourceUtils;
import com.telmerel.sdk.view.TanZiPayActivity;
import com.zalrilin.qile.Start;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.activity.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.AppServer;
import standin.ChannelServer;
import standin.StandInServer;

/** The game's calls, through PlatformSDK as BaseKot holds it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
	private BaseKot game;
	private PlatformSDK sdk;

	@Before
	public void startTheGame() throws Exception {
		StandInServer.start();
		// 应用服务端的退出广告、红包与代金券; SDK在首次init的会话中取得
		AppServer.setExitAd(0);
		AppServer.sessionData.put("hongbao", true);
		AppServer.sessionData.put("hongbao_voucher", "红包抵扣%.2f元");
		AppServer.hongbaoId = 7;
		AppServer.hongbaoAmount = 1;
		AppServer.voucherId = 9;
		AppServer.voucherText = "满6元减2元";
		AppServer.voucherBalance = 2;
		PayChannel.channelType = "Plugin"; // 应用服务端上次选择的SDK类型
		game = (BaseKot) Start.launch();
		sdk = (PlatformSDK) game.platformSDK;
		Await.until(() -> AccountManager.getInstance().getSession() != null);
		// recharge and uploadGameData read these fields. A storePrice of "6" shows as ￥6.00 in the
		// recharge dialog.
		sdk.m_serverId = "3";
		sdk.m_serverName = "三区";
		sdk.m_roleId = "100";
		sdk.m_roleName = "侠客";
		sdk.m_roleLevel = "10";
		sdk.m_roleVip = "1";
		sdk.m_own_gem = "50";
		sdk.m_storePrice = "6";
		sdk.m_storeName = "元宝";
	}

	private View view(Dialog dialog, String name) {
		return dialog.findViewById(ResourceUtils.getIdId(game, name));
	}

	/** Code login in the SDK's window; returns the dialog after the login button was pressed. */
	private Dialog codeLogin(String mobile) {
		// The helper waits for a showing dialog that has the login button, so a leftover dialog is
		// not filled in.
		Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& view(ShadowDialog.getLatestDialog(), "bsj_enter_game") != null);
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) view(login, "bsj_mobile_verify_edit")).setText(mobile);
		view(login, "bsj_send_verify_code").performClick();
		// The code can be read only after the send request has reached AppServer.
		Await.until(() -> AppServer.lastCode(mobile) != null);
		((EditText) view(login, "bsj_verify_code_edit")).setText(AppServer.lastCode(mobile));
		view(login, "bsj_enter_game").performClick();
		return login;
	}

	@Test
	public void initCreatesTheSessionAndTheFloatButton() {
		assertNotNull(AccountManager.getInstance().getSession().sessionId);
		Await.until(() -> FloatController.getActivity() == game);
	}

	@Test
	public void loginAndChangeAccountSaveTheCheckedOpenidAndAFailedCheckChangesNothing() {
		sdk.login(false);
		codeLogin("13900000001");
		// openidIs compares sdkOpenid with the gu that AppServer assigned to that mobile.
		Await.until(() -> openidIs("13900000001"));
		assertFalse(sdk.sdkToken.isEmpty());
		// The checked openid is also persisted under "openid" in twzw_login_info.
		assertEquals(sdk.sdkOpenid, game.getSharedPreferences("twzw_login_info", 0).getString("openid", ""));
		// After login, the float button's small window is shown over the game.
		Await.until(() -> FloatController.getActivity() == game && smallFloatWindowShown());

		sdk.changeAccount();
		codeLogin("13900000002");
		Await.until(() -> openidIs("13900000002"));

		// 渠道校验失败（令牌已失效）时不改动已保存的登录信息
		int checks = ChannelServer.checkLogins;
		// checkLogins is read before this attempt, so exactly one more check shows that the
		// channel check ran.
		sdk.changeAccount();
		codeLogin("13900000005");
		long end = System.currentTimeMillis() + 5000;
		// Busy-waits up to 5 s until AppServer holds the user and its token t. The token must
		// exist before it can be overwritten, and the overwrite must land before the channel
		// check.
		while ((AppServer.user("13900000005") == null || AppServer.user("13900000005").t == null) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		AppServer.user("13900000005").t = "revoked";
		// The extra 200 ms of main-looper time lets any result of the failed check apply before
		// the assertion.
		Await.until(() -> ChannelServer.checkLogins == checks + 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		// The openid is still the previously logged-in user's, so the failed check saved nothing.
		assertEquals(AppServer.user("13900000002").gu, sdk.sdkOpenid);
	}

	private boolean openidIs(String mobile) {
		// AppServer may not know the mobile yet while this is polled, hence the null check.
		return AppServer.user(mobile) != null && AppServer.user(mobile).gu.equals(sdk.sdkOpenid);
	}

	private static boolean smallFloatWindowShown() {
		try {
			java.lang.reflect.Field small = com.garletor.b.control.FloatWindowManager.class.getDeclaredField("smallWindow");
			small.setAccessible(true);
			return small.get(null) != null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void rechargeThroughTheSdkClosesTheLoadingDialogWithTheResult() {
		sdk.login(false);
		codeLogin("13900000003");
		Await.until(() -> openidIs("13900000003"));
		// With swop 0 the recharge stays in the native dialog; the channel-page test sets 1.
		ChannelServer.swop = 0;
		sdk.recharge("");
		Await.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_reality_amount") != null);
		Dialog recharge = ShadowDialog.getLatestDialog();
		// A price of 6 is shown as ￥6.00.
		assertEquals("￥6.00", ((TextView) view(recharge, "bsj_amount")).getText().toString());
		Dialog loading = null;
		// The loading dialog is the shown dialog that contains a loading_image view; if several
		// match, the last one is kept.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(game.getResources().getIdentifier("loading_image", "id", game.getPackageName())) != null) {
				loading = dialog;
			}
		}
		assertTrue(loading.isShowing());
		// Closing the recharge dialog must also dismiss the loading dialog.
		view(recharge, "bsj_close").performClick();
		Dialog shownLoading = loading;
		Await.until(() -> !shownLoading.isShowing());
	}

	@Test
	public void rechargeOffersTheRedPacketAndTheVoucherAndTheOrderCarriesTheOneUsed() {
		sdk.login(false);
		codeLogin("13900000006");
		Await.until(() -> openidIs("13900000006"));
		ChannelServer.swop = 0;
		// The account is cleared, so the wait below ends only after recharge has fetched a fresh
		// one carrying the red packet and the voucher.
		AccountManager.getInstance().setAccount(null);
		sdk.recharge("");
		Await.until(() -> AccountManager.getInstance().getAccount() != null);
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, view(recharge, "bsj_use_hongbao_layout").getVisibility());
		assertEquals("红包抵扣1.0元", ((TextView) view(recharge, "bsj_use_hongbao_text")).getText().toString());
		assertEquals("满6元减2元", ((TextView) view(recharge, "bsj_voucher")).getText().toString());
		// Using the voucher takes 2 off 6, so the dialog shows ￥4.00.
		view(recharge, "bsj_use_vouche_layout").performClick();
		assertEquals("￥4.00", ((TextView) view(recharge, "bsj_reality_amount")).getText().toString());
		view(recharge, "bsj_pay").performClick();
		Await.until(() -> ShadowDialog.getLatestDialog() != recharge);
		// The order request carries voucherId 9, and the next dialog shows the reduced amount 4.0.
		assertEquals("9", AppServer.lastRequest("access/initOrderNew").get("voucherId"));
		assertEquals("4.0", ((TextView) view(ShadowDialog.getLatestDialog(), "bsj_choose_amount")).getText().toString());
	}

	@Test
	public void rechargeOnTheChannelPagePaysTheChosenType() {
		sdk.login(false);
		codeLogin("13900000004");
		Await.until(() -> openidIs("13900000004"));
		// With swop 1, recharge starts an activity instead of a dialog; the test builds
		// TanZiPayActivity from that intent.
		ChannelServer.swop = 1;
		sdk.recharge("");
		Intent[] next = new Intent[1];
		Await.until(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
		TanZiPayActivity page = Robolectric.buildActivity(TanZiPayActivity.class, next[0]).setup().get();
		ListView list = page.findViewById(ResourceUtils.getIdId(page, "ycx_paytype_listView"));
		Await.until(() -> list.getAdapter() != null);
		// The page lists three pay types in the order alipay, bindcoin, weixin.
		assertEquals(3, list.getAdapter().getCount());
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			types.append(((com.telmerel.sdk.bean.PayTypeBean) list.getAdapter().getItem(i)).getType()).append(' ');
		}
		assertEquals("alipay bindcoin weixin ", types.toString());
		// Measuring and laying out the list gives it child views, so getChildAt(1) exists for the
		// item click.
		list.measure(0, 0);
		list.layout(0, 0, 600, 600);
		// Position 1 is bindcoin; after the click, the game-money label contains 60.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(((TextView) page.findViewById(ResourceUtils.getIdId(page, "ycx_tv_gamemoney"))).getText().toString().contains("60"));
		// With paidForTest set, confirming lets the page finish. The flag is reset afterwards so
		// that later tests see unpaid orders again.
		ChannelServer.paidForTest = true;
		page.findViewById(ResourceUtils.getIdId(page, "ycx_tv_confirm")).performClick();
		Await.until(page::isFinishing);
		ChannelServer.paidForTest = false;
	}

	@Test
	public void exitViewShowsTheAdAndATapOpensItsPage() {
		sdk.showPlatformExitView();
		Await.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_iv_guanggao") != null);
		ImageView ad = (ImageView) view(ShadowDialog.getLatestDialog(), "bsj_iv_guanggao");
		// The test waits for Glide to deliver the bitmap before tapping the ad.
		Await.until(() -> ad.getDrawable() instanceof GlideBitmapDrawable);
		ad.performClick();
		// The tap starts an ACTION_VIEW intent for the ad page /appserver/ad/exit.
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(StandInServer.BASE + "/appserver/ad/exit", opened.getDataString());
	}

	@Test
	public void uploadGameDataReportsEachTypeWithItsActionCode() throws Exception {
		sdk.sdkOpenid = "g42";
		// Types 1, 2, 3 and 6 each add one ChannelServer report; type 4 adds none, so no wait
		// follows it.
		for (int type : new int[]{1, 2, 3, 6, 4}) {
			int reports = ChannelServer.userInfos.size();
			sdk.uploadGameData(type);
			if (type != 4) {
				Await.until(() -> ChannelServer.userInfos.size() == reports + 1);
			}
		}
		ObdeLixGame.selectServer(game, "g42", "3", "三区", "游戏", ObdeLixGame.SELECTSERVER);
		Await.until(() -> ChannelServer.userInfos.size() == 5);
		StringBuilder actions = new StringBuilder();
		for (Map<String, String> report : ChannelServer.userInfos) {
			actions.append(report.get("action"));
		}
		// The actions map type 1→2, 2→3, 3→4 and 6→5, and selectServer sends 1, giving "23451".
		assertEquals("23451", actions.toString());
		// The first and fourth reports share a create_time because they are for the same role.
		assertEquals(ChannelServer.userInfos.get(0).get("create_time"), ChannelServer.userInfos.get(3).get("create_time"));
		// The selectServer report has no role, and its role_id reads "NULL".
		assertEquals("NULL", ChannelServer.userInfos.get(4).get("role_id"));

		// 换一个角色后上报的是该角色自己的创建时间
		Thread.sleep(1100); // 替身服务器的创建时间以秒计
		sdk.m_roleId = "200";
		// The new role 200 is reported with a create_time different from role 100's.
		sdk.uploadGameData(2);
		Await.until(() -> ChannelServer.userInfos.size() == 6);
		assertEquals("200", ChannelServer.userInfos.get(5).get("role_id"));
		assertNotEquals(ChannelServer.userInfos.get(0).get("create_time"), ChannelServer.userInfos.get(5).get("create_time"));
	}

	@Test
	public void splashShowsTheChannelSplashForASecond() {
		// The channel splash dialog is showing immediately after the call.
		ObdeLixGame.splash(game, true);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// 1.1 s of main-looper time is enough for the splash to close itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		assertFalse(splash.isShowing());
	}

	@Test
	public void exitViewConfirmedFinishesTheGameAndEndsTheProcess() {
		Splash splash = Splash.splash;
		// The current manager is kept so that finally can put it back.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			sdk.showPlatformExitView();
			Await.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "bsj_ok") != null);
			view(ShadowDialog.getLatestDialog(), "bsj_ok").performClick();
			// This condition never holds, so only the exit's SecurityException ends the block.
			Await.until(() -> false);
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// Before exiting, Splash and BaseKot were both finishing, and BaseKot.baseKot still refers
		// to this game.
		assertTrue(splash.isFinishing());
		assertSame(game, BaseKot.baseKot);
		assertTrue(game.isFinishing());
	}
}
