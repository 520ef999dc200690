/*
 * Adds generic reflective table access on top of SQLiteOpenHelper. Subclasses must still supply
 * onCreate and onUpgrade. query turns each cursor row into a new bean, and insert turns a bean's
 * public non-static String fields into ContentValues. All three methods run on the calling thread.
 */
package com.hello.octopus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper whose query/insert/delete map beans by their public String fields (column
 * name = field name) and answer through a callback (may be null) before returning.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

    public BaseDBHelper(Context context, String name, int version) {
        // A null CursorFactory means the default cursors are used.
        super(context, name, null, version);
    }

    public <T> void query(Class<T> cls, String table, String[] columns, String selection,
                          String[] selectionArgs, String groupBy, String having, String orderBy,
                          String limit, DBCallBack<List<T>> callBack) {
        List<T> list = new ArrayList<T>();
        // getWritableDatabase opens or creates the database even for reads, which can run onCreate
        // or onUpgrade first.
        Cursor cursor = getWritableDatabase().query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                // Each bean class needs an accessible no-arg constructor. Reflection failures are
                // rethrown unchecked after the cursor is closed.
                T bean = cls.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = findField(cls, cursor.getColumnName(i));
                    if (field != null) {
                        // Every value is read with getString. Columns with no matching field are
                        // skipped, e.g. an "age" column without a public String age field.
                        field.set(bean, cursor.getString(i));
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        if (callBack != null) {
            callBack.onResult(list);
        }
    }

    public <T> void insert(String table, T bean, DBCallBack<T> callBack) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : bean.getClass().getFields()) {
                // getFields includes inherited public fields. A null field value is stored as SQL
                // NULL.
                if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    values.put(field.getName(), (String) field.get(bean));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        getWritableDatabase().insert(table, null, values);
        if (callBack != null) {
            // The callback receives the bean that was passed in.
            callBack.onResult(bean);
        }
    }

    public <T> void delete(String table, String whereClause, String[] whereArgs, DBCallBack<T> callBack) {
        getWritableDatabase().delete(table, whereClause, whereArgs);
        if (callBack != null) {
            // The callback receives null and never the number of deleted rows.
            callBack.onResult(null);
        }
    }

    private static Field findField(Class<?> cls, String name) {
        try {
            Field field = cls.getField(name);
            // Accepts only non-static String fields, the same set that insert writes.
            return field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
