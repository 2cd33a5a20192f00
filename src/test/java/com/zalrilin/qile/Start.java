/*
 * printed is a cursor into the PlatformSDK log, so each printLog call prints only the lines added
 * since the previous step under that step's label. launch and firstEnterAnswered are public so
 * that other tests reuse the same start-up. Each stage ends on an observable signal: the session
 * appears, AppServer records a code, the openid fills in, or a log line starts with 支付. Exit is
 * stopped by a temporary SecurityManager so the final state can still be printed.
 */
package com.zalrilin.qile;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.utils.ResourceUtils;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.activity.Splash;
import com.zalrilin.qile.sdk.PlatformApplication;
import com.zalrilin.qile.sdk.PlatformSDK;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.AppServer;
import standin.GameServer;
import standin.StandInServer;

/**
 * 启动: 像设备一样运行游戏。Robolectric按清单创建PlatformApplication, 再从启动器打开Splash, 由它打开BaseKot;
 * 然后像游戏一样调用登录、充值和退出界面, 打印每一步的结果。
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@BeforeClass
	public static void standIn() throws Exception {
		StandInServer.start(); // 须在Robolectric创建Application之前
	}

	@Test
	public void start() throws Exception {
		// 应用服务端此前为本应用选择了原生窗口(Plugin); SDK在init时按此创建实现
		PayChannel.channelType = "Plugin";
		BaseKot game = (BaseKot) launch();
		PlatformSDK sdk = (PlatformSDK) game.platformSDK;
		// init creates the session asynchronously, so the wait comes before the session is
		// printed.
		Await.until(() -> AccountManager.getInstance().getSession() != null);
		System.out.println("SDK会话: " + AccountManager.getInstance().getSession().sessionId + ", 类型 " + PayChannel.channelType);

		// 登录: 玩家在SDK登录窗口输入手机号, 获取验证码并输入
		sdk.login(false);
		Dialog login = showing("bsj_enter_game");
		((EditText) view(login, "bsj_mobile_verify_edit")).setText("13800138000");
		view(login, "bsj_send_verify_code").performClick();
		// The verification code exists only once the send request has reached AppServer, which
		// keeps the last code per mobile.
		Await.until(() -> AppServer.lastCode("13800138000") != null);
		((EditText) view(login, "bsj_verify_code_edit")).setText(AppServer.lastCode("13800138000"));
		view(login, "bsj_enter_game").performClick();
		// sdkOpenid turns non-empty when login has completed.
		Await.until(() -> !sdk.sdkOpenid.isEmpty());
		printLog("登录");

		// 充值: 6元, 在支付方式窗口选支付宝(替身未付款, 答复取消)
		sdk.m_serverId = "1";
		sdk.m_serverName = "一区";
		sdk.m_roleId = "1001";
		sdk.m_roleName = "玩家";
		sdk.m_roleLevel = "10";
		sdk.m_storePrice = "6";
		sdk.m_storeName = "60元宝";
		sdk.recharge("");
		// The pay button in the recharge dialog leads to the pay-type dialog, which is recognised
		// by its bsj_rd_alipay radio button.
		view(showing("bsj_reality_amount"), "bsj_pay").performClick();
		Dialog payType = showing("bsj_rd_alipay");
		((RadioButton) view(payType, "bsj_rd_alipay")).setChecked(true);
		view(payType, "bsj_pay").performClick();
		// The wait ends when the latest PlatformSDK log line starts with 支付, which is the payment
		// outcome.
		Await.until(() -> !ShadowLog.getLogsForTag("PlatformSDK").isEmpty()
				&& ShadowLog.getLogsForTag("PlatformSDK").get(ShadowLog.getLogsForTag("PlatformSDK").size() - 1).msg.startsWith("支付"));
		// Prints the orderSeq that the server received with the alipayConfig request.
		System.out.println("充值订单: " + AppServer.lastRequest("access/alipayConfig").get("orderSeq"));
		printLog("充值");

		// 退出: 确认退出后游戏结束进程(此处拦下System.exit以便打印)
		sdk.showPlatformExitView();
		// checkExit turns System.exit into a SecurityException so the JVM keeps running. The empty
		// checkPermission allows every other check, including resetting the manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			view(showing("bsj_ok"), "bsj_ok").performClick();
			// This condition is never true, so the block is left by the SecurityException that the
			// confirmed exit throws.
			Await.until(() -> false);
		} catch (SecurityException exit) {
			System.out.println("退出: 已确认, Splash结束=" + Splash.splash.isFinishing() + ", BaseKot结束=" + game.isFinishing() + ", " + exit.getMessage());
		} finally {
			// Removing the manager restores normal exits and permission checks for whatever runs
			// next.
			System.setSecurityManager(null);
		}
	}

	private static Dialog showing(String viewName) {
		// The dialog must be showing and must contain the view, so an older dialog that is still
		// the latest is not returned.
		Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& view(ShadowDialog.getLatestDialog(), viewName) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static View view(Dialog dialog, String name) {
		// The id is resolved through the dialog's own context, so the helper works whichever
		// activity opened the dialog.
		return dialog.findViewById(ResourceUtils.getIdId(dialog.getContext(), name));
	}

	/**
	 * Index of the next log line to print. It is static and shared by every printLog call.
	 */
	private static int printed = 0;

	private static void printLog(String step) {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlatformSDK");
		// The loop advances the shared index, so each log line is printed exactly once.
		for (; printed < logs.size(); printed++) {
			System.out.println(step + ": " + logs.get(printed).msg);
		}
	}

	/** 等首次启动上报得到应答, 从启动器打开Splash, 开屏结束后打开它启动的界面; 返回该界面 */
	public static Activity launch() throws Exception {
		// 设置: SDK的服务器指向本机的替身服务器
		AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
		// The Application that Robolectric created from the manifest; its static config values are
		// printed.
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName() + ", 配置 app_logo_style=" + PlatformApplication.logo_style
				+ ", app_server_ip=" + PlatformApplication.app_server_ip);
		// Polls up to 100 × 50 ms = 5 s for the first-enter flag, then carries on either way and
		// prints whether it was set.
		for (int i = 0; i < 100 && !firstEnterAnswered(app); i++) {
			Thread.sleep(50);
		}
		System.out.println("首次启动上报: 已应答=" + firstEnterAnswered(app) + ", 替身服务器收到 " + GameServer.firstEnters());
		// The launcher intent is read from the package manager, so the manifest's launcher
		// activity is the one built.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("启动器打开: " + splash.getClass().getName());
		// Three seconds of main-looper time let the splash timer run and start the next activity.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The intent that Splash started is built and set up the way the system would start it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Compares the built activity with BaseKot.baseKot to show that it registered itself and
		// initialised its SDK.
		System.out.println("开屏后打开: " + game.getClass().getName() + (game == BaseKot.baseKot ? " (BaseKot.baseKot), SDK " + BaseKot.baseKot.platformSDK.getClass().getSimpleName() + " 已初始化, openid=\"" + BaseKot.baseKot.platformSDK.sdkOpenid + "\"" : ""));
		return game;
	}

	public static boolean firstEnterAnswered(Application app) {
		// This flag in twzw_user_data is set once the first-enter report has been answered.
		return app.getSharedPreferences("twzw_user_data", 0).getBoolean("first_enter_uploaded", false);
	}
}
