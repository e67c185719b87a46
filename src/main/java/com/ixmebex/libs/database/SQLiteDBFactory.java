/*
 * Entry point that returns a new SQLiteDB for each call, built from the config.
 */
package com.ixmebex.libs.database;

public final class SQLiteDBFactory {

    private SQLiteDBFactory() {

    }

    public static SQLiteDB createSQLiteDB(SQLiteDBConfig config) {
        return new SQLiteDB(config);
    }
}
