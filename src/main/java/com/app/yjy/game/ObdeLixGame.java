/*
 * Static entry points that a game calls for login, payment, exit, statistics reporting and
 * activity lifecycle events, passing each request on to XiaobenSdk, Util and LogUtil. onCreate
 * initialises Util and XiaobenSdk, creates the float button and sets isLandscape, so it is the
 * first call in the flow. Payment asks Util.getPayInfo for a JSON reply, then opens either a web
 * payment page or the XiaobenSdk payment window, and reports the outcome through the caller's
 * ObdeLixGameCallback. The static flags isShowLogin and isLogoutShowLogin decide whether login
 * shows a window. Every method that casts Context to Activity needs an Activity.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.garletor.pay.IPayResult;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;
import com.garletor.xiaobenandroidsdk.BsjSdkExitListener;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.obdelix.game.lib.callback.ObdeLixGameCallback;
import com.obdelix.game.lib.callback.ObdeLixGameExitCallback;
import com.obdelix.game.lib.callback.ObdeLixGameLogoutListener;
import com.obdelix.game.lib.util.SdkTeleUtils;
import com.obdelix.game.lib.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类为对外暴露接口，游戏将直接调用此类，
 * 此类里的每一个方法都是由本sdk提供给游戏使用的api，包括初始化，登陆，支付，结束游戏等。
 */
public class ObdeLixGame {
	// 是否横屏
	public static boolean isLandscape = true;
	
	/**
	 * 是否测试环境
	 */
	public static final boolean isTestUrl = true;
	/**
	 * 支付测试金额
	 */
	public static final int testAmount = 1;
	
	// 信息上报的行为类型
	public static final int SELECTSERVER = 1;
	/**
	 * The action codes continue upward from SELECTSERVER; callers pass one as the action argument,
	 * which submitData forwards unchanged to Util.repUserInfo.
	 */
	public static final int CREATEROLE = 2;
	public static final int ENTERGAME = 3;
	public static final int LEVELCHANGE = 4;
	public static final int EXITGAME = 5;
	
	/**
	 * Set only by the two-argument onCreate; as a static it keeps the listener for as long as the
	 * class stays loaded.
	 */
	private static ObdeLixGameLogoutListener mLogoutListener = null;
	/**
	 * Starts true and is never changed in this class; while it is false, login does nothing at
	 * all.
	 */
	private static boolean isShowLogin = true;
	/**
	 * A one-shot skip flag: when it is true, the next login call clears it and shows no window. It
	 * starts false and nothing in this class sets it.
	 */
	private static boolean isLogoutShowLogin = false;
	
	/**
	 * 初始化，已废弃，只输出日志
	 */
	@Deprecated
	public static void init(Context context) {
		LogUtil.showLog("19you - init()");
		
	}
	
	/**
	 * sdk闪屏页初始化
	 */
	public static void splash(Context context,boolean isLandscape) {
		LogUtil.showLog("19you - splash()");
		// The isLandscape parameter shadows the static field, so the splash never updates the
		// field. The dialog is shown only when LogUtil.isObdeLixGameSplash returns true for this
		// context.
		if(LogUtil.isObdeLixGameSplash(context)){
			LogUtil.showSplashDialog(context,isLandscape,1000L);
		}
	}
	
