/*
 * Success passes a single String; failure passes a String code and message.
 */
package com.ixmebex.login.listeners;

/**
 * 注销结果回调，data 为后台返回的数据（json）
 */
public interface LoginOutCallBack {
    void onSuccess(String data);

    void onError(String code, String msg);
}
