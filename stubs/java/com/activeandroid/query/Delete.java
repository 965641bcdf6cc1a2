/*
 * Small working replacement for ActiveAndroid's Delete, written from this app's calls; not the
 * library's code. new Delete().from(Type.class)[.where(clause, args)].execute() removes the rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type, true);
    }
}
