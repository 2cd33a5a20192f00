/*
 * Callback that receives an extracted SMS verification code.
 */
package com.garletor.callback;

public interface VerifyCodeListener {
    void setVerifyCode(String verifyCode);
}
