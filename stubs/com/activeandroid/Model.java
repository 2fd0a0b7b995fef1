// Stand-in for ActiveAndroid (not served here): a row of the table named by @Table, with an "Id"
// key and one TEXT column per String field marked @Column (the only kind its callers declare).
// The table is created on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {
    private static final Set<Class<?>> created = new HashSet<>();
    private static SQLiteDatabase createdIn;
    private Long id;

    public final void save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            // Each @Column field is cast to String, so this stub stores only String fields, and
            // any other field type fails here; ActiveAndroid itself also stores numbers, booleans
            // and its other supported types.
            for (Field f : columns(getClass())) values.put(f.getAnnotation(Column.class).name(), (String) f.get(this));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (id == null || db.update(table, values, "Id=?", new String[]{String.valueOf(id)}) == 0) {
            if (id != null) values.put("Id", id);
            id = db.insertOrThrow(table, null, values);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
        return fields;
    }

    private static synchronized SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (db != createdIn) {
            created.clear();
            createdIn = db;
        }
        // This stub makes a table on a model's first use, with every column typed TEXT;
        // ActiveAndroid instead builds the tables of its registered models when the database is
        // created, with column types taken from the field types.
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName(type))
                    .append("` (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) sql.append(", `").append(f.getAnnotation(Column.class).name()).append("` TEXT");
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** Rows of the table of type matching where (values bound from args), at most limit. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<? extends Model> type, String where, String[] args, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = database(type).query(tableName(type), null, where, args, null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                Model row = type.newInstance();
                row.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field f : columns(type)) {
                    int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    if (index != -1) f.set(row, cursor.isNull(index) ? null : cursor.getString(index));
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
