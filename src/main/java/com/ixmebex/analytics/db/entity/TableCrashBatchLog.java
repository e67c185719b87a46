/*
 * Row entity that SQLiteDB stores in a TableCrashBatchLog table, with crash_log as a TEXT column
 * and crash_time as INTEGER; query fills id from the row.
 */
package com.ixmebex.analytics.db.entity;

/**
 * One stored crash row.
 */
public class TableCrashBatchLog {
    private long id;
    private String crash_log;
    private long crash_time;

    public long getId() {
        return id;
    }

    public String getCrash_log() {
        return crash_log;
    }

    public void setCrash_log(String crash_log) {
        this.crash_log = crash_log;
    }

    public long getCrash_time() {
        return crash_time;
    }

    public void setCrash_time(long crash_time) {
        this.crash_time = crash_time;
    }
}
