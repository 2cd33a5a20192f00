/*
 * Adds a typed data payload; subclasses fix T to their body class.
 */
package com.garletor.net.message;

/**
 * 带数据的返回报文，数据在 data 中
 */
public class MsgBaseT<T> extends MsgBase {
    private T data;

    public T getData() {
        return data;
    }
}
