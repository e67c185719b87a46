// Stand-in for the QQ SDK class com.tencent.connect.auth.QQToken: holds the QQ app id and the signed-in session (openid, access token, expiry).
package com.tencent.connect.auth;

public class QQToken {
    private String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    /**
     * token 和 openId 均已设置
     */
    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && openId != null && openId.length() > 0;
    }

    /**
     * 清除登录态
     */
    public void clear() {
        openId = null;
        accessToken = null;
        expiresIn = null;
    }
}
