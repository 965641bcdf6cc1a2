/*
 * Small working replacement for ActiveAndroid's From, written from this app's calls; not the
 * library's code. The query begun by Select or Delete; the where clause is SQL over the @Column
 * names, with ? for each argument, and the arguments are bound as parameters.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.Collections;
import java.util.List;

public class From<T extends Model> {

    private final Class<T> type;
    private final boolean delete;
    private String where;
    private Object[] args = new Object[0];

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    /** A Select returns the matching rows; a Delete removes them and returns an empty list. */
    public List<T> execute() {
        if (delete) {
            ActiveAndroid.delete(type, where, args);
            return Collections.emptyList();
        }
        return ActiveAndroid.select(type, where, args);
    }
}
