package com.alipay.sdk.util;

/**
 * Stand-in, not Alipay's SDK: the answer of PayTask.h5Pay, its result code and the page to return to.
 */
public class H5PayResultModel {
    /**
     * Alipay's getResultCode is missing here.
     */
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
