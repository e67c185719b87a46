/*
 * Exercises the analytics SDK's start-up and network layer against a local MockWebServer under
 * Robolectric. Each test points the SDK at the server through TestUtil.useServer. initSdk then
 * takes the rules request that init sends, so later takeRequest calls see only the request under
 * test. send queues one canned answer, clears the shared result and error fields, passes a
 * ResponseObserver to the call, pumps the main looper until either field is set, and then returns
 * the recorded request. names reduces a form body or query to its sorted parameter names, so the
 * signing fields can be checked without their changing values.
 */
package com.ixmebex.analytics;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContextWrapper;
import com.ixmebex.analytics.crash.CrashHandler;
import com.ixmebex.analytics.network.NetworkManager;
import com.ixmebex.analytics.network.api.ApiService;
import com.ixmebex.analytics.network.entity.*;
import com.ixmebex.analytics.network.model.*;
import com.ixmebex.libs.netlib.RxHttpUtils;
import com.ixmebex.libs.netlib.manage.RxHttpManager;
import com.ixmebex.libs.netlib.observer.ResponseObserver;
import com.ixmebex.libs.netlib.retrofit.RetrofitBuilder;
import com.ixmebex.libs.netlib.upload.UploadFileApi;
import com.study.superpiano.TestUtil;
import io.reactivex.disposables.*;
import java.util.*;
import java.util.function.Consumer;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class DataSdkTest {
    /**
     * Path that TheoneConfigure.init is expected to request first in the main process; tests
     * compare against it to confirm that request was taken off the server's queue.
     */
    private static final String RULES = "/data-api/config/dataReportRule/load.do";
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the observer in send and polled by TestUtil.await; send resets both fields to
     * null so a value left over from an earlier call cannot end the next wait early.
     */
    private volatile Object result;
    private volatile String error;

    @Before
    public void setUp() throws Exception {
        TestUtil.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Success body with code 0, msg "ok" and a one-entry list whose planVar is 2; depending on the
     * call it parses as a ResultBean, an ABExpDataBean list or a plain Map, and the tests read
     * those values back.
     */
    private static MockResponse ok() {
        return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[{\"planVar\":2}]}}");
    }

    /**
     * If init sends no request within five seconds, takeRequest returns null and getPath throws,
     * so the test fails here instead of later with a misaligned queue.
     */
    private void initSdk() throws Exception {
        server.enqueue(ok());
        TheoneConfigure.init(app);
        assertEquals(RULES, server.takeRequest(5, SECONDS).getPath());
    }

    /**
     * The answer is queued before the call starts. The one-second takeRequest returns null when
     * nothing reached the server, for example after a shutdown.
     */
    private RecordedRequest send(MockResponse answer, Consumer<ResponseObserver<Object>> call) throws Exception {
        server.enqueue(answer);
        result = error = null;
        call.accept(new ResponseObserver<Object>() {
            protected void onSuccess(Object o) { result = o; }
            protected void onError(String e) { error = e; }
        });
        // Callbacks can be posted to the main looper, which await idles, so the wait cannot end
        // without that.
        TestUtil.await(() -> result != null || error != null);
        return server.takeRequest(1, SECONDS);
    }

    private static String names(String query) {
        // The dummy host lets HttpUrl parse a bare form string, and TreeSet sorts and drops
        // duplicates; for example "b=1&a=2&a=3" gives "[a, b]".
        return new TreeSet<>(HttpUrl.parse("http://h/?" + query).queryParameterNames()).toString();
    }

    @Test
    public void initLoadsRulesInMainProcessAndAppliesFlags() throws Exception {
        server.enqueue(ok());
        // Passing a ContextWrapper and then getting app back shows init keeps the application
        // context rather than the object it was handed.
        TheoneConfigure.init(new ContextWrapper(app));
        assertSame(app, TheoneConfigure.getContext());
        assertNotNull(RxHttpUtils.instance);
        assertEquals(RULES, server.takeRequest(5, SECONDS).getPath());
        TheoneConfigure.init(app, true, false);
        TheoneConfigure.init(app, false, true, false);
        // The page collection mode is read by reflection; after the flagged init overloads it is
        // expected to be AUTO and the default uncaught handler to be a CrashHandler.
        var mode = TheoneclickAgent.class.getDeclaredField("pageCollectionMode");
        mode.setAccessible(true);
        assertEquals(TheoneclickAgent.PageMode.AUTO, mode.get(null));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Lists one running process named "x" with this pid, so the current process no longer
        // counts as the main one. Once the stored context is cleared, init sends no rules request
        // within a second.
        shadowOf((ActivityManager) app.getSystemService("activity")).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo("x", android.os.Process.myPid(), null)));
        TestUtil.clearStatic(TheoneConfigure.class, "mApplicationContext");
        TheoneConfigure.init(app, true);
        assertNull(server.takeRequest(1, SECONDS));
    }

    @Test
    public void eachCallReachesItsPathSignedAsListed() throws Exception {
        initSdk();
        NetworkManager n = NetworkManager.getInstance();
        RecordedRequest r = send(ok(), o -> n.uploadBatchLog(new EventBatchLogCondition(), o));
        assertEquals("/data-api/event/addBatchLog.do", r.getPath());
        // Even an empty EventBatchLogCondition serialises with productId "0" as its first field.
        assertTrue(r.getBody().readUtf8().startsWith("{\"productId\":\"0\""));
        assertEquals(0, ((ResultBean<?>) result).getCode());
        assertEquals(RULES, send(ok(), n::loadReportRules).getPath());
        assertEquals("ok", ((ResultBean<?>) result).getMsg());
        assertEquals("/data-api/exp/plan/load.do", send(ok(), o -> n.loadExpPlan("v", o)).getPath());
        assertEquals(2, ((ResultBean<ABExpDataBean>) result).getData().getList().get(0).getPlanVar());
        r = send(ok(), o -> n.reportCrash("[1]", o));
        assertEquals("/app/client/crashAnalysis.do", r.getPath());
        // The crash report is a form carrying crashJson plus the signing fields cipherTxt,
        // nonceStr, sign, timestamp and token.
        assertEquals("[cipherTxt, crashJson, nonceStr, sign, timestamp, token]", names(r.getBody().readUtf8()));
        assertEquals(0, ((ResultBean<?>) result).getCode());
        r = send(ok(), o -> n.reportActive("t", o));
        assertEquals("/app/active.do", r.getPath());
        assertEquals("[cipherTxt, nonceStr, sign, timestamp, token]", names(r.getBody().readUtf8()));
        // The SDK versions call puts everything in the query string, and its result comes back as
        // a Map, so msg is read by key.
        r = send(ok(), o -> n.reportSdkVersions(new ArrayList<>(), o));
        assertEquals("/app/client/clientSdkVersions.do", r.getRequestUrl().encodedPath());
        assertEquals("[channel, cipherTxt, nonceStr, osType, productId, sign, timestamp, token, udid, version, vestId]",
                names(r.getRequestUrl().query()));
        assertEquals("ok", ((Map<?, ?>) result).get("msg"));
    }

    @Test
    public void errorsReachTheObserver() throws Exception {
        initSdk();
        send(new MockResponse().setResponseCode(500), o -> NetworkManager.getInstance().reportActive("t", o));
        // The error text doubles as the assertion message, so a failure shows what the observer
        // got.
        assertTrue(error, error.contains("500"));
        // After shutdown the call cannot connect, and only the error is checked; the queued answer
        // is never served and takeRequest returns null.
        server.shutdown();
        send(ok(), o -> NetworkManager.getInstance().loadExpPlan("v", o));
        assertNotNull(error);
    }

    @Test
    public void retrofitBuilderUploadApiAndRxHttpManager() throws Exception {
        initSdk();
        String url = server.url("/").toString();
        server.enqueue(new MockResponse().setBody("done"));
        UploadFileApi up = RxHttpUtils.createApi("upload", url, UploadFileApi.class);
        List<MultipartBody.Part> parts = List.of(MultipartBody.Part.createFormData("f", "a.txt", RequestBody.create(null, "hi")));
        // blockingFirst waits on the observable directly, so no looper pumping is needed.
        // uploadFiles takes a full URL rather than a path under the base URL.
        assertEquals("done", up.uploadFiles(url + "up", parts).blockingFirst().string());
        RecordedRequest r = server.takeRequest();
        assertEquals("/up", r.getRequestUrl().encodedPath());
        assertTrue(r.getBody().readUtf8().contains("form-data; name=\"f\"; filename=\"a.txt\""));
        // The first builder has no factories set and still yields a working ApiService, so it
        // supplies its own adapter and converter. The second builder sets RxJava2, Gson and an
        // OkHttpClient explicitly.
        for (RetrofitBuilder b : new RetrofitBuilder[]{new RetrofitBuilder(), new RetrofitBuilder()
                .setCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .setConverterFactory(GsonConverterFactory.create()).setOkHttpClient(new OkHttpClient())}) {
            server.enqueue(ok());
            ApiService api = b.setBaseUrl(url).build().create(ApiService.class);
            assertEquals("ok", api.loadReportRules(new BaseSecurityCondition()).blockingFirst().getMsg());
        }

        // Disposables are grouped by tag. Removing "u" drops c without disposing it, so the later
        // cancel of "u" finds nothing, and cancelling "t" disposes both a and b. A disposable
        // added under "t" afterwards stays live, so a cancelled tag can be reused.
        RxHttpManager m = RxHttpManager.get();
        Disposable a = Disposables.empty(), b = Disposables.empty(), c = Disposables.empty(), d = Disposables.empty();
        m.add("t", a);
        m.add("t", b);
        m.add("u", c);
        m.remove("u");
        m.cancel("u");
        m.cancel("t");
        assertTrue(a.isDisposed() && b.isDisposed() && !c.isDisposed());
        m.add("t", d);
        assertFalse(d.isDisposed());
    }
}
