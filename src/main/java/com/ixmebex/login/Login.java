/*
 * Runs QQ and WeChat third-party login and logout through a single shared Login instance.
 * Optionally it also logs in to a backend, whose reply data is attached to the user info. init
 * takes ids and URLs from a Builder and creates the SDK handles, and it must run before either
 * login method. The QQ result comes back through onActivityResult, then QQLoginListener, then
 * getQQUserInfo. The WeChat authorization code must be passed to setAuthor, which fetches a token
 * and then the profile through getUserInfo. Both paths end in logApi when a backend URL is set, or
 * else call onSuccess directly. All results go to the loginCallBack field, which the most recent
 * login call sets.
 */
package com.ixmebex.login;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.login.entity.UserInfo;
import com.ixmebex.login.entity.WXTokenBean;
import com.ixmebex.login.entity.WXUserInfoBean;
import com.ixmebex.login.listeners.LoginCallBack;
import com.ixmebex.login.listeners.LoginOutCallBack;
import com.ixmebex.login.net.WeiXinApiRetrofit;
import com.ixmebex.pay.net.ApiRetrofit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    /**
     * The Activity passed to init is kept for QQ login, QQ profile lookup and QQ logout.
     */
    private Activity context;
    private String wxAppId;
    private String wxAppSecret;
    private String qqAppId;
    public String wxUrl;
    public String qqUrl;
    public String logoutUrl;
    /**
     * Forwarded to ApiRetrofit.loginApi for both the backend login and the logout request.
     */
    public boolean isPost =false;

    Tencent mTencent;
    QQLoginListener mLogListener;
    private IWXAPI mIwapi;
    /**
     * Replaced by each loginByQQ or loginByWx call. Every asynchronous result reports to whichever
     * callback is current when that result arrives.
     */
    private LoginCallBack loginCallBack;

    /**
     * Receives the QQ authorization result, both from mTencent.login and from the result that
     * onActivityResult passes on.
     */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                // The response must be a JSONObject holding openid, access_token and expires_in. A
                // missing key throws a JSONException that is only printed, so loginCallBack hears
                // nothing.
                JSONObject jsonResponse = (JSONObject) response;
                String openID = jsonResponse.getString("openid");
                String accessToken = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                // Storing the session on mTencent must come before getQQUserInfo, which reads the
                // token back through getQQToken. It also makes isSessionValid true for later
                // loginByQQ and logout calls.
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                getQQUserInfo(openID, accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError uiError) {
            // An authorization error reports code "103".
            if (loginCallBack != null)
                loginCallBack.onError("103", "获取授权信息异常");
        }
    }


    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class LoginHolder {
        private static final Login instance = new Login();
    }

    public static Login getInstance() {
        return LoginHolder.instance;
    }

    private Login() {
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public IWXAPI getmIwapi() {
        return mIwapi;
    }

    public LoginCallBack getLoginCallback() {
        return loginCallBack;
    }

    /**
     * 初始化数据
     */
    public void init(Activity context, Builder builder) {
        // The plain fields are overwritten on every init call. mIwapi and mTencent are created
        // only while they are still null, so a later init with different ids keeps the first SDK
        // handles.
        this.context = context;
        wxAppId = builder.wxAppId;
        wxAppSecret = builder.wxAppSecret;
        qqAppId = builder.qqAppId;
        wxUrl = builder.wxUrl;
        qqUrl = builder.qqUrl;
        logoutUrl = builder.logoutUrl;
        isPost = builder.isPost;
        // WeChat is set up only when both the app id and the secret are non-empty, because
        // setAuthor needs the secret.
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecret) && mIwapi == null) {
            //IWXAPI的初始化
            mIwapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
            //将应用的appId注册到微信
            mIwapi.registerApp(wxAppId);
        }
        if (!TextUtils.isEmpty(qqAppId) && mTencent == null) {
            //此处需new出IUiListener实例，用于回调
            mTencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
            // The listener is created together with mTencent, so a QQ setup always has a listener
            // for onActivityResult to pass on.
            mLogListener = new QQLoginListener();
        }
    }


    /**
     * The host Activity must forward its onActivityResult here, or the QQ result never reaches
     * mLogListener. Only the two request codes checked below are passed on, and all others are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mLogListener);
        }

    }


    /**
     * Throws if no QQ app id was configured or if init never created mTencent.
     */
    public void loginByQQ(LoginCallBack loginCallBack) {
        Log.d("LoginHolder", "loginByQQ: " + qqAppId);
        if (TextUtils.isEmpty(qqAppId))
            throw new RuntimeException("Login need qqAppId");
        if (mTencent == null)
            throw new RuntimeException("Login need init");
        this.loginCallBack = loginCallBack;
        // When a QQ session is still valid, the method reports "101" instead of logging in again.
        // logout ends that session.
        if (!mTencent.isSessionValid()) {
            mTencent.login(context, "get_simple_userinfo", mLogListener);
        } else {
            if (this.loginCallBack != null) {
                this.loginCallBack.onError("101", "用户已登录");
            }

        }

    }

    /**
     * Throws unless both WeChat values were configured and init created mIwapi. This method only
     * sends the authorization request; the code that comes back must be handed to setAuthor to
     * finish.
     */
    public void loginByWx(LoginCallBack loginCallBack) {
        Log.d("LoginHolder", "loginByWx: " + wxAppId);
        if (TextUtils.isEmpty(wxAppSecret))
            throw new RuntimeException("Login need wxAppSecret");
        if (TextUtils.isEmpty(wxAppId)) throw new RuntimeException("Login need wxAppId");
        if (mIwapi == null) throw new RuntimeException("Login need init");
        this.loginCallBack = loginCallBack;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mIwapi.sendReq(req);

    }

    private void getQQUserInfo(final String openID, final String accessToken) {
        QQToken qqToken = mTencent.getQQToken();
        // The SDK's UserInfo class is fully qualified to keep it apart from the app's own UserInfo
        // entity.
        final com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(context, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject json = (JSONObject) o;
                    // With no callback registered, the profile is neither built nor sent to the
                    // backend.
                    if (loginCallBack != null) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setOpenid(openID);
                        userInfo.setAccessToken(accessToken);
                        userInfo.setNickname(getJsonStr(json, "nickname"));
                        userInfo.setGender(getJsonStr(json, "gender"));
                        userInfo.setAvatar(getJsonStr(json, "figureurl"));
                        userInfo.setProvince(getJsonStr(json, "province"));
                        userInfo.setCity(getJsonStr(json, "city"));
                        userInfo.setCountry(getJsonStr(json, "country"));
                        //post登录后台，获取自定义数据
                        if (!TextUtils.isEmpty(qqUrl)) {
                            logApi(userInfo, qqUrl);
                        } else {
                            loginCallBack.onSuccess(userInfo);
                        }
                    }
                } catch (Exception e) {
                    Log.d("getQQUserInfo", "onComplete: ");
                    if (loginCallBack != null)
                        loginCallBack.onError("102", "获取用户信息异常");

                }
            }

            @Override
            public void onError(UiError uiError) {
                if (loginCallBack != null)
                    loginCallBack.onError("102", "获取用户信息异常");
            }

            @Override
            public void onCancel() {
            }

        });
    }

    /**
     * A missing or unreadable key yields an empty string, except "country", which yields "中国". For
     * example, JSON without "city" gives city "".
     */
    private String getJsonStr(JSONObject json, String name) {
        try {
            return json.getString(name);
        } catch (Exception e) {
            if (name .equals("country")) return  "中国";
            return  "";
        }
    }

    /**
     * 注销
     */
    public void logout(LoginOutCallBack loginOutCallBack) {
        // Ends the QQ session only if one is valid. Login.getInstance() is this same object, so
        // these reads match the instance fields.
        if (Login.getInstance().mTencent != null && Login.getInstance().mTencent.isSessionValid()) {
            Login.getInstance().mTencent.logout(context);
        }
        // With no logoutUrl configured, logout succeeds at once with empty data and sends no
        // request.
        if (!TextUtils.isEmpty(logoutUrl)) {
            // The logout request carries no parameters.
            Map<String, Object> map = new HashMap<>();
            ApiRetrofit.getInstance()
                    .loginApi(logoutUrl,
                            map, Login.getInstance().isPost)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            // Code 0 counts as success. Any data is passed on as a Gson JSON
                            // string, and a null data object gives "".
                            if (resultBean != null && resultBean.getCode() == 0) {
                                String data = "";
                                if (resultBean.getData() != null) {
                                    //--------对Bean进行解析
                                    Gson gson = new Gson();
                                    data = gson.toJson(resultBean.getData());
                                }
                                if (loginOutCallBack != null) {
                                    loginOutCallBack.onSuccess(data);
                                }
                            } else {
                                // A non-zero code is passed on as a string together with the
                                // server's message.
                                if (loginOutCallBack != null)
                                    loginOutCallBack.onError(resultBean.getCode() + "", resultBean.getMsg());

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A transport or parsing failure reports code "104" with the exception
                            // message.
                            if (loginOutCallBack != null)
                                loginOutCallBack.onError(104 + "", e.getMessage());

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            if (loginOutCallBack != null) {
                loginOutCallBack.onSuccess("");
            }
        }

    }

    /**
     * Exchanges the WeChat authorization code for an access token using the configured app id and
     * secret. The request runs on the io scheduler and the results are delivered on the main
     * thread.
     */
    public void setAuthor(String code) {
        WeiXinApiRetrofit.getInstance()
                .getWXAccessToken(wxAppId, wxAppSecret, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WXTokenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(WXTokenBean wxTokenBean) {
                        if (wxTokenBean != null) {
                            // With a token, the profile is fetched next. Without one, WeChat's own
                            // errcode and errmsg go to the callback.
                            if (!TextUtils.isEmpty(wxTokenBean.getAccess_token()))
                                getUserInfo(wxTokenBean.getAccess_token(), wxTokenBean.getOpenid());
                            else if (loginCallBack != null)
                                loginCallBack.onError(wxTokenBean.getErrcode(), wxTokenBean.getErrmsg());

                        } else {
                            // A null token bean, or a failed request, reports "103".
                            if (loginCallBack != null)
                                loginCallBack.onError("103", "获取授权信息异常");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loginCallBack != null)
                            loginCallBack.onError("103", "获取授权信息异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取个人信息
     */

    private void getUserInfo(String token, String openID) {
        WeiXinApiRetrofit
                .getInstance()
                .getWXUserInfo(token, openID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WXUserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WXUserInfoBean wxUserInfoBean) {
                        // If the bean or the callback is null, nothing is reported.
                        if (loginCallBack != null && wxUserInfoBean != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setOpenid(wxUserInfoBean.getOpenid());
                            userInfo.setUnionid(wxUserInfoBean.getUnionid());
                            userInfo.setNickname(wxUserInfoBean.getNickname());
                            // Only sex 0 maps to "男", and every other value, for example 1 or 2,
                            // maps to "女".
                            userInfo.setGender(wxUserInfoBean.getSex() == 0 ? "男" : "女");
                            userInfo.setAvatar(wxUserInfoBean.getHeadimgurl());
                            userInfo.setProvince(wxUserInfoBean.getProvince());
                            userInfo.setCity(wxUserInfoBean.getCity());
                            userInfo.setCountry(wxUserInfoBean.getCountry());
                            //wxUrl为空时直接回调登录成功
                            if (!TextUtils.isEmpty(wxUrl)) {
                                //post登录后台，获取自定义数据
                                logApi(userInfo, wxUrl);
                            } else if (loginCallBack != null) {
                                loginCallBack.onSuccess(userInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed profile request reports "102".
                        if (loginCallBack != null)
                            loginCallBack.onError("102", "获取用户信息异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 后台登录，返回自定义值
     */
    private void logApi(final UserInfo userInfo, String url) {
        // Each null field is sent as "", so every key is always present. On the QQ path unionId is
        // always "", and on the WeChat path accessToken is always "", because those paths never
        // set those fields.
        Map<String, Object> map = new HashMap<>();
        map.put("openId", userInfo.getOpenid() != null ? userInfo.getOpenid() : "");
        map.put("accessToken", userInfo.getAccessToken() != null ? userInfo.getAccessToken() : "");
        map.put("unionId", userInfo.getUnionid() != null ? userInfo.getUnionid() : "");
        map.put("country", userInfo.getCountry() != null ? userInfo.getCountry() : "");
        map.put("province", userInfo.getProvince() != null ? userInfo.getProvince() : "");
        map.put("city", userInfo.getCity() != null ? userInfo.getCity() : "");
        map.put("name", userInfo.getNickname() != null ? userInfo.getNickname() : "");
        map.put("avatar", userInfo.getAvatar() != null ? userInfo.getAvatar() : "");
        map.put("gender", userInfo.getGender() != null ? userInfo.getGender() : "");

        Log.d("LoginHolder", "isPost: " + isPost);
        // Reply handling matches logout, except that on success the data JSON is stored on
        // userInfo through setResultData before onSuccess.
        ApiRetrofit.getInstance()
                .loginApi(url,
                        map, isPost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultBean resultBean) {
                        if (resultBean != null && resultBean.getCode() == 0) {
                            if (resultBean.getData() != null) {
                                //--------对Bean进行解析
                                Gson gson = new Gson();
                                userInfo.setResultData(gson.toJson(resultBean.getData()));
                            }
                            if (loginCallBack != null) {
                                loginCallBack.onSuccess(userInfo);
                            }
                        } else {
                            // A non-zero code is passed on as a string with the server's message.
                            if (loginCallBack != null)
                                loginCallBack.onError(resultBean.getCode() + "", resultBean.getMsg());

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing failure reports code "104" with the exception
                        // message.
                        if (loginCallBack != null)
                            loginCallBack.onError(104 + "", e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A plain holder whose public fields init reads directly. Values are copied when init runs, so
     * later changes to a Builder have no effect.
     */
    public static class Builder {
        public String wxAppId;
        public String wxAppSecret;
        public String qqAppId;
        public String wxUrl;
        public String qqUrl;
        public String logoutUrl;
        public boolean isPost;

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setWxAppSecret(String wxAppSecret) {
            this.wxAppSecret = wxAppSecret;
            return this;

        }

        public Builder setWxUrl(String wxUrl) {
            this.wxUrl = wxUrl;
            return this;
        }

        public Builder setQqUrl(String qqUrl) {
            this.qqUrl = qqUrl;
            return this;
        }

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        /**
         * Sets the flag that init copies into isPost, which both logApi and logout forward to
         * loginApi.
         */
        public Builder setPost(boolean post) {
            isPost = post;
            return this;
        }

        public Builder setLogoutUrl(String logoutUrl) {
            this.logoutUrl = logoutUrl;
            return this;
        }
    }


}
