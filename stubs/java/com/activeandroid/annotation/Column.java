/*
 * Small working replacement for ActiveAndroid's @Column, written from this app's calls; not the
 * library's code. Names the TEXT column a String field of a Model is stored in.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}
