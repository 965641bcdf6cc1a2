/*
 * Small working replacement for xUtils 2's @ViewInject, written from this app's calls; not the
 * library's code. ViewUtils.inject fills the field with the view of this id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view id. */
    int value();
}
