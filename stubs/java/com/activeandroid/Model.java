/*
 * Small working replacement for ActiveAndroid's Model, written from this app's calls; not the
 * library's code. A subclass names its table with @Table and its String columns with @Column and
 * has a no-argument constructor, through which rows are read back.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    void setId(Long id) {
        mId = id;
    }

    /** Inserts the row the first time, then updates it. */
    public void save() {
        Class<? extends Model> type = getClass();
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        String table = ActiveAndroid.getTableName(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumnFields(type)) {
                values.put(ActiveAndroid.getColumnName(field), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, ActiveAndroid.ID + " = ?", new String[]{mId.toString()});
        }
    }

    /** Removes the row; a later save() inserts it again. */
    public void delete() {
        if (mId == null) {
            return;
        }
        Class<? extends Model> type = getClass();
        ActiveAndroid.getDatabase(type).delete(ActiveAndroid.getTableName(type), ActiveAndroid.ID + " = ?",
                new String[]{mId.toString()});
        mId = null;
    }
}
