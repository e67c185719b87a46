/*
 * Gets a UserInfo on success, or a String code and message on failure.
 */
package com.ixmebex.login.listeners;

import com.ixmebex.login.entity.UserInfo;

/**
 * 登录结果回调
 */
public interface LoginCallBack {
    void onSuccess(UserInfo userInfo);

    void onError(String code, String msg);
}
