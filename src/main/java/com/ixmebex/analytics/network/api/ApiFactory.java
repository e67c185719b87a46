/*
 * Builds ApiService instances through RxHttpUtils.createApi, each under a host key with a base
 * URL. getApi uses TheoneConfigure's server URL when it is non-empty and falls back to baseUrl
 * when it is null or empty; getApiWithFixedUrl always uses baseUrl under the same key. The crash
 * and common services use ConfigUtils' base URL under their own keys.
 */
package com.ixmebex.analytics.network.api;

import android.text.TextUtils;

import com.common.theone.utils.ConfigUtils;
import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.libs.netlib.RxHttpUtils;

public class ApiFactory {
    public static String hostKey = "host_api";
    public static String comHostKey = "HOST_COM_API";
    public static String baseUrl = "http://collector.example/";

    public static ApiService getApi() {
        String url = baseUrl;
        if (!TextUtils.isEmpty(TheoneConfigure.getServerUrl())) {
            url = TheoneConfigure.getServerUrl();
        }
        return RxHttpUtils.createApi(hostKey, url, ApiService.class);
    }

    public static ApiService getApiWithFixedUrl() {
        return RxHttpUtils.createApi(hostKey, baseUrl, ApiService.class);
    }
    public static ApiService getCrashApi() {
        return RxHttpUtils.createApi("Host_Crash_Api_Key", ConfigUtils.getBaseUrl(), ApiService.class);

    }
    public static ApiService getComApi() {
        return RxHttpUtils.createApi(comHostKey, ConfigUtils.getBaseUrl(), ApiService.class);

    }
}
