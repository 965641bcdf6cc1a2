/*
 * Small working replacement for xUtils 2's ViewUtils, written from this app's calls; not the
 * library's code. Only annotations on the handler's own class are read (fields and methods it
 * declares, not those of its superclasses).
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets the @ContentView layout of the activity's class, if any, then binds the @ViewInject
     * fields and @OnClick methods to the activity's views.
     */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        bind(activity, activity, null);
    }

    /** Binds the handler's @ViewInject fields and @OnClick methods to the views under root. */
    public static void inject(Object handler, View root) {
        bind(handler, null, root);
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static void bind(final Object handler, Activity activity, View root) {
        Class<?> type = handler.getClass();
        for (Field field : type.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = find(activity, root, inject.value());
            if (view != null && !field.getType().isInstance(view)) {
                throw new IllegalStateException("view for " + type.getName() + "." + field.getName()
                        + " is a " + view.getClass().getName());
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(handler, v);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = find(activity, root, id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
