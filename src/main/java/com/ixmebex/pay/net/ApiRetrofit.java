/*
 * Singleton Retrofit client for back-end calls whose full address comes with each request through
 * @Url. It sends a parameter map either as a form POST or as GET query parameters, using one API
 * object made in the constructor for every call.
 */
package com.ixmebex.pay.net;

import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.libs.netlib.retrofit.RetrofitBuilder;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 业务后台接口（完整 url）
 */
public class ApiRetrofit {
    //使用 @Url 时 Retrofit 仍需一个 baseUrl
    private static final String BASE_URL = "http://localhost/";

    private final Api api;

    private interface Api {
        @FormUrlEncoded
        @POST
        Observable<ResultBean> post(@Url String url, @FieldMap Map<String, Object> map);

        @GET
        Observable<ResultBean> get(@Url String url, @QueryMap Map<String, Object> map);
    }

    private static class Holder {
        private static final ApiRetrofit instance = new ApiRetrofit();
    }

    public static ApiRetrofit getInstance() {
        return Holder.instance;
    }

    private ApiRetrofit() {
        api = new RetrofitBuilder().setBaseUrl(BASE_URL).build().create(Api.class);
    }

    /**
     * 登录/注销后台，isPost 为 true 时表单提交，否则参数拼在 url 上
     */
    public Observable<ResultBean> loginApi(String url, Map<String, Object> map, boolean isPost) {
        // For example, a map {type=1} is sent as the form body type=1 when isPost is true, and
        // otherwise as ?type=1 on url.
        if (isPost) {
            return api.post(url, map);
        }
        return api.get(url, map);
    }
}
