/*
 * Sets up the SDK's shared HTTP stack and issues its analytics requests as RxJava streams.
 * initConfig must run after TheoneConfigure has a context: it configures RxHttpUtils once with an
 * RxJava2 call adapter, scalar and Gson converters, and an OkHttp client carrying SignInterceptor.
 * Each request method then takes a service from ApiFactory, applies one of the three thread
 * transformers and subscribes the caller's ResponseObserver. The three data-api calls register
 * their path with addUnSignUrl before sending, so SignInterceptor lets them through unsigned,
 * while crash, SDK-version and activation reports are signed.
 */
package com.ixmebex.analytics.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.common.theone.model.AppSDKModel;
import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.network.api.ApiFactory;
import com.ixmebex.analytics.network.model.ABRequestParams;
import com.ixmebex.analytics.network.model.BaseSecurityCondition;
import com.ixmebex.analytics.network.model.EventBatchLogCondition;
import com.ixmebex.libs.netlib.RxHttpUtils;
import com.ixmebex.libs.netlib.config.OkHttpConfig;
import com.ixmebex.libs.netlib.gson.GsonAdapter;
import com.ixmebex.libs.netlib.observer.ResponseObserver;

import java.util.List;

import okhttp3.OkHttpClient;

public class NetworkManager {
    private static volatile NetworkManager instance;

    private NetworkManager() {

    }

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a partly built
     * instance.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public static OkHttpClient createHttpClient(Context mContext) {
        // All three timeouts are 10 in the units OkHttpConfig uses, and every client built here
        // has SignInterceptor attached.
        return new OkHttpConfig.Builder(mContext)
                .setAddInterceptor(new SignInterceptor())
                .setReadTimeout(10L)
                .setWriteTimeout(10L)
                .setConnectTimeout(10L)
                .setDebug(true)
                .build();
    }


    public static void initConfig() {
        initRxHttp();
    }


    private static void initRxHttp() {
        if (TheoneConfigure.getContext() == null) {
            return;
        }
        // Skips setup when RxHttpUtils already exists, so repeated initConfig calls keep the first
        // configuration.
        if (RxHttpUtils.instance != null) {
            return;
        }
        // Retrofit tries converters in the order given: scalars handles String and primitive
        // bodies, and Gson handles the rest.
        RxHttpUtils.getInstance()
                .init(TheoneConfigure.getContext())
                .config()
                .setCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .setConverterFactory(ScalarsConverterFactory.create(), GsonConverterFactory.create(GsonAdapter.buildGson()))
                .setOkHttpClient(NetworkManager.createHttpClient(TheoneConfigure.getContext()));
    }

    public void uploadBatchLog(EventBatchLogCondition eventBatchLogCondition, ResponseObserver responseObserver) {
        // Registered before the call is built, because SignInterceptor reads the unsigned list
        // when the request runs.
        TheoneConfigure.addUnSignUrl("data-api/event/addBatchLog.do");
        // Subscribes and observes on new threads, so responseObserver is not called on the main
        // thread.
        ApiFactory.getApi().uploadBatchLog(eventBatchLogCondition)
                .compose(secondaryTransformer())
                .subscribe(responseObserver);
    }

    public void loadReportRules(ResponseObserver responseObserver) {
        TheoneConfigure.addUnSignUrl("data-api/config/dataReportRule/load.do");
        BaseSecurityCondition condition = new BaseSecurityCondition();
        ApiFactory.getApi().loadReportRules(condition)
                .compose(ioTransformer())
                .subscribe(responseObserver);
    }

    public void loadExpPlan(String variable, ResponseObserver responseObserver) {
        TheoneConfigure.addUnSignUrl("data-api/exp/plan/load.do");
        ABRequestParams aBRequestParams = new ABRequestParams();
        aBRequestParams.setExpVar(variable);
        // Uses the fixed base URL rather than the configured server URL, and delivers the result
        // on the Android main thread.
        ApiFactory.getApiWithFixedUrl().loadExpPlan(aBRequestParams)
                .compose(asyncTransformer())
                .subscribe(responseObserver);
    }


    public void reportSdkVersions(List<AppSDKModel> list, ResponseObserver responseObserver) {
        // There is no addUnSignUrl call here, so this request and the two below go through
        // SignInterceptor's signing.
        ApiFactory.getComApi().reportSdkVersions(list)
                .compose(ioTransformer())
                .subscribe(responseObserver);
    }
    public void reportCrash(String crashJson, ResponseObserver responseObserver) {
        ApiFactory.getCrashApi().reportCrash(crashJson)
                .compose(ioTransformer())
                .subscribe(responseObserver);
    }
    public void reportActive(String token, ResponseObserver responseObserver) {
        ApiFactory.getComApi().reportActive(token)
                .compose(ioTransformer())
                .subscribe(responseObserver);
    }




    /**
     * 异步交换器
     */
    public <T> ObservableTransformer<T, T> asyncTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Network work runs on the io pool, and results reach the observer on the main
                // thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 订阅与观察使用同一调度器
     */
    public <T> ObservableTransformer<T, T> ioTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    /**
     * 订阅与观察使用另一调度器
     */
    public <T> ObservableTransformer<T, T> secondaryTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // newThread creates a fresh thread for subscribing and another for observing on
                // each subscription.
                return upstream.subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread());
            }
        };
    }
}
