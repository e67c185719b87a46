/*
 * Supplies SQLiteDB with its context, a fixed file name and version, and an optional IDBListener.
 * SQLiteDB reads the listener only when a callback fires, so it can be set any time before the
 * database first opens; raising DB_VERSION triggers onUpgrade.
 */
package com.ixmebex.libs.database;

import android.content.Context;

import com.ixmebex.libs.database.listener.IDBListener;

public class SQLiteDBConfig {
    private static final String DB_NAME = "theone_sdk.db";
    private static final int DB_VERSION = 1;

    private final Context context;
    private IDBListener dbListener;

    public SQLiteDBConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return DB_NAME;
    }

    public int getVersion() {
        return DB_VERSION;
    }

    public IDBListener getDbListener() {
        return dbListener;
    }

    public void setDbListener(IDBListener dbListener) {
        this.dbListener = dbListener;
    }
}
