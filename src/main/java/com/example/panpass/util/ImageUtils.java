package com.example.panpass.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ImageUtils {

	public static int screenWidth;
	public static int screenHeight;

	/** records the size of the screen the activity shows on */
	public static void setWindowDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
