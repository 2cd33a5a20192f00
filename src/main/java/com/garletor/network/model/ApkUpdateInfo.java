/*
 * Plain holder describing a newer installable package: version name and number, download address,
 * release notes and update type text. versionCode is a primitive and reads 0 until setVersionCode
 * runs, while the string fields read null until set.
 */
package com.garletor.network.model;

/**
 * 新版本安装包信息，updateType 为 "force" 时强制更新，"recommend" 时推荐更新
 */
public final class ApkUpdateInfo {
    private String versionName;
    private int versionCode;
    private String downloadUrl;
    private String description;
    private String updateType;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateType() {
        return updateType;
    }
}
