/*
 * Reads and writes String values in a private SharedPreferences file, fetching TheoneConfigure's
 * context on every call. Before a context exists, get returns null and put does nothing, so any
 * value written that early is lost.
 */
package com.ixmebex.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmebex.analytics.TheoneConfigure;

/**
 * String cache kept in the SDK's own SharedPreferences file.
 */
public class CacheManager {

    private static final String PREFS_NAME = "theone_sdk_cache";

    private static CacheManager instance;

    private CacheManager() {

    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Null until TheoneConfigure has a context.
     */
    private SharedPreferences getPrefs() {
        Context context = TheoneConfigure.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return null;
        }
        // A missing key also yields null, the same as having no context.
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        // apply writes to disk in the background, and get sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }
}
