package com.ixmebex.libs.netlib.retrofit;

import b.a.b.h;
import b.b.a.a_2;
import b.c_2;
import b.e;
import b.n;

import com.ixmebex.libs.netlib.gson.GsonAdapter;
import com.ixmebex.libs.netlib.http.SSLUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 设置Retrofit
 */

public class RetrofitBuilder {
    private String baseUrl;
    private c_2.a_2[] callAdapterFactory;
    private e.a_2[] converterFactory;
    private OkHttpClient okHttpClient;

    public RetrofitBuilder() {

    }

    /**
     * 创建OKHttp对象
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory();
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return okHttpClientBuilder.build();
    }

    /**
     * 创建Retrofit对象
     */
    public n build() {
        n.a_2 retrofitBuilder = new n.a_2();
        //添加BaseUrl
        retrofitBuilder.a(baseUrl);
        //添加adapter
        if (callAdapterFactory != null && callAdapterFactory.length > 0) {
            for (c_2.a_2 i : callAdapterFactory) {
                retrofitBuilder.a(i);
            }

        } else {
            retrofitBuilder.a(h.a());
        }
        //添加converter
        if (converterFactory != null && converterFactory.length > 0) {
            for (e.a_2 i : converterFactory) {
                retrofitBuilder.a(i);
            }
        } else {
            retrofitBuilder.a(b.b.b.c_2.a());
            retrofitBuilder.a(a_2.a(GsonAdapter.buildGson()));
        }
        //添加okhttp
        retrofitBuilder.a(null == okHttpClient ? createOkHttpClient() : okHttpClient);
        return retrofitBuilder.a();
    }

    /**
     * 设置BaseUrl
     */
    public RetrofitBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Rxjava适配,在Retrofit回调时返回rxJava可观测者
     */
    public RetrofitBuilder setCallAdapterFactory(c_2.a_2... adapterFactory) {
        this.callAdapterFactory = adapterFactory;
        return this;
    }

    public RetrofitBuilder setConverterFactory(e.a_2... converterFactory) {
        this.converterFactory = converterFactory;
        return this;
    }

    public RetrofitBuilder setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }
}
