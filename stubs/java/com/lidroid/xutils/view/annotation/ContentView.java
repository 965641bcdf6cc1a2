/*
 * Small working replacement for xUtils 2's @ContentView, written from this app's calls; not the
 * library's code. ViewUtils.inject(Activity) sets this layout as the activity's content view.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    /** The layout resource id. */
    int value();
}
