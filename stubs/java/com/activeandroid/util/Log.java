/*
 * Small working replacement for ActiveAndroid's Log, written from this app's calls; not the
 * library's code. Passes the messages on to android.util.Log.
 */
package com.activeandroid.util;

public final class Log {

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
