/*
 * Static entry point that queues each call through UIKit.runOnMainThreadAsync, so no call returns
 * a result directly. init builds the ISdkInterface from FulibaoSdkOnMainThreadFactory for
 * PayChannel.channelType and stores it in the shared static field. Most other methods dereference
 * that field inside their queued task, so init has to be called first. Some calls go to static
 * FulibaoSdkOnMainThread methods instead and do not need the instance.
 */
package com.garletor.xiaobenandroidsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.network.UpdateManager;
import com.garletor.network.model.ApkUpdateInfo;
import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;
import com.garletor.utils.UIKit;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThreadFactory;
import com.garletor.xiaobenandroidsdk2.ISdkInterface;

import java.util.Map;

public class XiaobenSdk {

	/**
	 * Null until the task queued by init runs. It is set only there and read only inside the
	 * queued tasks of the forwarding methods.
	 */
	private static ISdkInterface sdk;

	public static void init(final Context context){
		// Creation and sdk.init both happen inside the queued task, so init returns before the
		// instance exists.
		UIKit.runOnMainThreadAsync(() -> {
			sdk = FulibaoSdkOnMainThreadFactory.create(PayChannel.channelType);
			sdk.init(context);
		});
	}

	public static void showLoginWindow(final Activity activity, final ILoginResult result) {
		UIKit.runOnMainThreadAsync(() -> sdk.showLoginWindow(activity, result));
	}

	public static void closeLoginWindow(){
		UIKit.runOnMainThreadAsync(() -> sdk.closeLoginWindow());
	}

	public static void closePayWindow(){
		UIKit.runOnMainThreadAsync(() -> sdk.closePayWindow());
	}

	public static void pay(final Activity activity, final Map<String, String> params, final IPayResult result) {
		UIKit.runOnMainThreadAsync(() -> sdk.pay(activity, params, result));

	}

	public static void clearAutoLoign(final Context context, final boolean mustClear) {
		UIKit.runOnMainThreadAsync(() -> sdk.clearAutoLoign(context, mustClear));
	}

	public static void logoff(final Context context) {
		UIKit.runOnMainThreadAsync(() -> sdk.logoff(context));
	}

	public static void setAppKeyInfo(final String appId, final String appKey){
		// setAppKeyInfo, setDebugMode, paySuccess and the pay password calls go to static methods,
		// so they never touch the sdk field.
		UIKit.runOnMainThreadAsync(() -> FulibaoSdkOnMainThread.setAppKeyInfo(appId, appKey));
	}

	public static void setDebugMode(final Boolean debug) {
		UIKit.runOnMainThreadAsync(() -> FulibaoSdkOnMainThread.setDebugMode(debug));
	}
	
	public static void createFloatButton(final Activity activity, final BsjFloatWindowCallbackListener listener) {
		UIKit.runOnMainThreadAsync(() -> sdk.createFloatButton(activity, listener));
	}

	public static void showFloatButton(final int iLeftMargin, final int iTopMargin) {
		UIKit.runOnMainThreadAsync(() -> sdk.showFloatButton(iLeftMargin, iTopMargin));
		Log.e("XiaobenSdk", "showFloatButton.........");
	}
	
	public static void hideFloatButton(){
		UIKit.runOnMainThreadAsync(() -> sdk.hideFloatButton());
	}
	
	public static void destroyFloatButton(){
		// destroyFloatButton forwards to destroyNoticeWindow on the instance.
		UIKit.runOnMainThreadAsync(() -> sdk.destroyNoticeWindow());
	}
	
	public static void updatePlayerInfo(int level, String role, String career, String faction){
		// Unlike the other methods, this runs on the caller's thread and goes straight to the
		// AccountManager singleton.
		AccountManager.getInstance().updatePlayerInfo(level, role, career, faction);
	}
	
	/**
	 * 退出SDK
	 * @param activity 当前Activity
	 * @param clientexitListener 获取退出 SDK内 事件的监听器
	 */
	public static void exitSDK(final Activity activity, final BsjSdkExitListener clientexitListener){
		UIKit.runOnMainThreadAsync(() -> sdk.exitSDK(activity, clientexitListener));
	}
	
	public static void paySuccess(final Activity activity){
		UIKit.runOnMainThreadAsync(() -> FulibaoSdkOnMainThread.paySuccess(activity));

	}
	
	public static void showPyaPwdWindow(final Activity activity, final IPayInputPwdOver listener){
		UIKit.runOnMainThreadAsync(() -> FulibaoSdkOnMainThread.showPyaPwdWindow(activity, listener));

	}
	
	public static void closePayPwdWindow(){
		UIKit.runOnMainThreadAsync(() -> FulibaoSdkOnMainThread.closePayPwdWindow());

	}
	
	public static void showPayTypeWindow(final Activity context, final IPayClick clickListener, final PayParams params, final IPayResult payResult){
		UIKit.runOnMainThreadAsync(() -> sdk.showPayTypeWindow(context, clickListener, params, payResult));
	}

	public static void CheckVesion(final Activity activity){
		// Builds a fixed update descriptor with a version name, a version code and a download
		// address. The address is built from serverSetting for this activity, with a Time query
		// value of the current milliseconds. The descriptor is handed to UpdateManager
		// synchronously on the caller's thread.
		ApkUpdateInfo updateInfo = new ApkUpdateInfo();
		updateInfo.setVersionName("1.0.3");
		updateInfo.setVersionCode(103);
		updateInfo.setDownloadUrl(FulibaoSdkOnMainThread.serverSetting(activity) + "boygirl/downloadApk?ChannelId=100000&Time=" + System.currentTimeMillis());
		UpdateManager.startUpdate(activity, updateInfo);
	}
}
