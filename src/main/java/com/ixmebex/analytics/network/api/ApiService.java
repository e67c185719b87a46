/*
 * Retrofit endpoint declarations, each returning an RxJava Observable of the decoded response. The
 * three data-api calls and reportSdkVersions send their argument as a converted request body, and
 * reportSdkVersions decodes its response only to Object. Crash and activation reports are
 * form-encoded single fields, which SignInterceptor rebuilds as signed form bodies.
 */
package com.ixmebex.analytics.network.api;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.common.theone.model.AppSDKModel;
import com.ixmebex.analytics.network.entity.ABExpDataBean;
import com.ixmebex.analytics.network.entity.ReportRuleBean;
import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.analytics.network.model.ABRequestParams;
import com.ixmebex.analytics.network.model.BaseSecurityCondition;
import com.ixmebex.analytics.network.model.EventBatchLogCondition;

import java.util.List;

public interface ApiService {
    @POST("data-api/event/addBatchLog.do")
    Observable<ResultBean> uploadBatchLog(@Body EventBatchLogCondition eventBatchLogCondition);

    @POST("data-api/config/dataReportRule/load.do")
    Observable<ResultBean<ReportRuleBean>> loadReportRules(@Body BaseSecurityCondition condition);

    @POST("data-api/exp/plan/load.do")
    Observable<ResultBean<ABExpDataBean>> loadExpPlan(@Body ABRequestParams aBRequestParams);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment of the base URL; the same holds for reportActive.
     */
    @FormUrlEncoded
    @POST("/app/client/crashAnalysis.do")
    Observable<ResultBean> reportCrash(@Field("crashJson") String crashJson);

    @POST("app/client/clientSdkVersions.do")
    Observable<Object> reportSdkVersions(@Body List<AppSDKModel> appSDKModel);

    @FormUrlEncoded
    @POST("/app/active.do")
    Observable<ResultBean> reportActive(@Field("token") String token);
}
