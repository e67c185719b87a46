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
    private final Set<Class<?>> createdTables = new HashSet<>();

    SQLiteDB(final SQLiteDBConfig config) {
        helper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                IDBListener listener = config.getDbListener();
                if (listener != null) {
                    listener.onDbCreateHandler(db);
                }
            }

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
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(cls) + " WHERE " + where, args);
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = allFields(cls);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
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
        for (Object entity : list) {
            if (entity == null) {
                continue;
            }
            Class<?> cls = entity.getClass();
            SQLiteDatabase db = openTable(cls);
            try {
                Field idField = findField(cls, ID);
                if (idField == null) {
                    throw new IllegalArgumentException(cls.getName() + " has no id field");
                }
                Object id = idField.get(entity);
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
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(cls)) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName(cls))
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(cls)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field));
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(cls);
        }
        return db;
    }

    private static String tableName(Class<?> cls) {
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

    private static String columnType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("Unsupported field type " + type.getName() + " of " + field.getName());
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Long || value instanceof Integer) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            throw new IllegalArgumentException("Unsupported value type " + value.getClass().getName() + " of " + column);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object target) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            // Primitives keep their default value.
            if (!type.isPrimitive()) {
                field.set(target, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(target, cursor.getString(index));
        } else if (type == long.class || type == Long.class) {
            field.set(target, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(target, cursor.getInt(index));
        } else if (type == float.class || type == Float.class) {
            field.set(target, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(target, cursor.getDouble(index));
        }
    }
}
