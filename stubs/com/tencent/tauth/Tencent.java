// Stand-in for the QQ SDK class com.tencent.tauth.Tencent: keeps the QQ session, starts QQ's auth
// screen for result and turns the result Intent into IUiListener callbacks.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    public static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    //QQ 返回结果中的 json
    private static final String KEY_RESPONSE = "key_response";

    private final Context context;
    private final QQToken qqToken;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context ctx) {
        return new Tencent(appId, ctx);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    /**
     * 拉起 QQ 授权页，结果在 onActivityResult 中交给 onActivityResultData
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", qqToken.getAppId());
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            //未安装 QQ，无回调
            Log.w(TAG, "QQ not available", e);
            return -1;
        }
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String token, String expiresIn) {
        qqToken.setAccessToken(token, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context ctx) {
        qqToken.clear();
    }

    /**
     * 解析 QQ 授权页返回的结果
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // requestCode is not read in this stub, so any result is parsed as a login result; the QQ
        // SDK uses it to match the result to its request.
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null || response.length() == 0) {
            listener.onError(new UiError(-1, "no response", null));
            return true;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response: " + e.getMessage(), response));
            return true;
        }
        listener.onComplete(json);
        return true;
    }
}
