// Stand-in for the QQ SDK class com.tencent.connect.UserInfo: fetches the signed-in user's profile
// from QQ's graph API (user/get_user_info) and reports it on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a GET to baseUrl plus user/get_user_info, with the token's access token, app id and
 * openid as query parameters (null sent as ""), and sends it on one shared OkHttpClient. The
 * result is posted to the main looper: onComplete gets the parsed JSON when its ret is 0, and
 * onError gets -1 for a bad URL, -2 for an I/O failure, -4 for an unparsable body, or otherwise
 * the server's ret and msg.
 */
public class UserInfo {
    public static String baseUrl = "https://graph.qq.com/";

    private static OkHttpClient client;

    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserInfo(Context ctx, QQToken token) {
        this.token = token;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void getUserInfo(final IUiListener listener) {
        HttpUrl url = HttpUrl.parse(baseUrl + "user/get_user_info");
        if (url == null) {
            postError(listener, new UiError(-1, "bad url: " + baseUrl, null));
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("access_token", nonNull(token.getAccessToken()))
                .addQueryParameter("oauth_consumer_key", nonNull(token.getAppId()))
                .addQueryParameter("openid", nonNull(token.getOpenId()))
                .build();
        Request request = new Request.Builder().url(url).get().build();
        //OkHttp 在后台线程执行
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(listener, new UiError(-2, "network error: " + e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    postError(listener, new UiError(-2, "network error: " + e.getMessage(), null));
                    return;
                } finally {
                    response.close();
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    postError(listener, new UiError(-4, "bad response: " + e.getMessage(), body));
                    return;
                }
                int ret = json.optInt("ret", -1);
                if (ret == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(json);
                            }
                        }
                    });
                } else {
                    postError(listener, new UiError(ret, json.optString("msg"), body));
                }
            }
        });
    }

    private void postError(final IUiListener listener, final UiError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
