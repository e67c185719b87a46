/*
 * Tests ABTestManager fetching, caching and attaching experiment plans against a MockWebServer.
 * setUp gives the data SDK a different server URL, resets the singleton, and takes the init
 * request answered with an empty body. plans queues a two-entry plan list. fetch calls fetchExpVar
 * and pumps the main looper until the callback appends a value to got. Plans cached in
 * CacheManager under the variable name serve later fetches and failed requests, and feed
 * attachExpData.
 */
package com.ixmebex.analytics.abtest;

import static org.junit.Assert.*;

import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.event.TheoneEvent;
import com.ixmebex.analytics.storage.CacheManager;
import com.study.superpiano.TestUtil;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ABTestManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final List<Integer> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestUtil.useServer(server);
        TheoneConfigure.setServerUrl(server.url("/other/").toString()); // plans still come from the fixed URL
        // Without this reset, plans fetched by an earlier test would stay in the manager.
        TestUtil.clearStatic(ABTestManager.class, "instance");
        server.enqueue(new MockResponse().setBody("{}"));
        TheoneConfigure.init(RuntimeEnvironment.getApplication());
        server.takeRequest();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The status argument becomes expStatus of the first entry only. The second entry carries only
     * planVar 5, and the tests expect 2, so only the first list entry is used.
     */
    private void plans(int status) {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[{\"expId\":\"7\",\"expVar\":\"v\",\"planVar\":2,\"expStatus\":"
                + status + "},{\"planVar\":5}]}}"));
    }

    private void fetch(String var, int def) throws Exception {
        int n = got.size();
        ABTestManager.getInstance().fetchExpVar(var, def, got::add);
        TestUtil.await(() -> got.size() > n);
    }

    @Test
    public void fetchAsksServerOnceCachesAndGivesFirstPlan() throws Exception {
        plans(1);
        fetch("v", 0);
        RecordedRequest r = server.takeRequest();
        assertEquals("/data-api/exp/plan/load.do", r.getPath());
        assertTrue(r.getBody().readUtf8().contains("\"expVar\":\"v\""));
        assertTrue(CacheManager.getInstance().get("v").contains("\"planVar\":2"));
        fetch("v", 0);
        assertEquals(List.of(2, 2), got);
        // The two requests are init's and the first plan fetch; the second fetch was answered from
        // the cache without reaching the server.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failedRequestGivesCachedPlanElseDefault() throws Exception {
        CacheManager.getInstance().put("v", "{\"list\":[{\"planVar\":3}]}");
        // With the server down every fetch fails: "v" falls back to its cached planVar 3, and "w",
        // with nothing cached, gets the default 9.
        server.shutdown();
        fetch("v", 9);
        fetch("w", 9);
        assertEquals(List.of(3, 9), got);
    }

    @Test
    public void attachExpDataAddsStatusOneExperimentsOnly() throws Exception {
        Map<String, Object> put = new HashMap<>();
        TheoneEvent event = new TheoneEvent() {
            @Override
            public void put(String key, Object value) {
                put.put(key, value);
            }
        };
        // Before any plan is fetched, attachExpData puts nothing on the event.
        ABTestManager.getInstance().attachExpData(event);
        assertTrue(put.isEmpty());
        plans(1);
        fetch("a", 0);
        // The plan for "b" has expStatus 0, so only "a" appears, as a JSON array under i_ab_test
        // holding id, variable name and plan value.
        plans(0);
        fetch("b", 0);
        ABTestManager.getInstance().attachExpData(event);
        assertEquals("[{\"i_exp_id\":\"7\",\"i_exp_var_name\":\"a\",\"i_exp_var_val\":2}]", put.get("i_ab_test"));
    }
}
