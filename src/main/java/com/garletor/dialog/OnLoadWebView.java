/*
 * Page-load callbacks for BaseDialog, which reports success with 1.
 */
package com.garletor.dialog;

public interface OnLoadWebView {
    void onLoadWebViewSuccess(int isSuccess);
    void onLoadWebViewFailed(int isFailed,String error);
}
