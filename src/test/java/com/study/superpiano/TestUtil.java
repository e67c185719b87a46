package com.study.superpiano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.theone.utils.ConfigUtils;
import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.network.api.ApiFactory;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** Shared by the tests: a local server for the SDKs, waiting on main-looper work, clearing singletons. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until done answers true, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Sets a static field back to null, so the next call builds the singleton anew. */
    public static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Points the data SDK and the common SDK at the local server, with the data SDK not yet started. */
    public static void useServer(MockWebServer server) throws Exception {
        ConfigUtils.baseUrl = server.url("/").toString();
        TheoneConfigure.setServerUrl(ConfigUtils.baseUrl);
        ApiFactory.baseUrl = ConfigUtils.baseUrl;
        clearStatic(TheoneConfigure.class, "mApplicationContext");
    }
}
