package com.garletor.dialog;

public interface OnLoadWebView {
    void OnloadWebViewSuccess(int isSuccess);
    void OnladWevViewFaild(int isFaild,String error);
}
