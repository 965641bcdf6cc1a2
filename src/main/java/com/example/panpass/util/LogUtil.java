/*
 * Writes a debug log line tagged with the given class's simple name.
 */
package com.example.panpass.util;

import android.util.Log;

public class LogUtil {

	public static void d(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), msg);
	}
}
