/*
 * Builds a Retrofit instance from optional settings and falls back to a default for each one left
 * unset. Call adapters default to RxJava2 and converters default to scalars followed by Gson. The
 * client defaults to a new OkHttpClient with 10-second timeouts and the SSL factory from SSLUtils.
 * Call the setters first, then build(), and baseUrl must be set before build().
 */
package com.ixmebex.libs.netlib.retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import com.ixmebex.libs.netlib.gson.GsonAdapter;
import com.ixmebex.libs.netlib.http.SSLUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 设置Retrofit
 */

public class RetrofitBuilder {
    /**
     * A null baseUrl makes Retrofit.Builder.baseUrl throw, so it must be set before build().
     */
    private String baseUrl;
    /**
     * A null or empty array means build() uses the RxJava2 adapter.
     */
    private CallAdapter.Factory[] callAdapterFactory;
    /**
     * A null or empty array means build() adds the scalars and Gson converters.
     */
    private Converter.Factory[] converterFactory;
    /**
     * When null, build() creates a fresh client on every call instead of sharing one.
     */
    private OkHttpClient okHttpClient;

    public RetrofitBuilder() {

    }

    /**
     * 创建OKHttp对象
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Read, write and connect timeouts are each 10 seconds.
        okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        // The socket factory and trust manager are taken together from SSLUtils and passed as a
        // pair, as OkHttp requires.
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory();
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return okHttpClientBuilder.build();
    }

    /**
     * 创建Retrofit对象
     */
    public Retrofit build() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        //添加BaseUrl
        retrofitBuilder.baseUrl(baseUrl);
        //添加adapter
        if (callAdapterFactory != null && callAdapterFactory.length > 0) {
            for (CallAdapter.Factory i : callAdapterFactory) {
                retrofitBuilder.addCallAdapterFactory(i);
            }

        } else {
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        //添加converter
        if (converterFactory != null && converterFactory.length > 0) {
            for (Converter.Factory i : converterFactory) {
                retrofitBuilder.addConverterFactory(i);
            }
        } else {
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonAdapter.buildGson()));
        }
        //添加okhttp
        retrofitBuilder.client(null == okHttpClient ? createOkHttpClient() : okHttpClient);
        return retrofitBuilder.build();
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
    public RetrofitBuilder setCallAdapterFactory(CallAdapter.Factory... adapterFactory) {
        this.callAdapterFactory = adapterFactory;
        return this;
    }

    public RetrofitBuilder setConverterFactory(Converter.Factory... converterFactory) {
        this.converterFactory = converterFactory;
        return this;
    }

    public RetrofitBuilder setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }
}