	/**
	 * 登陆
	 * 作用于游戏进入的时候
	 * 作用于sdk的切换账号
	 */
	public static void login(final Context context, final ObdeLixGameCallback callback) {
		// When the flag is set, this call only resets it, so the call after it runs the normal
		// login path.
		if(isLogoutShowLogin) {
			isLogoutShowLogin = false;
		} else {
			if(isShowLogin) {
				LogUtil.showLog("19you - login()");
				
				// Any login window that is already open is closed first, so a repeat call from
				// changeAccount opens a fresh one.
				XiaobenSdk.closeLoginWindow();
				XiaobenSdk.showLoginWindow((Activity) context, new ILoginResult() {

					@Override
					public void onLoginResult(String uid, String token, int code,
							String msg) {
						// Code 0 means the SDK login succeeded. A null uid skips Util.checkLogin,
						// so the callback gets no result, yet the float button is still shown. Any
						// nonzero code goes to onObdeLixGameFailure.
						if(code == 0) {
							LogUtil.showLog("uid = " + uid);
							
							if (uid != null) {
								Util.checkLogin(context,uid,token,msg,"",callback);
							}
							
							//显示float按钮给  x:0 y:0
							XiaobenSdk.showFloatButton(0, 0);
						} else {
							LogUtil.showLog("登陆失败 = " + msg);
							callback.onObdeLixGameFailure();
						}
						
					}
				});
			} 
		}
	}

	/**
	 * 切换账号，重新走登陆流程
	 */
	public static void changeAccount(final Context context, final ObdeLixGameCallback callback) {
		LogUtil.showLog("19you - changeAccount()");
		
		// Account switching is a plain login call, so the same isLogoutShowLogin and isShowLogin
		// checks decide whether a window appears.
		login(context, callback);
	}
	
