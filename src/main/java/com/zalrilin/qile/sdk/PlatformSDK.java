/*
 * Connects the game's abstract platform layer to the ObdeLixGame SDK: each override runs the
 * superclass step first, then makes the matching ObdeLixGame call with the activity held in
 * BaseKot.baseKot. Login and account switching read a JSON reply and, only when result is 1, store
 * uid and session_id as sdkOpenid and sdkToken and save them. Role reports need the role's
 * creation time from the central server. sdkUploadThread fetches and caches that time in static
 * fields before sdkUploadData sends the report matching the type.
 */
package com.zalrilin.qile.sdk;

import android.content.Intent;

import com.app.yjy.game.ObdeLixGame;
import com.obdelix.game.lib.callback.ObdeLixGameCallback;
import com.obdelix.game.lib.callback.ObdeLixGameExitCallback;
import com.obdelix.game.lib.callback.ObdeLixGameLogoutListener;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.activity.Splash;
import com.zalrilin.qile.dialog.BackgroundDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ObdeLixGame SDK调用入口
 */
public class PlatformSDK extends AbsPlatformSDK {
	private static String TAG = "PlatformSDK";
	/**
	 * Role creation time as returned by the server. It is parsed with Long.parseLong, so it must
	 * be a whole number.
	 */
	private static String createTime; // 创建角色时时间戳
	/**
	 * Key of the form serverId_roleId, compared in sdkUploadThread to decide whether the cached
	 * time still applies.
	 */
	private static String createTimeRole; // createTime所属的区服与角色
	private static boolean loginSign; // 登录成功后置为true
	/**
	 * Built once when this class is first loaded, so PlatformApplication.onCreate must have set
	 * app_server_ip before any use of PlatformSDK.
	 */
	private static final String roleLink = PlatformApplication.app_server_ip + "/service/role_info"; // 获取服务器角色链接
	
	@Override
	public void init() {
		super.init();
		// A logout on the SDK side is handed to the superclass's returnLogin.
		ObdeLixGame.onCreate(BaseKot.baseKot, new ObdeLixGameLogoutListener() {
			
			@Override
			public void onLogoutSuccess() {
				returnLogin();
			}
		});
	}
	
