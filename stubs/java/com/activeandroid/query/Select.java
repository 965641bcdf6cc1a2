/*
 * Small working replacement for ActiveAndroid's Select, written from this app's calls; not the
 * library's code. new Select().from(Type.class)[.where(clause, args)].execute() returns the rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type, false);
    }
}
