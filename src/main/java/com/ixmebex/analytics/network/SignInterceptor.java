/*
 * OkHttp interceptor that signs outgoing requests unless their URL contains a path from
 * TheoneConfigure's unsigned list, then buffers each response body. A POST with a form body has
 * its fields replaced by the map ApiSecretParamFactory returns. Any other request keeps its body
 * and gains product, device and signature query parameters computed from the URL. intercept ties
 * these together: needsSign decides, signRequest rewrites, and the response is rebuilt from its
 * bytes.
 */
package com.ixmebex.analytics.network;

import android.util.Log;

import com.common.theone.https.ApiSecretParamFactory;
import com.common.theone.utils.ConfigUtils;
import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SignInterceptor implements Interceptor {

    private final String tag = SignInterceptor.class.getSimpleName();

    public SignInterceptor() {
    }

    private Request signRequest(Request oldRequest) {
        Request.Builder builder;
        Log.e(tag, "oldRequest.method---->" + oldRequest.method());
        // 与POST请求的参数传输方式相对应，POST的时request有parameter
        if (oldRequest.method().equals("POST")) {
            Log.e("comSDKTheone-->", "addParam oldRequest.body()---> " + oldRequest.body());
            if (oldRequest.body() instanceof FormBody) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                // Fields go into a HashMap, so a repeated field name keeps only its last value,
                // and only keys present in the signed map are sent on.
                FormBody formBody = (FormBody) oldRequest.body();
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < formBody.size(); i++) {
                    Log.e(tag, "加密前 FormBody：addParam body ----> body.name: " + formBody.name(i));
                    params.put(formBody.name(i), formBody.value(i));
                }
                Map<String, String> resultParams = ApiSecretParamFactory.getSignRequestParams(params, oldRequest.url().toString());
                for (Map.Entry<String, String> entry : resultParams.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                    Log.e(tag, "加密后 FormBody: addParam " + " Key  = " + entry.getKey());
                }
                builder = oldRequest.newBuilder().post(formBodyBuilder.build());
                return builder.build();
            }
        }
        // Reached by GET requests and by POSTs whose body is not a FormBody, such as the JSON
        // bodies from ApiService; their body is passed through unchanged.
        Log.e(tag, "addParam =====> oldRequest.url().toString: " + oldRequest.url().toString());
        // 与GET请求的参数传输方式相对应，此时，参数在URL上，
        // 因为URL的参数是没有加密的，所以，这里对URL上的参数进行加密操作
        Map<String, String> resultParams = ApiSecretParamFactory.getSignRequestParams(oldRequest.url().toString());
        // setQueryParameter replaces any existing value of the same name instead of appending a
        // second one.
        HttpUrl.Builder urlBuilder = oldRequest.url()
                .newBuilder()
                .setQueryParameter("productId", ConfigUtils.getProductId())
                .setQueryParameter("vestId", ConfigUtils.getVestId())
                .setQueryParameter("channel", ConfigUtils.getChannel())
                .setQueryParameter("osType", ConfigUtils.getPhoneType())
                .setQueryParameter("udid", ConfigUtils.getUdid())
                .setQueryParameter("version", ConfigUtils.getVersionCode())
                .setQueryParameter("cipherTxt", resultParams.get("cipherTxt"))
                .setQueryParameter("nonceStr", resultParams.get("nonceStr"))
                .setQueryParameter("sign", resultParams.get("sign"))
                .setQueryParameter("timestamp", resultParams.get("timestamp"))
                .setQueryParameter("token", resultParams.get("token"));
        builder = oldRequest.newBuilder().method(oldRequest.method(), oldRequest.body()).url(urlBuilder.build());


        return builder.build();
    }

    private boolean needsSign(Request request) {
        String url = request.url().toString();
        for (String unSignUrl : TheoneConfigure.getUnSignUrlList()) {
            // A plain substring test on the full URL, so a registered path matches whatever host
            // or query surrounds it.
            if (url.contains(unSignUrl)) {
                Logger.info("TheOneSDK", "isSignUrl------> 不需要加公参，url：" + url);
                return false;
            }
        }
        Logger.info("TheOneSDK", "isSignUrl------> 需要加公参，url：" + url);
        return true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //加密请求,获取加密后的request
        Request oldRequest = chain.request();
        Request signRequest = needsSign(oldRequest) ? signRequest(oldRequest) : oldRequest;
        //读取响应体并重新包装
        Response response = chain.proceed(signRequest);
        // bytes() reads the whole body into memory and closes the original, so the response gets a
        // new body holding the same bytes; the new body has no media type.
        byte[] bytes = response.body().bytes();
        return response.newBuilder().body(ResponseBody.create(null, bytes)).build();
    }
}