	@Override
	public void login(boolean isFast) {
		super.login(isFast);
		// All three outcomes close the background dialog, so it does not stay on screen after a
		// failed or cancelled login.
		ObdeLixGame.login(BaseKot.baseKot, new ObdeLixGameCallback() {
			
			@Override
			public void onObdeLixGameSucess(String msg) {
				LogUtil.i(TAG, "登录成功msg = " + msg);
				
				BackgroundDialog.stopBackgroundDialog();
				
				try {
					JSONObject json = new JSONObject(msg);
					int result = json.optInt("result");
					// A missing or non-numeric result reads as 0 under optInt, so only an explicit
					// 1 replaces the stored credentials. sdkTimeStamp is saved as already held,
					// not taken from this reply.
					if (1 == result) {
						sdkOpenid = json.optString("uid");
						sdkToken = json.optString("session_id");
						
						saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
						loginSign = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onObdeLixGameFailure() {
				LogUtil.i(TAG, "登录失败");
				BackgroundDialog.stopBackgroundDialog();
			}
			
			@Override
			public void onObdeLixGameCancel() {
				LogUtil.i(TAG, "登录取消");
				BackgroundDialog.stopBackgroundDialog();
			}
		});
	}
	
	@Override
	public void recharge(String changeCoins) {
		super.recharge(changeCoins);
		// Stays up until one of the three pay callbacks closes it.
		LoadingDialog.showLoadingDialog(BaseKot.baseKot);
		// 订单号规则
		// 分区_账号_渠道_时间戳_RMB
		m_order = m_serverId+"_"+sdkOpenid+"_"+m_channel+"_"+System.currentTimeMillis()+"_"+m_storePrice;
		m_extra = m_order;
		//支付参数
		ObdeLixGame.pay(BaseKot.baseKot, sdkOpenid, m_order, 
				Integer.parseInt(m_storePrice)*100, m_storePrice, m_storeName, m_storeName, "元宝", 
				m_roleVip, Integer.parseInt(m_roleLevel), "无", m_roleId, m_roleName, 
				m_serverId, m_serverName, m_extra, m_own_gem, 
				GetResource.getResourceString(BaseKot.baseKot, "app_name"), new ObdeLixGameCallback() {
					
					@Override
					public void onObdeLixGameSucess(String result) {
						LogUtil.i(TAG, "支付成功result = " + result);
						LoadingDialog.stopLoadingDialog();
					}
					
					@Override
					public void onObdeLixGameFailure() {
						LogUtil.i(TAG, "支付失败");
						LoadingDialog.stopLoadingDialog();
					}
					
					@Override
					public void onObdeLixGameCancel() {
						LogUtil.i(TAG, "支付取消");
						LoadingDialog.stopLoadingDialog();
					}
				});
	}
	
	@Override
	public boolean userCenter() {
		return true;
	}
	
	/**换账号*/
	@Override
	public void changeAccount() {
		super.changeAccount();
		// Handles the reply the same way as login, but closes no dialog and leaves loginSign
		// unchanged.
		ObdeLixGame.changeAccount(BaseKot.baseKot, new ObdeLixGameCallback() {
			
			@Override
			public void onObdeLixGameSucess(String msg) {
				LogUtil.i(TAG, "切换账号成功msg = " + msg);
				try {
					JSONObject json = new JSONObject(msg);
					int result = json.optInt("result");
					if (1 == result) {
						sdkOpenid = json.optString("uid");
						sdkToken = json.optString("session_id");
						
						saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onObdeLixGameFailure() {
				LogUtil.i(TAG, "切换账号失败");
			}
			
			@Override
			public void onObdeLixGameCancel() {
				LogUtil.i(TAG, "切换账号取消");
			}
		});
	}
	
	
	
	@Override
	public boolean showPlatformExit() {
		return true;
	}
	
	/**游戏退出*/
	@Override
	public void showPlatformExitView() {
		super.showPlatformExitView();
		// The exit callback finishes the splash and game activities, then ends the process.
		// Splash.splash must not be null at that point.
		ObdeLixGame.exitGame(BaseKot.baseKot, new ObdeLixGameExitCallback() {
			
			@Override
			public void exitGame() { //生命周期到底的结束接口
				Splash.splash.finish(); //开屏界面finish
				BaseKot.baseKot.finish(); //游戏当前界面finish
				System.exit(0);
			}
		});
	}

	/**activity生命周期监听----onPause*/
	@Override
	public void onPause() {
		super.onPause();
		ObdeLixGame.onPause(BaseKot.baseKot);
	}

	/**activity生命周期监听----onResume*/
	@Override
	public void onResume() {
		super.onResume();
		ObdeLixGame.onResume(BaseKot.baseKot);
	}

	/**activity生命周期监听----onStart*/
	@Override
	public void onStart() {
		super.onStart();
		ObdeLixGame.onStart(BaseKot.baseKot);
	}

	/**activity生命周期监听----onStop*/
	@Override
	public void onStop() {
		super.onStop();
		ObdeLixGame.onStop(BaseKot.baseKot);
	}

	/**activity生命周期监听----onNewIntent*/
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ObdeLixGame.onNewIntent(intent, BaseKot.baseKot);
	}

	/**activity生命周期监听----onRestart*/
	@Override
	public void onRestart() {
		super.onRestart();
		ObdeLixGame.onRestart(BaseKot.baseKot);
	}

	/**activity生命周期监听----onBackPressed*/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ObdeLixGame.onBackPressed(BaseKot.baseKot);
	}

	/**activity生命周期监听----onDestroy*/
	@Override
	public void onDestroy() {
		super.onDestroy();
		ObdeLixGame.onDestroy(BaseKot.baseKot);
		// Runs after ObdeLixGame.onDestroy, so the SDK sees the destroy event before the process
		// ends.
		System.exit(0);
	}
	
	/**activity生命周期监听----onActivityResult*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ObdeLixGame.onActivityResult(BaseKot.baseKot, requestCode, resultCode, data);
	}
	
	/**角色上报*/
	@Override
	public void uploadGameData(int gameDataType) {
		super.uploadGameData(gameDataType);
		// The report may run later on a pool thread when the creation time has to be fetched
		// first.
		sdkUploadThread(gameDataType);
	}
	
	
	
	/*************************独立sdk上传中心服务器线程**********************************/
	private void sdkUploadThread(final int uploadType) {
		// createTime is cached for the server and role it was fetched for. The first upload of a
		// role fetches it on a pool thread and uploads from that thread. If the response is empty
		// or has no create_time, nothing is uploaded and the next call fetches again.
		final String role = m_serverId + "_" + m_roleId;
		// Example: server 3 and role 1001 give the key 3_1001. A later call with role 1002 misses
		// the cache and fetches again.
		if (IsEmtry.isEmtry(createTime) || !role.equals(createTimeRole)) {
			// The HTTP request blocks, so it runs on a pool thread. In that case sdkUploadData
			// also runs on that thread rather than the caller's.
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				@Override
				public void run() {
					// 获取角色服务器
					String getRoleURL = roleLink+"?server_id="+m_serverId+"&pid="+m_roleId;
					HttpManager manager = new HttpManager(BaseKot.baseKot);
					String result = manager.httpGET(getRoleURL);
					LogUtil.i(TAG, "获取服务器角色result = " + result);
					if (!IsEmtry.isEmtry(result)) {
						try {
							JSONObject json = new JSONObject(result);
							createTime = json.getString("create_time");
							// Set only after createTime is read, so a failed parse leaves the old
							// key and the next call retries.
							createTimeRole = role;
							sdkUploadData(uploadType);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			sdkUploadData(uploadType);
		}
	}
	
	
	/**数据上传
	 * @param uploadType    上传类型*/
	private void sdkUploadData(int uploadType) {
		// Only types 1, 2, 3 and 6 send a report, and any other type is ignored. Every case passes
		// the same role fields, the creation time parsed from createTime, and the current time in
		// seconds (milliseconds divided by 1000).
		switch (uploadType) {
		case 1: //创建角色
			ObdeLixGame.createRole(BaseKot.baseKot, sdkOpenid, m_serverId, m_serverName, m_roleId, m_roleName, 
					m_roleLevel, "无", GetResource.getResourceString(BaseKot.baseKot, "app_name"), "无", m_roleVip, m_own_gem, 
					ObdeLixGame.CREATEROLE, Long.parseLong(createTime), System.currentTimeMillis()/1000);
			break;
			
		case 2: //进入游戏
			ObdeLixGame.enterGame(BaseKot.baseKot, sdkOpenid, m_serverId, m_serverName, m_roleId, m_roleName, 
					m_roleLevel, "无", GetResource.getResourceString(BaseKot.baseKot, "app_name"), "无", m_roleVip, m_own_gem, 
					ObdeLixGame.ENTERGAME, Long.parseLong(createTime), System.currentTimeMillis()/1000);
			break;
			
		case 3: //角色等级提升
			ObdeLixGame.levelChange(BaseKot.baseKot, sdkOpenid, m_serverId, m_serverName, m_roleId, m_roleName, 
					m_roleLevel, "无", GetResource.getResourceString(BaseKot.baseKot, "app_name"), "无", m_roleVip, m_own_gem,
					ObdeLixGame.LEVELCHANGE, Long.parseLong(createTime), System.currentTimeMillis()/1000);
			break;
			
		case 6: //角色退出
			ObdeLixGame.exitGame(BaseKot.baseKot, sdkOpenid, m_serverId, m_serverName, m_roleId, m_roleName, 
					m_roleLevel, "无", GetResource.getResourceString(BaseKot.baseKot, "app_name"), "无", m_roleVip, m_own_gem,
					ObdeLixGame.EXITGAME, Long.parseLong(createTime), System.currentTimeMillis()/1000);
			break;

		default:
			break;
		}
	}
	
}
