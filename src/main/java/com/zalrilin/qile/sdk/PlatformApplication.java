/*
 * Runs the app's startup work on launch: it initializes the SDK text settings, installs the crash
 * handler, starts the push service and registers the alarm receiver, then loads
 * twzw_public.properties from assets. The properties become listConfig, which getParam searches to
 * fill the static logo_style and app_server_ip. A blank server address falls back to a built-in
 * default before the first-entry record is uploaded.
 */
package com.zalrilin.qile.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.app.yjy.game.ObdeLixGameApplication;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.service.PushService;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/** 
 * 应用入口, 初始化日志收集、推送及配置参数
 */

public class PlatformApplication extends ObdeLixGameApplication {
	private static final String TAG = "PlatformApplication";	//输出日志TAG
	public static String logo_style;
	/**
	 * Static so other classes can read it without the Application instance. PlatformSDK builds its
	 * role lookup address from it when that class loads, so it must already be set by then.
	 */
	public static String app_server_ip;
	/**
	 * Stays null if the properties file cannot be opened or parsed, and getParam then returns an
	 * empty string for every key.
	 */
	public List<Map<String, String>> listConfig;
	/** 
	 * 重写onCreate()方法 
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		/**初始化SDKtxt**/
		ReadFileSDKTxt.readSDKTxt(getApplicationContext());
		/**提前执行日志收集服务**/
		CrashHandler.getInstance().init(getApplicationContext());
		/** 启动推送服务 **/
		PushService.startPushService(getApplicationContext());
		/** 注册推送 **/
		AlarmReceiver.registAlarmReceiver(getApplicationContext());
		// Must run before the getParam calls below, which search the list it builds.
		getSDKconfig(this);
		logo_style = getParam("app_logo_style");
		app_server_ip = getParam("app_server_ip");
		if (IsEmtry.isEmtry(app_server_ip)) {
			app_server_ip = "http://center.game.example";
		}
		UploadUserData.getInstance(this).firstEnter();
	}

	// 获取进程号对应的进程名
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/** 
	 * 读取assets中的twzw_public.properties配置
	 */
	public void getSDKconfig(Context context) {
		BufferedInputStream bis = null;
		try {
			AssetManager assetManager = context.getAssets();
			bis = new BufferedInputStream(assetManager.open("twzw_public.properties"));
			Properties properties = new Properties();
			properties.load(bis);
			Set<Entry<Object, Object>> entries = properties.entrySet();
			Iterator<Entry<Object, Object>> iterator = entries.iterator();
			// Each property becomes its own one-entry map. The list order follows the Properties
			// hash iteration, not the order of lines in the file. A key repeated in the file
			// appears once, with its last value.
			listConfig = new ArrayList<Map<String, String>>();
			while (iterator.hasNext()) {
				Entry<Object, Object> e = iterator.next();
				// The casts hold because Properties.load stores keys and values as Strings.
				String key = (String)e.getKey();
				String value = (String)e.getValue();
				Map<String, String> map = new HashMap<String, String>();
				map.put(key, value);
				listConfig.add(map);
				LogUtil.i("CrashApplication", "读取配置文件twzw_public.properties数据:"+key+"="+value);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			Log.i("CrashApplication", "读取配置文件twzw_public.properties数据异常");
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	/**
	 * 按key读取配置参数, 未找到时返回空字符串
	 * @param key
	 * @return
	 */
	public String getParam(String key) {
		// Returned unchanged when listConfig is null or no map holds the key.
		String param = "";
		if (listConfig != null) {
			for (int i = 0; i < listConfig.size(); i++) {
				// Linear scan over the single-entry maps; since keys are unique, the first hit is
				// the only one.
				if (listConfig.get(i).containsKey(key)) {
					param = listConfig.get(i).get(key);
					LogUtil.i("CrashApplication", "sdk param : "+key+" = "+param);
					break;
				}
			}
		}
		LogUtil.i("CrashApplication", "getParam读取配置参数 ："+key+" = "+param);
		return param;
	}
}
