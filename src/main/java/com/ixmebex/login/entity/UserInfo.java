/*
 * Plain mutable bean for a logged-in user: provider ids and a token, profile text such as
 * nickname, avatar and location, and resultData as an unparsed String. Nothing is validated or
 * defaulted, so each getter returns null until its setter runs; LoginCallBack.onSuccess delivers
 * one of these to the caller.
 */
package com.ixmebex.login.entity;

/**
 * 登录用户信息（微信/QQ），resultData 为后台登录接口返回的自定义数据（json）
 */
public class UserInfo {
    private String openid;
    private String accessToken;
    private String unionid;
    private String nickname;
    /**
     * Kept as a String, whereas WXUserInfoBean carries sex as an int, so copying from that bean
     * needs a conversion.
     */
    private String gender;
    private String avatar;
    private String province;
    private String city;
    private String country;
    /**
     * Stays raw text; callers parse it themselves into whatever type they expect.
     */
    private String resultData;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
