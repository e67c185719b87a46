/*
 * Read-only token reply with no setters, so it is filled by deserialisation; errcode is a String
 * here, and any field missing from the reply stays null.
 */
package com.ixmebex.login.entity;

/**
 * 微信 sns/oauth2/access_token 接口返回
 */
public class WXTokenBean {
    private String access_token;
    private String openid;
    private String errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
