/*
 * Keeps analytics logs in a local SQLite store behind a lazily created singleton: batch event logs
 * and crash logs are saved as rows, read back by id, counted and deleted. The database is opened
 * once, from the constructor, and only when TheoneConfigure already has a context. Every method
 * checks the handle first and returns null, 0 or nothing when it is missing. Query and count
 * errors are turned into null or 0, and insert errors are only logged.
 */
package com.ixmebex.analytics.cache;

import android.database.sqlite.SQLiteDatabase;

import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.db.entity.TableBatchLog;
import com.ixmebex.analytics.db.entity.TableCrashBatchLog;
import com.ixmebex.analytics.util.Logger;
import com.ixmebex.libs.database.SQLiteDB;
import com.ixmebex.libs.database.SQLiteDBConfig;
import com.ixmebex.libs.database.SQLiteDBFactory;
import com.ixmebex.libs.database.listener.IDBListener;

import java.util.List;

public class LogDatabase {
    private static LogDatabase instance;
    private SQLiteDB database;

    private LogDatabase() {
        // This is the only place initDatabase runs, so if the context is still null on the first
        // getInstance call, the handle stays null for the life of the singleton.
        initDatabase();
    }

    public static LogDatabase getInstance() {
        if (instance == null) {
            instance = new LogDatabase();
        }
        return instance;
    }

    private void initDatabase() {
        if (TheoneConfigure.getContext() == null) {
            return;
        }
        if (database != null) {
            return;
        }
        SQLiteDBConfig config = new SQLiteDBConfig(TheoneConfigure.getContext());
        // The listener does no schema work of its own: creation does nothing, and an upgrade only
        // logs the old and new version numbers.
        config.setDbListener(new IDBListener() {
            @Override
            public void onDbCreateHandler(SQLiteDatabase db) {

            }

            @Override
            public void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion) {
                Logger.warn("TheOneSDK", "onUpgradeHandler---> oldVersion： " + oldVersion + " newVersion： " + newVersion);
            }
        });
        database = SQLiteDBFactory.createSQLiteDB(config);
    }

    /**
     * Newest rows come first: ordering by descending id and limiting to num means that with ids 1
     * to 120 and num 50, the list holds ids 120 down to 71.
     */
    public List<TableBatchLog> queryLatestLogs(int num) {
        if (database == null) {
            return null;
        }
        List<TableBatchLog> list;
        try {
            list = database.query(TableBatchLog.class, "id > 0 order by id desc limit ? ", new String[]{"" + num});
        } catch (Exception e) {
            list = null;
        }
        return list;
    }
    /**
     * No order clause is given, so which num rows come back, and in what order, is left to SQLite.
     */
    public List<TableBatchLog> queryLogs(long num) {
        if (database == null) {
            return null;
        }
        List<TableBatchLog> list;
        try {
            list = database.query(TableBatchLog.class, "id > 0 limit ? ", new String[]{"" + num});
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public void insertLog(String logStr) {
        if (database == null) {
            return;
        }
        try {
            TableBatchLog tableBatchLog = new TableBatchLog();
            tableBatchLog.setLog(logStr);
            // save returns the new row id, which is logged; on failure the exception is logged and
            // the log string is dropped.
            Logger.info("TheOneSDK", " insertLog---> id: " + database.save(tableBatchLog));
        } catch (Exception e) {
            Logger.warn("TheOneSDK", " insertLog---> " + e);
        }
    }

    public void deleteLogs(List<TableBatchLog> tableBatchList) {
        if (database == null) {
            return;
        }
        database.delete(tableBatchList);
    }

    /**
     * A missing database, an empty table and a failed count all give 0, so callers cannot tell
     * them apart.
     */
    public long countLogs() {
        if (database == null) {
            return 0;
        }

        long total;
        try {
            total = database.queryTotal(TableBatchLog.class);
        } catch (Exception e) {
            total = 0;
        }
        return total;
    }

    public void insertCrashLog(String logStr) {
        if (database == null) {
            return;
        }
        try {
            TableCrashBatchLog tableCrashBatchLog = new TableCrashBatchLog();
            tableCrashBatchLog.setCrash_log(logStr);
            // The crash time is the wall-clock millisecond value at the moment the row is stored.
            tableCrashBatchLog.setCrash_time(System.currentTimeMillis());
            Logger.info("TheOneSDK", " insertCrashLog---> id: " + database.save(tableCrashBatchLog));
        } catch (Exception e) {
            Logger.warn("TheOneSDK", " insertLog---> " + e);
        }
    }

    public void deleteCrashLogs(List<TableCrashBatchLog> tableBatchList) {
        if (tableBatchList == null || database == null) {
            return;
        }
        database.delete(tableBatchList);
    }

    public List<TableCrashBatchLog> queryCrashLogs() {
        if (database == null) {
            return null;
        }
        List<TableCrashBatchLog> list;
        try {
            // Capped at the 10 newest crash rows by descending id; older rows are only returned
            // once the newer ones have been deleted.
            list = database.query(TableCrashBatchLog.class, "id > 0 order by id desc limit ? ", new String[]{"" + 10});
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

}
