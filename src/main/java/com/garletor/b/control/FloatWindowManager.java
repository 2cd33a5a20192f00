/*
 * Keeps at most one small and one big floating window in static fields and builds them on the
 * activity held by FloatController. Each create call first dismisses the existing window of that
 * kind, so calling it again replaces the window. The small window reopens at the position
 * SmallFloatWindow last saved. The flag passed when dismissing the big window decides whether that
 * window brings the small one back as it closes.
 */
package com.garletor.b.control;

import android.app.Activity;
import android.util.Log;

import com.garletor.b.service.FloatController;
import com.garletor.b.window.BigFloatWindow;
import com.garletor.b.window.SmallFloatWindow;

/**
 * FloatWindowManager 用于控制浮动窗口显示
 */
public final class FloatWindowManager {

    /**
     * Set by createSmallWindow and set back to null only by dismissSmallWindow.
     */
    private static SmallFloatWindow smallWindow;

    private static BigFloatWindow bigWindow;

    public static void showSmallWindow() {
        // Reuses the static position that SmallFloatWindow updates on each touch release, so the
        // reopened icon appears where it was last left.
        FloatWindowManager.createSmallWindow(SmallFloatWindow.getSavedX(), SmallFloatWindow
                .getSavedY());
    }

    /**
     * 通过指定的x,y坐标创建小窗口，若已存在小窗口，则将已存在的小窗口删除
     */
    public static void createSmallWindow(int x, int y) {
        Activity activity = FloatController.getActivity();
        // Without this step the old popup would stay on screen with no reference left here to
        // close it.
        dismissSmallWindow();
        smallWindow = new SmallFloatWindow(activity, x, y);
        Log.e("MyWindowManager", " public static void createSmallWindow(int x, int y) ");
        Log.e("MyWindowManager", "" + smallWindow);
    }

    /**
     * 删除已存在的小窗口
     */
    public static void dismissSmallWindow() {
        if (smallWindow != null) {
            smallWindow.dismiss();
            smallWindow = null;
        }
    }

    /**
     * 创建大窗口
     */
    public static void createBigWindow() {
        Activity activity = FloatController.getActivity();
        dismissBigWindow(true);
        bigWindow = new BigFloatWindow(activity);
    }

    /**
     * 隐藏大窗口
     */
    public static void hideBigWindow() {
        dismissBigWindow(true);
    }

    /**
     * 删除已存在的大窗口
     */
    public static void dismissBigWindow(boolean dismissAutoHide) {
        if (bigWindow != null) {
            // Must be set before dismiss, because BigFloatWindow.onDismiss reads it while the
            // popup closes: true brings the small window back, false leaves the screen empty.
            bigWindow.setDismissAutoHide(dismissAutoHide);
            bigWindow.dismiss();
            bigWindow = null;
        }
    }
}
