/*
 * Holds the current activity in a static field and starts or stops the floating windows through
 * FloatWindowManager, which reads that activity back through getActivity. Both start and stop only
 * log and return while no activity is set, so setActivity must come first. Exceptions raised while
 * creating or dismissing windows are caught and printed instead of being passed on.
 */
package com.garletor.b.service;

import android.app.Activity;
import android.util.Log;

import com.garletor.b.control.FloatWindowManager;

/**
 * FloatController 是浮动窗控制器，主要用来存储当前的activity
 */
public class FloatController {

    private static String tag = FloatController.class.getName();

    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        FloatController.activity = activity;
    }

    /**
     * start开启控制器，通过Activity创建相应的小窗口
     */
    public static void start(int x, int y) {
        if (null == activity) {
            Log.e(tag, "sActivity is null");
            return;
        }
        // Clears both windows before creating the new one. stop passes false, so closing the big
        // window does not also reopen a small window at the saved position.
        stop();
        try {
            FloatWindowManager.createSmallWindow(x, y);
            Log.e("MainService", "start ......");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止控制器，关闭已存在的大窗口和小窗口
     */
    public static void stop() {
        if (null == activity) {
            Log.e(tag, "sActivity is null");
            return;
        }
        try {
            FloatWindowManager.dismissBigWindow(false);
            FloatWindowManager.dismissSmallWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
