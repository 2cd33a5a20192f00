/*
 * Returns the installed app's versionCode from PackageManager, or 0 when the package lookup fails.
 * Logs the package name and any failure.
 */
package com.garletor.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 获取版本号
 *
 */
public final class VersionUtils {
    /**
     * 获取当前版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            Log.e("versionCode", "PackegeName:" + context.getPackageName());
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Logs a fixed message followed by the exception text.
            Log.e("versionCode", "\u83b7\u5f97\u7248\u672c\u53f7\u5f02\u5e38" + e.getMessage());
            e.printStackTrace();
        }
        // 0 signals failure, and checkUpdate then treats any positive offered code as newer.
        return versionCode;
    }
}
