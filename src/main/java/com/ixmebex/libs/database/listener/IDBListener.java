/*
 * Hooks that SQLiteDB's open helper calls on database creation and on version upgrade.
 */
package com.ixmebex.libs.database.listener;

import android.database.sqlite.SQLiteDatabase;

public interface IDBListener {
    void onDbCreateHandler(SQLiteDatabase db);

    void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion);
}