	/**
	 * 支付
	 */
	public static void pay(final Context context, final String uid,
			final String orderId, final int amount, final String productId, 
			final String productDesc, final String productName, final String yuanbao, 
			final String vip, final int level, final String partyName, final String roleId,
			final String roleName,final String serverId, final String serverName,
			final String content, final String balance, final String gameName, final ObdeLixGameCallback callback) {
		
		LogUtil.showLogOfPay(uid, orderId, amount, productId, productDesc, productName, yuanbao, vip, level, partyName, roleId, roleName, serverId, serverName, content, balance, gameName);
		// The JSON reply arrives in onObdeLixGameSucess below. A failure or cancel from getPayInfo
		// is passed straight through to the game's callback.
		Util.getPayInfo(context, uid, orderId, amount, productId, productDesc, productName, yuanbao, vip, level, partyName, roleId, roleName, serverId, serverName, content, balance, new ObdeLixGameCallback() {

			@Override
			public void onObdeLixGameSucess(String msg) {
				try {
					JSONObject json = new JSONObject(msg);
					
					int result = json.optInt("result");
					// Only a result of 1 continues; a missing key reads as 0 through optInt and
					// becomes a failure.
					if(1 == result) {
						// swop 为 1 时走网页支付，否则走笨手机sdk支付
						int swop = json.optInt("swop");
						// A missing swop also reads as 0, which selects the XiaobenSdk payment
						// path.
						if(swop == 1) {
							String url = json.optString("url");
							SdkTeleUtils.open19PayWeb(context,url, uid, amount, roleId, roleName, serverId, productName, orderId, gameName, callback);
						} else {
							String callbackUrl = json.optString("callBack");
							String orderId_19 = json.optString("order_id");
							String ch_uid = json.optString("ch_uid");
							
							LogUtil.showLog("orderId_19 = " + orderId_19 + " ch_uid = " + ch_uid + " callbackUrl = " + callbackUrl);
							
							Map<String, String> payinfo = new HashMap<String, String>();
							payinfo.put("gameServerId", serverId);
							payinfo.put("orderId", orderId_19);
							// The amount is divided by 100.0 before it is sent, so 600 becomes
							// "6.0" and 1 becomes "0.01".
							payinfo.put("amount", amount/100.0 + "");
							payinfo.put("productName", productName);
							payinfo.put("gameServerName", serverName);
							payinfo.put("userGrade", level + "");
							payinfo.put("userRole", roleName);
							// The occupation is the same fixed text for every payment; no role
							// data is used for it.
							payinfo.put("occupation", "战士");
							
							XiaobenSdk.closePayWindow();
							XiaobenSdk.pay((Activity) context, payinfo, new IPayResult() {

								@Override
								public void onPayResult(String orderid,
										String payOrderSeq, int resultCode,
										String message) {

									LogUtil.showLog("message =" + message);
									LogUtil.showLog("code =" + resultCode);
									// The cancel-message check comes first, so a "取消支付" message
									// with code 0 still counts as failure. A cancel is reported
									// through onObdeLixGameFailure, not onObdeLixGameCancel. Code
									// 0 is success and every other code is failure.
									if((message != null && message.equals("取消支付")) || resultCode == 1) {
										LogUtil.showLogError("笨手机 支付失败");
										callback.onObdeLixGameFailure();
									}else if (resultCode == 0) {
										LogUtil.showLog("笨手机 支付成功");
										callback.onObdeLixGameSucess("支付成功");
									}else {
										LogUtil.showLogError("笨手机 支付失败");
										callback.onObdeLixGameFailure();
									} 
								}

							});
						}
					} else {
						callback.onObdeLixGameFailure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onObdeLixGameFailure();
				}
			}

			@Override
			public void onObdeLixGameFailure() {
				callback.onObdeLixGameFailure();
			}

			@Override
			public void onObdeLixGameCancel() {
				callback.onObdeLixGameCancel();
			}
		});
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame(final Context context,final ObdeLixGameExitCallback callback) {
		LogUtil.showLog("19you - exitGame()");
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        XiaobenSdk.exitSDK((Activity) context, new BsjSdkExitListener() {
					
					@Override
					public void onExit(boolean confirmed) {
						// An exit that is not confirmed does nothing and the game callback is not
						// called. A confirmed exit finishes the activity only when
						// LogUtil.isFinish allows it, then always calls callback.exitGame.
						if(confirmed) {
                           if(LogUtil.isFinish(context)){
                        	   ((Activity) context).finish();
                           }
                           callback.exitGame();
						}
						
					}
				});
			}
		});
	}
	
	/**
	 * <p>选服时信息上报
	 * 统计方法，上报玩家所在服ID,服名,action.action:
	 * <p>1.选择游戏区(服务器) selectServer <p>2.创建角色 createRole <p>3.进入游戏 enterGame <p>4.玩家升级 LevelChange <p>5.源游戏退出
	 */
	public static void selectServer(Context context, String uid, String serviceid, String serviceName, String gameName,
			int action) {
		LogUtil.showLog("19you - selectServer()");
		// Role fields are filled with the literal string "NULL" and both times with 0. The
		// gameName argument is not passed on; "NULL" goes in its place.
		submitData(context, uid, serviceid, serviceName, "NULL", "NULL", "NULL", "NULL", "NULL", "NULL",
				"NULL", "NULL", action, 0L, 0L);
	}
	
	 /**
     * <p>创建角色时信息上报
     * 统计方法，上报玩家个人信息
     */
    public static void createRole(Context context, String uid, String serviceid, String serviceName,
    		String roleId, String roleName, String level, String partyName, String gameName,
    		String roleType, String vip, String gamemoney, int action, long roleCTime, long rolechangeTime) {
    	LogUtil.showLog("19you - createRole()");
    	
    	// createRole, enterGame, levelChange and the reporting exitGame all pass their arguments
    	// through unchanged. The action code comes from the caller and is not fixed by the method
    	// name.
    	submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType,
    	        vip, gamemoney, action, roleCTime, rolechangeTime);
    }
    
    /**
     * <p>进入游戏时信息上报
     * 统计方法，上报玩家个人信息
     */
    public static void enterGame(Context context, String uid, String serviceid, String serviceName,
    		String roleId, String roleName, String level, String partyName, String gameName,
    		String roleType, String vip, String gamemoney, int action, long roleCTime, long rolechangeTime) {
    	LogUtil.showLog("19you - enterGame()");
    	
    	submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType,
                vip, gamemoney, action, roleCTime, rolechangeTime);
    }
    
    /**
     * <p>玩家升级信息上报
     * 统计方法，上报玩家个人信息
     */
    public static void levelChange(Context context, String uid, String serviceid, String serviceName,
    		String roleId, String roleName, String level, String partyName, String gameName,
    		String roleType, String vip, String gamemoney, int action, long roleCTime, long rolechangeTime) {
    	LogUtil.showLog("19you - levelChange()");
    	
    	submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType,
                vip, gamemoney, action, roleCTime, rolechangeTime);
    }
    
    /**
     * <p>退出游戏信息上报
     * 统计方法，上报玩家个人信息
     */
    public static void exitGame(Context context, String uid, String serviceid, String serviceName,
    		String roleId, String roleName, String level, String partyName, String gameName,
    		String roleType, String vip, String gamemoney, int action, long roleCTime, long rolechangeTime) {
    	// This overload only reports statistics; it shows no exit dialog and does not finish the
    	// activity.
    	LogUtil.showLog("19you - exitGame()");
    	
    	submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType,
                vip, gamemoney, action, roleCTime, rolechangeTime);
    }
    
    private static void submitData(Context context, String uid, String serviceid, String serviceName,
    		String roleId, String roleName, String level, String partyName, String gameName,
    		String roleType, String vip, String gamemoney, int action, long roleCTime, long rolechangeTime) {
    	
    	// Every field is logged, but Util.repUserInfo does not receive gameName, roleType, vip or
    	// gamemoney.
    	LogUtil.showLogOfSubmitData(uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip, gamemoney, action, roleCTime, rolechangeTime);
    	Util.repUserInfo(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, roleCTime, rolechangeTime, action);
    }
    
    /**
     * 游戏生命周期方法，初始化sdk并创建悬浮按钮
     */
	public static void onCreate(Context context) {
        LogUtil.showLog("19you - onCreate()");
        
        Util.init(context);
        
        // isLandscape is only ever cleared here and never set back to true. An orientation other
        // than SCREEN_ORIENTATION_PORTRAIT, such as an unspecified one, leaves it true.
        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        	isLandscape = false;
        }
        
        // Util is initialised before the SDK, and the float button is created only after
        // XiaobenSdk.init. login later shows this button.
        XiaobenSdk.init(context);
        XiaobenSdk.createFloatButton((Activity) context, new BsjFloatWindowCallbackListener() {

			// The open and close events of the float window are not used.
			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}
		});
    }
    
    /**
     * 带登出监听的初始化
     */
    public static void onCreate(Context context,ObdeLixGameLogoutListener listener) {
        LogUtil.showLog("19you - onCreate new()");
        
        // The listener is stored before onCreate runs, so it is in place when initialisation
        // starts.
        mLogoutListener = listener;
        onCreate(context);
    }

    /**
     * This hook and each lifecycle hook after it, through onActivityResult, only writes a log line
     * and does no SDK work.
     */
    public static void onStart(Context context) {
        LogUtil.showLog("19you - onStart()");
        
    }
    
    public static void onResume(Context context) {
        LogUtil.showLog("19you - onResume()");
        
    }

    public static void onPause(Context context) {
        LogUtil.showLog("19you - onPause()");
        
    }

    public static void onStop(Context context) {
        LogUtil.showLog("19you - onStop()");
    }
    
    public static void onRestart(Context context) {
        LogUtil.showLog("19you - onRestart()");
        
    }

    public static void onDestroy(Context context) {
        LogUtil.showLog("19you - onDestroy()");
        
    }
    
    /**
     * Unlike the other hooks, this one takes the Intent before the Context.
     */
    public static void onNewIntent(Intent newIntent,Context context) {
        LogUtil.showLog("19you - onNewIntent()");
        
    }
    
    public static void onBackPressed(Context context) {
        LogUtil.showLog("19you - onBackPressed()");
        
    }

    public static void onActivityResult(Context context,int requestCode, int resultCode, Intent data) {
        LogUtil.showLog("19you - onActivityResult()");
        
    }
}
