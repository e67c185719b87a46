/*
 * Drives the Login singleton under Robolectric, with a MockWebServer standing in for both the
 * sign-in provider endpoints and the app backend. The dispatcher picks a body by path. The token
 * and user-info paths serve provider data, and "/deny" answers code 5. Any other path echoes
 * itself as data.id, so a test can tell which backend URL was hit. run hands a fresh Cb to the
 * call and pumps the main looper until result is set. qq starts a QQ login and then feeds in the
 * activity result carrying the given response. Because Login is a singleton, tests call init again
 * whenever they need other settings.
 */
package com.ixmebex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixmebex.login.entity.UserInfo;
import com.ixmebex.login.listeners.LoginCallBack;
import com.ixmebex.login.listeners.LoginOutCallBack;
import com.ixmebex.login.net.WeiXinApiRetrofit;
import com.study.superpiano.TestUtil;

import java.util.function.Consumer;

import okhttp3.mockwebserver.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login SDK: QQ and WeChat sign-in through the app's backend, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final MockWebServer server = new MockWebServer();
    private final Login login = Login.getInstance();
    private Activity act;

    /**
     * result is what the await loop polls, so the user-info callback sets user before result and
     * user is visible once result is seen.
     */
    static class Cb implements LoginCallBack, LoginOutCallBack {
        volatile String result;
        UserInfo user;
        public void onSuccess(UserInfo x) { user = x; result = "ok"; }
        public void onSuccess(String d) { result = d; }
        public void onError(String c, String m) { result = c + ":" + m; }
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest q) {
                String p = q.getRequestUrl().encodedPath();
                // A "code=bad" query on the token path returns errcode 40029, which the WeChat
                // test expects to reach the callback as "40029:invalid code".
                String b = p.endsWith("access_token") ? (q.getPath().contains("code=bad")
                        ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                        : "{\"access_token\":\"wt\",\"openid\":\"wo\"}")
                        : p.endsWith("userinfo") ? "{\"openid\":\"wo\",\"unionid\":\"wu\",\"nickname\":\"Wei\",\"sex\":2}"
                        : p.endsWith("get_user_info") ? "{\"ret\":0,\"nickname\":\"Qi\",\"gender\":\"m\",\"figureurl\":\"f\"}"
                        : p.equals("/deny") ? "{\"code\":5,\"msg\":\"denied\"}"
                        : "{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + p + "\"}}";
                return new MockResponse().setBody(b);
            }
        });
        server.start();
        // The static base URLs for both providers' user-info calls are redirected to the local
        // server before any login starts.
        WeiXinApiRetrofit.baseUrl = url("/");
        com.tencent.connect.UserInfo.baseUrl = url("/");
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String p) {
        return server.url(p).toString();
    }

    private static Cb run(Consumer<Cb> call) throws Exception {
        Cb cb = new Cb();
        call.accept(cb);
        TestUtil.await(() -> cb.result != null);
        return cb;
    }

    private Cb qq(String response) throws Exception {
        return run(cb -> {
            login.loginByQQ(cb);
            // Request code 11101 and the "key_response" extra mimic the result the QQ flow
            // delivers; the response is JSON with openid, access_token and expires_in.
            login.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response", response));
        });
    }

    /**
     * Joins all fields with spaces so one assertEquals covers the whole user; unset fields print
     * as "null".
     */
    private static String show(UserInfo u) {
        return u.getOpenid() + " " + u.getAccessToken() + " " + u.getUnionid() + " " + u.getNickname() + " "
                + u.getGender() + " " + u.getAvatar() + " " + u.getProvince() + " " + u.getCountry() + " "
                + u.getResultData();
    }

    private static final String QQ_OK = "{\"openid\":\"qo\",\"access_token\":\"qt\",\"expires_in\":\"90\"}";

    @Test
    public void qqLoginPostsToBackendAndHoldsSessionUntilLogout() throws Exception {
        Login.Builder qb = new Login.Builder().setQqAppId("q1").setQqUrl(url("/qq")).setLogoutUrl(url("/out"));
        // setPost(true) makes the backend call a POST with form fields.
        login.init(act, qb.setPost(true));
        Cb cb = qq(QQ_OK);
        assertEquals("ok", cb.result);
        // The QQ fields give nickname Qi, gender m and avatar f, an empty province and a fixed
        // country; resultData is the backend's data object.
        assertEquals("qo qt null Qi m f  中国 {\"id\":\"/qq\"}", show(cb.user));
        // The first request is the QQ user-info lookup; the second is the backend POST.
        server.takeRequest();
        RecordedRequest b = server.takeRequest();
        String form = b.getBody().readUtf8();
        assertEquals("POST /qq", b.getMethod() + " " + b.getPath());
        assertTrue(form, form.contains("openId=qo") && form.contains("accessToken=qt") && form.contains("name=Qi"));
        login.init(act, qb);
        // While the session is held, a second QQ login is refused at once with code 101.
        assertEquals("101:用户已登录", run(login::loginByQQ).result);
        assertEquals("{\"id\":\"/out\"}", run(login::logout).result);
        assertEquals("POST", server.takeRequest().getMethod());
        Cb after = new Cb();
        login.loginByQQ(after);
        // After logout the call no longer answers immediately with the logged-in error; it waits
        // for an activity result.
        assertNull(after.result);
    }

    @Test
    public void wxLoginGetsTokenAndUserThenBackend() throws Exception {
        login.init(act, new Login.Builder().setWxAppId("wx1").setWxAppSecret("s1").setWxUrl(url("/wx")));
        Cb cb = run(c -> {
            login.loginByWx(c);
            // The auth code is delivered after the login starts. The SDK exchanges it for a token,
            // fetches the user, and then calls the backend with GET query parameters.
            login.setAuthor("c1");
        });
        assertEquals("ok", cb.result);
        // sex 2 maps to the gender string shown, and WeChat supplies no avatar, province or
        // country.
        assertEquals("wo null wu Wei 女 null null null {\"id\":\"/wx\"}", show(cb.user));
        assertEquals("/sns/oauth2/access_token?appid=wx1&secret=s1&code=c1&grant_type=authorization_code",
                server.takeRequest().getPath());
        assertEquals("/sns/userinfo?access_token=wt&openid=wo", server.takeRequest().getPath());
        RecordedRequest b = server.takeRequest();
        assertEquals("GET", b.getMethod());
        assertEquals("wo wu Wei", b.getRequestUrl().queryParameter("openId") + " "
                + b.getRequestUrl().queryParameter("unionId") + " " + b.getRequestUrl().queryParameter("name"));
        assertEquals("40029:invalid code", run(c -> {
            login.loginByWx(c);
            login.setAuthor("bad");
        }).result);
    }

    @Test
    public void missingIdsThrowAndErrorsReachTheCallback() throws Exception {
        login.init(act, new Login.Builder().setLogoutUrl(url("/out")));
        String m = "";
        // Four calls give three messages because init itself does not throw. The secret is checked
        // before the id, so the first WeChat call reports the secret and the call after init
        // reports the id.
        for (Runnable c : new Runnable[] {() -> login.loginByQQ(null), () -> login.loginByWx(null),
                () -> login.init(act, new Login.Builder().setWxAppSecret("s")), () -> login.loginByWx(null)}) {
            try {
                c.run();
            } catch (RuntimeException e) {
                m += e.getMessage() + ";";
            }
        }
        assertEquals("Login need qqAppId;Login need wxAppSecret;Login need wxAppId;", m);
        // With no session, logout answers an empty string.
        assertEquals("", run(login::logout).result);
        login.init(act, new Login.Builder().setQqAppId("q1").setQqUrl(url("/deny")).setLogoutUrl(url("/deny")));
        // An empty QQ response is reported as code 103, and backend code 5 reaches the callback as
        // "5:denied" for both login and logout.
        assertEquals("103:获取授权信息异常", qq("").result);
        assertEquals("5:denied", qq(QQ_OK).result);
        assertEquals("5:denied", run(login::logout).result);
        server.takeRequest();
        server.takeRequest();
        assertEquals("GET", server.takeRequest().getMethod());
        login.init(act, new Login.Builder().setQqAppId("q1").setLogoutUrl(url("/down")));
        // With the server down, logout fails with an error whose code is 104.
        server.shutdown();
        assertTrue(run(login::logout).result.startsWith("104:"));
    }
}
