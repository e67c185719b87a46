package com.ixmebex.analytics.network.api;

import a.a.e_2;

import b.c.a_2;
import b.c.c_2;
import b.c.e;
import b.c.o;

import com.common.theone.model.AppSDKModel;
import com.ixmebex.analytics.network.entity.ABExpDataBean;
import com.ixmebex.analytics.network.entity.ReportRuleBean;
import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.analytics.network.model.ABRequestParams;
import com.ixmebex.analytics.network.model.BaseSecurityCondition;
import com.ixmebex.analytics.network.model.EventBatchLogCondition;

import java.util.List;

public interface ApiService {
    @o(a = "data-api/event/addBatchLog.do")
    e_2<ResultBean> uploadBatchLog(@a_2 EventBatchLogCondition eventBatchLogCondition);

    @o(a = "data-api/config/dataReportRule/load.do")
    e_2<ResultBean<ReportRuleBean>> loadReportRules(@a_2 BaseSecurityCondition eventBatchLogCondition);

    @o(a = "data-api/exp/plan/load.do")
    e_2<ResultBean<ABExpDataBean>> loadExpPlan(@a_2 ABRequestParams aBRequestParams);

    @e
    @o(a = "/app/client/crashAnalysis.do")
    e_2<ResultBean> reportCrash(@c_2(a = "crashJson") String crashJson);

    @o(a = "app/client/clientSdkVersions.do")
    e_2<Object> reportSdkVersions(@a_2 List<AppSDKModel> appSDKModel);

    @e
    @o(a = "/app/active.do")
    e_2<ResultBean> reportActive(@c_2(a = "token") String token);
}
