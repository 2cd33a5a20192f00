/*
 * Base of every server response.
 */
package com.garletor.net.message;

import java.io.Serializable;

/**
 * 服务端返回报文：code 为 0 表示成功，message 为提示信息
 */
public class MsgBase implements Serializable {
    /**
     * Starts at -1 so a response that never sets code is not treated as success.
     */
    private int code = -1;
    private String message;

    public boolean isSucceed() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
