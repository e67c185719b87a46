/*
 * Fetches report rules from the server through NetworkManager and stores the data of each non-null
 * result in reportRule. loadOptions only starts the request, so reportRule stays null until
 * onSuccess runs.
 */
package com.ixmebex.analytics.config;

import com.ixmebex.analytics.network.NetworkManager;
import com.ixmebex.analytics.network.entity.ReportRuleBean;
import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.analytics.util.Logger;
import com.ixmebex.libs.netlib.observer.ResponseObserver;

/**
 * Options loaded from the server at init.
 */
public class ConfigOptions {

    private ReportRuleBean reportRule;

    public ConfigOptions() {

    }

    public void loadOptions() {
        NetworkManager.getInstance().loadReportRules(new ResponseObserver<ResultBean<ReportRuleBean>>() {
            @Override
            protected void onSuccess(ResultBean<ReportRuleBean> result) {
                if (result != null) {
                    reportRule = result.getData();
                }
            }

            @Override
            protected void onError(String errorMsg) {
                // Printed only while Logger.debugMode is on; reportRule keeps whatever value it
                // had before.
                Logger.warn("TheOneSDK", "loadReportRules---> " + errorMsg);
            }
        });
    }
}
