/*
 * Reports whether ConnectivityManager has an active network and marks it available.
 */
package com.garletor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 *
 */
public final class NetworkUtils {

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return true网络可用 false网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        } catch (Exception ex) {
            // Any exception, for example from a null system service, is logged and counts as
            // connected.
            ex.printStackTrace();
            return true;
        }
        // No active network at all gives false.
        return false;
    }
}
