package com.ixmebex.analytics.network;

import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import android.content.Context;

import b.a.b.h;
import b.b.b.c_2;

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
        return new OkHttpConfig.Builder(mContext)
                .setAddInterceptor(new SignInterceptor())
                .setReadTimeout(10L)
                .setWriteTimeout(10L)
                .setConnectTimeout(10L)
                .setDebug(true)
                .build();
    }


    public static void init2() {
        initRxHttp();
    }


    private static void initRxHttp() {
        if (TheoneConfigure.getContext() == null) {
            return;
        }
        if (RxHttpUtils.instance != null) {
            return;
        }
        RxHttpUtils.getInstance()
                .init(TheoneConfigure.getContext())
                .config()
                .setCallAdapterFactory(h.a())
                .setConverterFactory(c_2.a(), b.b.a.a_2.a(GsonAdapter.buildGson()))
                .setOkClient(NetworkManager.createHttpClient(TheoneConfigure.getContext()));
    }

    public void uploadBatchLog(EventBatchLogCondition eventBatchLogCondition, ResponseObserver responseObserver) {
        TheoneConfigure.addUnSignUrl("data-api/event/addBatchLog.do");
        ApiFactory.getApi().uploadBatchLog(eventBatchLogCondition)
                .a(secondaryTransformer())
                .a(responseObserver);
    }

    public void loadReportRules(ResponseObserver responseObserver) {
        TheoneConfigure.addUnSignUrl("data-api/config/dataReportRule/load.do");
        BaseSecurityCondition condition = new BaseSecurityCondition();
        ApiFactory.getApi().loadReportRules(condition)
                .a(ioTransformer())
                .a(responseObserver);
    }

    public void loadExpPlan(String variable, ResponseObserver responseObserver) {
        TheoneConfigure.addUnSignUrl("data-api/exp/plan/load.do");
        ABRequestParams aBRequestParams = new ABRequestParams();
        aBRequestParams.setExpVar(variable);
        ApiFactory.getApiWithFixedUrl().loadExpPlan(aBRequestParams)
                .a(asyncTransformer())
                .a(responseObserver);
    }


    public void reportSdkVersions(List<AppSDKModel> list, ResponseObserver responseObserver) {
        ApiFactory.getComApi().reportSdkVersions(list)
                .a(ioTransformer())
                .a(responseObserver);
    }
    public void reportCrash(String crashJson, ResponseObserver responseObserver) {
        ApiFactory.getCrashApi().reportCrash(crashJson)
                .a(ioTransformer())
                .a(responseObserver);
    }
    public void reportActive(String token, ResponseObserver responseObserver) {
        ApiFactory.getComApi().reportActive(token)
                .a(ioTransformer())
                .a(responseObserver);
    }




    /**
     * 异步交换器
     */
    public <T> g_2<T, T> asyncTransformer() {
        return new g_2<T, T>() {
            @Override
            public f_2<T> apply(e_2<T> upstream) {
                return upstream.b(a.a.i.a_2.a()).a(a.a.a.b.a_2.a());
            }
        };
    }

    /**
     * 订阅与观察使用同一调度器
     */
    public <T> g_2<T, T> ioTransformer() {
        return new g_2<T, T>() {
            @Override
            public f_2<T> apply(e_2<T> upstream) {
                return upstream.b(a.a.i.a_2.a()).a(a.a.i.a_2.a());
            }
        };
    }

    /**
     * 订阅与观察使用另一调度器
     */
    public <T> g_2<T, T> secondaryTransformer() {
        return new g_2<T, T>() {
            @Override
            public f_2<T> apply(e_2<T> upstream) {
                return upstream.b(a.a.i.a_2.b()).a(a.a.i.a_2.b());
            }
        };
    }
}
