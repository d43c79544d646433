// Stand-in for xUtils' DbUtils (not served by any registry): stores entity objects in Android's
// SQLite. Each entity class gets a table named after the class; its fields of plain types
// (numbers, boolean, String, enum) are the columns, static, transient and other fields are left
// out. A numeric field named "id" is the row id, filled in when a new row is saved.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getApplicationContext().getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    /** 读出该实体类的所有行，没有时为空列表 */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        // Only the selector's entity type is used: every row comes back in the table's own order,
        // with no where, order or limit, whereas xUtils applies the selector's conditions. A
        // missing table is created here and gives an empty list, where xUtils returns null.
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            createTableIfNotExist(type);
            cursor = database.query(tableName(type), null, null, null, null, null, null);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** 新增一行，并把新行的 id 写回实体 */
    public synchronized void saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            Field idField = idField(entity.getClass());
            ContentValues values = contentValues(entity);
            if (idField != null) {
                values.remove(idField.getName());
            }
            long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values);
            if (idField != null) {
                setId(entity, idField, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 已有 id 的实体覆盖同 id 的行，否则新增 */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Field idField = idField(entity.getClass());
        try {
            Object id = idField == null ? null : idField.get(entity);
            if (id == null || ((Number) id).longValue() <= 0) {
                saveBindingId(entity);
                return;
            }
            createTableIfNotExist(entity.getClass());
            database.insertWithOnConflict(tableName(entity.getClass()), null, contentValues(entity),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(tableName(type)).append("\" (");
        Field idField = idField(type);
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(columnType(field.getType()));
            if (field.equals(idField)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        database.execSQL(sql.append(')').toString());
    }

    /**
     * Table and column names are always the Java names here; xUtils lets its Table and Column
     * annotations rename them.
     */
    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    /** 可存的字段：本类及父类中非 static、非 transient 的简单类型字段 */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only a numeric field named id counts here; xUtils also takes a field marked with its Id
     * annotation or one named _id.
     */
    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            if (field.getName().equals("id") && (t == int.class || t == long.class
                    || t == Integer.class || t == Long.class)) {
                return field;
            }
        }
        return null;
    }

    private static String columnType(Class<?> t) {
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues contentValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Enum) {
                values.put(name, ((Enum<?>) value).name());
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) t, cursor.getString(index));
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static void setId(Object entity, Field idField, long rowId) throws IllegalAccessException {
        Class<?> t = idField.getType();
        if (t == int.class || t == Integer.class) {
            idField.set(entity, (int) rowId);
        } else {
            idField.set(entity, rowId);
        }
    }
}
