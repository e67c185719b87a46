/*
 * Tests LogDatabase storage of event and crash logs, and the crash upload that runs through
 * TheoneConfigure.init and CrashHandler. The server runs as a JUnit rule. Its dispatcher answers
 * every request with "{}" and status 200, except crash-report posts, whose bodies go into the
 * crashes queue and whose status follows crashCode. Each test resets the LogDatabase singleton,
 * and the test without init shows that with no context set, writes do nothing and reads return 0
 * or null.
 */
package com.ixmebex.analytics.cache;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.crash.CrashHandler;
import com.ixmebex.analytics.db.entity.TableBatchLog;
import com.ixmebex.analytics.db.entity.TableCrashBatchLog;
import com.study.superpiano.TestUtil;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogDatabaseTest {

    @Rule public MockWebServer server = new MockWebServer();
    /**
     * Raw form bodies of crash reports, in the order the dispatcher received them.
     */
    final LinkedBlockingQueue<String> crashes = new LinkedBlockingQueue<>();
    /**
     * Read on the server's dispatch thread while the test thread sets it, so it is volatile.
     */
    volatile int crashCode = 200;

    @Before
    public void setUp() throws Exception {
        TestUtil.useServer(server);
        TestUtil.clearStatic(LogDatabase.class, "instance");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                boolean crash = r.getPath().equals("/app/client/crashAnalysis.do");
                if (crash) crashes.add(r.getBody().readUtf8());
                return new MockResponse().setResponseCode(crash ? crashCode : 200).setBody("{}");
            }
        });
    }

    static String logs(List<TableBatchLog> list) {
        return list.stream().map(TableBatchLog::getLog).collect(Collectors.toList()).toString();
    }

    String nextCrashReport() throws Exception {
        // If no report arrives within ten seconds, poll returns null and decode throws, failing
        // the test. Decoding makes the form body readable for the contains checks.
        return URLDecoder.decode(crashes.poll(10, SECONDS), "UTF-8");
    }

    @Test
    public void storesQueriesAndDeletesLogs() {
        TheoneConfigure.init(RuntimeEnvironment.getApplication());
        LogDatabase db = LogDatabase.getInstance();
        for (String s : new String[]{"a", "b", "c"}) db.insertLog(s);
        assertEquals(3, db.countLogs());
        // queryLatestLogs returns newest first and queryLogs oldest first: with a, b and c stored,
        // the latest two are [c, b] and the first two are [a, b].
        assertEquals("[c, b]", logs(db.queryLatestLogs(2)));
        List<TableBatchLog> first = db.queryLogs(2);
        assertEquals("[a, b]", logs(first));
        db.deleteLogs(first);
        assertEquals("[c]", logs(db.queryLogs(10)));

        // queryCrashLogs caps at ten rows, newest first: crash11 down to crash2. Deleting those
        // leaves crash0 and crash1, with crash1 listed first.
        for (int i = 0; i < 12; i++) db.insertCrashLog("crash" + i);
        List<TableCrashBatchLog> latest = db.queryCrashLogs();
        assertEquals(10, latest.size());
        assertEquals("crash11", latest.get(0).getCrash_log());
        assertTrue(latest.get(0).getCrash_time() > 0);
        db.deleteCrashLogs(latest);
        assertEquals(2, db.queryCrashLogs().size());
        assertEquals("crash1", db.queryCrashLogs().get(0).getCrash_log());
    }

    @Test
    public void withoutContextDoesNothing() {
        LogDatabase db = LogDatabase.getInstance();
        db.insertLog("a");
        db.insertCrashLog("c");
        db.deleteLogs(Collections.emptyList());
        db.deleteCrashLogs(Collections.emptyList());
        assertEquals(0, db.countLogs());
        assertNull(db.queryLatestLogs(1));
        assertNull(db.queryLogs(1));
        assertNull(db.queryCrashLogs());
    }

    @Test
    public void registerUploadsStoredCrashesAndDeletesThemOnSuccess() throws Exception {
        TheoneConfigure.init(RuntimeEnvironment.getApplication(), false, false, false);
        LogDatabase.getInstance().insertCrashLog("old crash");
        // The second init, with its second flag set, uploads the stored crash as crashJson with
        // crashInfo. The 200 reply then lets the row be deleted, which the await polls for.
        TheoneConfigure.init(RuntimeEnvironment.getApplication(), false, true, false);
        String report = nextCrashReport();
        assertTrue(report, report.contains("crashJson=[{") && report.contains("\"crashInfo\":\"old crash\""));
        TestUtil.await(() -> LogDatabase.getInstance().queryCrashLogs().isEmpty());
    }

    @Test
    public void uncaughtExceptionIsStoredReportedKeptOnErrorAndHandedOnOnce() throws Exception {
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        // A 500 reply makes the upload fail, so the crash must stay stored.
        crashCode = 500;
        TheoneConfigure.init(RuntimeEnvironment.getApplication(), false, true, false);
        // init runs twice, so the handler is registered twice, yet the exception is still expected
        // to reach the handler set above.
        TheoneConfigure.init(RuntimeEnvironment.getApplication(), false, true, false);
        RuntimeException boom = new RuntimeException("boom");
        // The thread is a daemon and join waits at most five seconds, so a handler that never
        // returns cannot hang the test run.
        Thread crashing = new Thread(() -> CrashHandler.getInstance().uncaughtException(Thread.currentThread(), boom));
        crashing.setDaemon(true);
        crashing.start();
        crashing.join(5000);
        assertSame(boom, handed[0]);
        assertTrue(nextCrashReport().contains("RuntimeException: boom"));
        // After the failed upload exactly one crash row remains, holding the exception text.
        List<TableCrashBatchLog> kept = LogDatabase.getInstance().queryCrashLogs();
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getCrash_log().contains("RuntimeException: boom"));
    }
}
