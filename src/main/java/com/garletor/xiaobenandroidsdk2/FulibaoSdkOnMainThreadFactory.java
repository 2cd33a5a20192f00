/*
 * Picks the ISdkInterface by type: exactly "Plugin" (case-sensitive) gives PluginSdkInterfaceImpl,
 * any other non-empty string gives WebSdkInterfaceImpl, and null or empty logs an error and
 * returns null, which callers must check.
 */
package com.garletor.xiaobenandroidsdk2;

import android.util.Log;

import com.ipaynow.plugin.utils.StringUtils;

public abstract class FulibaoSdkOnMainThreadFactory {
    public static ISdkInterface create(String type) {
        ISdkInterface sdkInterface = null;
        if (StringUtils.isEmpty(type)) {
            Log.e("invokInterface", "构建接口实现失败，传入的flag为空");
        } else {
            if (type.equals("Plugin")) {
                sdkInterface = new PluginSdkInterfaceImpl();
            } else {
                sdkInterface = new WebSdkInterfaceImpl();
            }
        }
        return sdkInterface;
    }
}
