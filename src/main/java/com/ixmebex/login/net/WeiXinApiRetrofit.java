/*
 * Singleton client for two OAuth calls: exchanging an authorization code for an access token and
 * openid, then fetching the profile with them. The API object is rebuilt whenever the public
 * static baseUrl no longer equals the URL it was built from, so assigning baseUrl repoints later
 * requests.
 */
package com.ixmebex.login.net;

import com.ixmebex.libs.netlib.retrofit.RetrofitBuilder;
import com.ixmebex.login.entity.WXTokenBean;
import com.ixmebex.login.entity.WXUserInfoBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微信开放平台接口
 */
public class WeiXinApiRetrofit {
    /**
     * A new value takes effect on the next getApi call; Observables already returned keep the old
     * address.
     */
    public static String baseUrl = "https://api.weixin.qq.com/";

    private WeiXinApi api;
    //创建 api 时使用的 baseUrl
    private String apiBaseUrl;

    private interface WeiXinApi {
        @GET("sns/oauth2/access_token")
        Observable<WXTokenBean> getAccessToken(@Query("appid") String appId,
                                               @Query("secret") String secret,
                                               @Query("code") String code,
                                               @Query("grant_type") String grantType);

        @GET("sns/userinfo")
        Observable<WXUserInfoBean> getUserInfo(@Query("access_token") String accessToken,
                                               @Query("openid") String openId);
    }

    private static class Holder {
        private static final WeiXinApiRetrofit instance = new WeiXinApiRetrofit();
    }

    public static WeiXinApiRetrofit getInstance() {
        return Holder.instance;
    }

    private WeiXinApiRetrofit() {
    }

    /**
     * 首次使用或 baseUrl 变化时重新创建
     */
    private synchronized WeiXinApi getApi() {
        // Read once so that the comparison and the build use the same value even if another thread
        // reassigns baseUrl.
        String url = baseUrl;
        if (!url.equals(apiBaseUrl)) {
            api = new RetrofitBuilder().setBaseUrl(url).build().create(WeiXinApi.class);
            apiBaseUrl = url;
        }
        return api;
    }

    /**
     * 通过 code 获取 access_token
     */
    public Observable<WXTokenBean> getWXAccessToken(String appId, String secret, String code) {
        // grant_type is fixed, and nothing is sent until the returned Observable is subscribed.
        return getApi().getAccessToken(appId, secret, code, "authorization_code");
    }

    /**
     * 获取微信用户信息
     */
    public Observable<WXUserInfoBean> getWXUserInfo(String accessToken, String openId) {
        return getApi().getUserInfo(accessToken, openId);
    }
}
