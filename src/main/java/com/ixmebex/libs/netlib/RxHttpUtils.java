package com.ixmebex.libs.netlib;

import android.content.Context;

import com.ixmebex.libs.netlib.retrofit.RetrofitBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

/**
 * Holds the shared RetrofitBuilder and one Retrofit per key.
 */
public class RxHttpUtils {

    public static volatile RxHttpUtils instance;

    private static final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private final RetrofitBuilder retrofitBuilder = new RetrofitBuilder();

    private Context context;

    private RxHttpUtils() {

    }

    public static RxHttpUtils getInstance() {
        if (instance == null) {
            synchronized (RxHttpUtils.class) {
                if (instance == null) {
                    instance = new RxHttpUtils();
                }
            }
        }
        return instance;
    }

    public RxHttpUtils init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The builder createApi uses; settings made here apply to Retrofits built afterwards.
     */
    public RetrofitBuilder config() {
        return retrofitBuilder;
    }

    /**
     * Creates the API from the Retrofit cached under key, rebuilding it when its base URL differs.
     */
    public static <K> K createApi(String key, String baseUrl, Class<K> cls) {
        Retrofit retrofit;
        synchronized (RxHttpUtils.class) {
            retrofit = retrofitMap.get(key);
            if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.parse(baseUrl))) {
                retrofit = getInstance().config().setBaseUrl(baseUrl).build();
                retrofitMap.put(key, retrofit);
            }
        }
        return retrofit.create(cls);
    }
}
