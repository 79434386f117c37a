// Stand-in for xUtils 2 (com.lidroid.xutils, not served): stores objects in Android's SQLite, a table per class made from its fields; values always go in as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (once per name) the database; a new version calls the listener, or drops every table when there is none. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        String name = dbName == null ? "xUtils.db" : dbName;
        DbUtils db = INSTANCES.get(name);
        if (db == null || !db.database.isOpen()
                || !db.database.getPath().equals(context.getApplicationContext().getDatabasePath(name).getPath())) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
            INSTANCES.put(name, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, dbVersion);
                } else {
                    db.dropAllTables();
                }
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(entityType)).append("\" (");
        Field id = idField(entityType);
        if (id == null) {
            sql.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        String sep = id == null ? ", " : "";
        for (Field f : columns(entityType)) {
            sql.append(sep).append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f.equals(id)) {
                sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sep = ", ";
        }
        exec(sql.append(")").toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        exec("DROP TABLE IF EXISTS \"" + table(entityType) + "\"");
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null);
    }

    public void save(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    /** Inserts, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        // SQLite REPLACE deletes any row with the same key and inserts a new one; for an auto id
        // that is already set, xUtils runs an UPDATE instead, which changes nothing when no row
        // has that id.
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        // A missing id field or table returns quietly, and a null id value becomes the text "null"
        // and so matches no row; xUtils throws a DbException when the id value is null.
        if (id == null || !tableExists(entity.getClass())) {
            return;
        }
        try {
            Object v = id.get(entity);
            database.delete("\"" + table(entity.getClass()) + "\"", "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v)});
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity, int conflict) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        ContentValues values = new ContentValues();
        Field id = idField(type);
        try {
            for (Field f : columns(type)) {
                Object v = f.get(entity);
                if (f.equals(id) && isAutoId(f) && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                put(values, f.getName(), v);
            }
            long rowId = database.insertWithOnConflict("\"" + table(type) + "\"", null, values, conflict);
            if (rowId == -1) {
                throw new DbException(new IllegalStateException("insert failed: " + table(type)));
            }
            // Both save and saveOrUpdate reach this step, so each writes the new row id into an
            // auto id left null or 0; xUtils does this in saveBindingId and saveOrUpdate but not
            // in plain save.
            if (id != null && isAutoId(id) && !values.containsKey(id.getName())) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String limit) throws DbException {
        if (!tableExists(type)) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = database.query("\"" + table(type) + "\"", null, null, null, null, null, null, limit);
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                T entity = type.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private boolean tableExists(Class<?> type) {
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(type)});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private void dropAllTables() {
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence' AND name NOT LIKE 'android_%'", null);
        List<String> names = new ArrayList<String>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
        }
    }

    private void exec(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    /** The fields kept as columns: non-static, non-transient fields of a simple type, the class's own first. */
    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        List<String> names = new ArrayList<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null
                        || names.contains(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                names.add(f.getName());
                list.add(f);
            }
        }
        return list;
    }

    /** The field named "id" or "_id", if the class has one. */
    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                return f;
            }
        }
        return null;
    }

    private static boolean isAutoId(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Number) {
            if (v instanceof Float || v instanceof Double) {
                values.put(key, ((Number) v).doubleValue());
            } else {
                values.put(key, ((Number) v).longValue());
            }
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) throws Exception {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).charAt(0);
        if (t == byte[].class) return c.getBlob(i);
        if (Date.class.isAssignableFrom(t)) return t.getConstructor(long.class).newInstance(c.getLong(i));
        return c.getString(i);
    }
}
