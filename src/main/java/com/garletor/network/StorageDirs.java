/*
 * Chooses a directory path for downloads: the public Downloads directory first, then the app's
 * external cache, then its internal cache. It returns the first non-null absolute path, or null.
 */
package com.garletor.network;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储文件夹获取器
 *
 */
public final class StorageDirs {
    private static String cachedDir = null;

    /**
     * 获取存储文件夹，优先使用公共下载目录，其次为外部缓存目录和内部缓存目录
     *
     * @param context 上下文
     * @return 存储文件夹路径
     */
    public static String getStorageDir(Context context) {
        String targetDir = null;
        // Needs no context, so this choice wins whenever the platform returns a directory, even
        // when context is null.
        File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DOWNLOADS);

        if (publicDownloadDir != null) {
            targetDir = publicDownloadDir.getAbsolutePath();
        }
        if (targetDir == null) {
            File saveToDstFile = null;
            // With a null context both cache fallbacks are skipped.
            if (null != context) {
                saveToDstFile = context.getExternalCacheDir();
                if (saveToDstFile != null) {
                    targetDir = saveToDstFile.getAbsolutePath();
                }
                if (targetDir == null) {
                    saveToDstFile = context.getCacheDir();
                    if (saveToDstFile != null) {
                        targetDir = saveToDstFile.getAbsolutePath();
                    }
                }
            }
        }
        // May be null when every source is unavailable.
        return targetDir;
    }
}
