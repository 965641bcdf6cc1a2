/*
 * Small working replacement for xUtils 2's @OnClick, written from this app's calls; not the
 * library's code. ViewUtils.inject makes the method, private or not, the click listener of the
 * views with these ids; it is called with the clicked view.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /** The ids of the views whose clicks call the method. */
    int[] value();
}
