/*
 * Read-only profile reply with no setters, so it is filled by deserialisation. A missing String
 * field stays null, but a missing sex stays 0, which cannot be told apart from a sent 0.
 */
package com.ixmebex.login.entity;

/**
 * 微信 sns/userinfo 接口返回
 */
public class WXUserInfoBean {
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String province;
    private String city;
    private String country;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
