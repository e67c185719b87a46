package com.ixmebex.analytics.network.entity;

/**
 * Common server response: a result code, a message and the payload.
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
