/*
 * Persists plain objects into SQLite through reflection and reads them back as new instances.
 * Every public method is synchronized and starts with openTable, which opens the writable database
 * and creates a class's table the first time that class is seen. save turns fields into
 * ContentValues, query fills a fresh object per cursor row, and delete matches rows by the id
 * field.
 */
package com.ixmebex.libs.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmebex.libs.database.listener.IDBListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores plain objects, one table per class named by its simple name. Each table has an
 * auto-increment "id" column plus one column per instance field; the class's own "id" field
 * receives the row id on query.
 */
public class SQLiteDB {

    private static final String ID = "id";

    private final SQLiteOpenHelper helper;
    /**
     * Classes whose CREATE TABLE has already run on this instance; the set lives only in memory,
     * so a new SQLiteDB runs the IF NOT EXISTS statement once more per class.
     */
    private final Set<Class<?>> createdTables = new HashSet<>();

    /**
     * Package-private and reached through SQLiteDBFactory. The helper does not open the file here;
     * its callbacks run at the first getWritableDatabase call in openTable.
     */
    SQLiteDB(final SQLiteDBConfig config) {
        helper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.getVersion()) {
            // Called once, when the file is first created; entity tables are not made here but on
            // first use in openTable.
            @Override
            public void onCreate(SQLiteDatabase db) {
                IDBListener listener = config.getDbListener();
                if (listener != null) {
                    listener.onDbCreateHandler(db);
                }
            }

            // Runs when the stored version is lower than config.getVersion(); with no listener,
            // existing tables and rows stay as they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                IDBListener listener = config.getDbListener();
                if (listener != null) {
                    listener.onUpgradeHandler(db, oldVersion, newVersion);
                }
            }
        };
    }

    /**
     * Inserts the entity (its id field is left out) and returns the new row id, or -1 on failure.
     */
    public synchronized long save(Object entity) {
        Class<?> cls = entity.getClass();
        SQLiteDatabase db = openTable(cls);
        ContentValues values = new ContentValues();
        try {
            // columnFields skips the id field, so SQLite assigns the next AUTOINCREMENT key, and a
            // null field value is stored as SQL NULL.
            for (Field field : columnFields(cls)) {
                putValue(values, field.getName(), field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db.insert(tableName(cls), null, values);
    }

    /**
     * Runs "SELECT * FROM table WHERE " + where, with args bound as parameters.
     */
    public synchronized <T> List<T> query(Class<T> cls, String where, String[] args) {
        SQLiteDatabase db = openTable(cls);
        List<T> result = new ArrayList<>();
        // where is inserted as SQL text after WHERE and must not be empty; for example, where "id
        // <= ?" with args {"100"} returns the rows whose id is at most 100.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(cls) + " WHERE " + where, args);
        try {
            // Entity classes need a no-argument constructor; without one, the
            // IllegalStateException below is thrown and finally still closes the cursor.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = allFields(cls);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no matching column, such as one added after the table already
                    // existed, keeps its default value.
                    if (index >= 0) {
                        readValue(cursor, index, field, item);
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes the row of each entity by its id field.
     */
    public synchronized void delete(List<?> list) {
        if (list == null) {
            return;
        }
        // The entities may be of different classes; each one opens its own table and is deleted
        // separately, with no transaction around the loop.
        for (Object entity : list) {
            Class<?> cls = entity.getClass();
            SQLiteDatabase db = openTable(cls);
            try {
                Object id = findField(cls, ID).get(entity);
                // The id is bound as text, so a long 7 becomes "7"; an id of 0, as on an entity
                // that was saved but never read back through query, matches no row because
                // AUTOINCREMENT keys start at 1.
                db.delete(tableName(cls), ID + " = ?", new String[]{String.valueOf(id)});
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized long queryTotal(Class<?> cls) {
        SQLiteDatabase db = openTable(cls);
        return DatabaseUtils.queryNumEntries(db, tableName(cls));
    }

    /**
     * Opens the database and creates the class's table the first time the class is used.
     */
    private SQLiteDatabase openTable(Class<?> cls) {
        // Opening may create or upgrade the file, so the IDBListener hooks run before any entity
        // table is made.
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(cls)) {
            StringBuilder sql = new StringBuilder();
            // For TableCrashBatchLog, the statement declares id plus crash_log TEXT and crash_time
            // INTEGER.
            sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName(cls))
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(cls)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field));
            }
            sql.append(')');
            db.execSQL(sql.toString());
            // Added only after execSQL succeeds, so a failed statement is tried again on the next
            // call.
            createdTables.add(cls);
        }
        return db;
    }

    private static String tableName(Class<?> cls) {
        // Only the simple name is used, so same-named classes from different packages share one
        // table.
        return cls.getSimpleName();
    }

    /**
     * Instance fields, excluding static and synthetic ones.
     */
    private static List<Field> allFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * Instance fields stored as columns besides id.
     */
    private static List<Field> columnFields(Class<?> cls) {
        List<Field> fields = allFields(cls);
        Field idField = findField(cls, ID);
        if (idField != null) {
            // openTable declares id itself and SQLite fills it, so id is not a data column.
            fields.remove(idField);
        }
        return fields;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Field field : allFields(cls)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Entities hold Strings and whole numbers.
     */
    private static String columnType(Field field) {
        return field.getType() == String.class ? "TEXT" : "INTEGER";
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value instanceof Number) {
            // Any Number is stored through longValue, so an int 3 and a long 3 are written alike.
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, (String) value);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object target) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(target, cursor.getString(index));
        } else if (type == int.class) {
            field.setInt(target, cursor.getInt(index));
        } else {
            // Every field that is neither a String nor an int, such as a long id or crash_time, is
            // read as a long.
            field.setLong(target, cursor.getLong(index));
        }
    }
}
