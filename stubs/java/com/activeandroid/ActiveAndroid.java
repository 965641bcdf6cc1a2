/*
 * Small working replacement for ActiveAndroid, written from this app's calls; not the library's
 * code. Keeps the Model classes in one SQLite database over android.database.sqlite: one table per
 * @Table class, created when the class is first used, with an "Id" INTEGER PRIMARY KEY
 * AUTOINCREMENT column and a TEXT column per @Column field. initialize(Context) opens it;
 * com.activeandroid.app.Application calls it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    static final String ID = "Id";
    private static final String DATABASE_NAME = "models.db";

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreatedTables = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    /** Opens the database; called again (a new Application), it closes the one open before. */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreatedTables.clear();
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The rows of type's table matching where (all rows when where is null). */
    public static <T extends Model> List<T> select(Class<T> type, String where, final Object[] args) {
        SQLiteDatabase db = getDatabase(type);
        String table = getTableName(type);
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, "SELECT * FROM " + quote(table) + whereSql(where), null, table);
        List<T> rows = new ArrayList<T>();
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = getColumnFields(type);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : fields) {
                    field.set(row, cursor.getString(cursor.getColumnIndexOrThrow(getColumnName(field))));
                }
                row.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + type.getName() + " rows", e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Removes the rows of type's table matching where (all rows when where is null). */
    public static int delete(Class<? extends Model> type, String where, Object[] args) {
        SQLiteStatement statement = getDatabase(type).compileStatement(
                "DELETE FROM " + quote(getTableName(type)) + whereSql(where));
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** The open database, with type's table created if missing. */
    static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sCreatedTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(getTableName(type))).append(" (").append(ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(type)) {
                sql.append(", ").append(quote(getColumnName(field))).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
            sCreatedTables.add(type);
        }
        return db;
    }

    static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        return table.name();
    }

    static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /** The @Column fields of type and of its superclasses below Model, made accessible. */
    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String whereSql(String where) {
        return where == null ? "" : " WHERE " + where;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                program.bindString(i + 1, args[i].toString());
            }
        }
    }
}
