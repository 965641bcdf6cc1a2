/*
 * Reads the version code and the version name from the package info of the app's own package.
 */
package com.example.panpass.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, from the manifest.
 */
public class VersionUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.d(VersionUtil.class, e.toString());
			// Falls back to 0, after logging, when the package cannot be found.
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.d(VersionUtil.class, e.toString());
			// The name falls back to an empty string in the same case.
			return "";
		}
	}
}
