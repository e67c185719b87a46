/*
 * Each method forwards to Log.d, Log.i or Log.w. debugMode is a public static field that starts
 * false, so nothing is printed until some caller sets it.
 */
package com.ixmebex.analytics.util;

import android.util.Log;

/**
 * SDK log output, written only while debugMode is on.
 */
public final class Logger {

    public static boolean debugMode;

    private Logger() {

    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debugMode) {
            Log.w(tag, msg);
        }
    }
}
