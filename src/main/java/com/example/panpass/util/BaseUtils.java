/*
 * Static helpers for text, views and bitmaps: width conversion of characters, a transparent
 * WebView background, count badges drawn over an icon bitmap, and an endless spin animation for
 * loading images. The methods share no state. Each badge method draws into a new ARGB_8888 bitmap
 * and returns it.
 */
package com.example.panpass.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.reflect.Method;

public class BaseUtils {

	/**
	 * Maps full-width characters to their ASCII forms: the ideographic space 12288 becomes space
	 * 32, and code points 65281 to 65374 drop by 65248, so 'Ａ' (65313) becomes 'A' (65). Every
	 * other character, including 65280 and 65375 at the open bounds, is copied unchanged; a null
	 * input throws from toCharArray.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}

		}
		return new String(c);
	}

	/**
	 * setLayerType is called by reflection so the code also builds
	 * and runs below API 11. The argument 1 is the software layer type. Any failure is only
	 * printed.
	 */
	public static void transparentWebView(WebView webview){  
		webview.setBackgroundColor(Color.TRANSPARENT);
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {    
			try {      
				Method method =webview.getClass().getMethod("setLayerType", int.class, Paint.class);      
				method.invoke(webview, 1, null);    
			}catch (Throwable t) {      
				t.printStackTrace();    
			}  
		}
	}

	/**
	 * Copies the icon into a new bitmap of the given size (the icon's own size when both are 0),
	 * then draws the number in white, bold, 10px text with its baseline at y 15. Numbers of 10 and
	 * above start 17px from the right edge, smaller ones 16px.
	 */
	public static Bitmap generatorContactCountIcon(Bitmap icon,
												   Resources resources, int number, int originalDrawableWidth,
												   int originalDrawableHeight) {

		if (originalDrawableWidth == 0 && originalDrawableHeight == 0) {
			originalDrawableWidth = icon.getWidth();
			originalDrawableHeight = icon.getHeight();
		}
		Bitmap contactIcon = Bitmap.createBitmap(originalDrawableWidth,
				originalDrawableHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = null;
		if (originalDrawableWidth == 0 && originalDrawableHeight == 0) {
			src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		} else {
			// src and dst have the same size, so the icon is copied pixel for pixel from its
			// top-left corner, and a larger icon is cropped rather than scaled.
			src = new Rect(0, 0, originalDrawableWidth, originalDrawableHeight);
		}
		Rect dst = new Rect(0, 0, originalDrawableWidth, originalDrawableHeight);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		int contacyCount = number;
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);
		countPaint.setTextSize(10f);
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		if (contacyCount > 10) {
			canvas.drawText(String.valueOf(contacyCount),
					originalDrawableWidth - 17, 15, countPaint);
		} else if (contacyCount == 10) {
			canvas.drawText(String.valueOf(contacyCount),
					originalDrawableWidth - 17, 15, countPaint);
		} else {
			canvas.drawText(String.valueOf(contacyCount),
					originalDrawableWidth - 16, 15, countPaint);
		}
		return contactIcon;
	}

	/**
	 * Scales the originalDrawableWidth by originalDrawableHeight region of icon into a square of
	 * the system app icon size, then draws number in white, bold, 18px text with its baseline at y
	 * 38. Numbers of 10 and above start 20px from the right edge, smaller ones 14px: with a 48px
	 * icon size, 7 starts at x 34 and 12 at x 28.
	 */
	public static Bitmap drawTextAtBitmap(Bitmap icon, Resources resources,
										  int number, int originalDrawableWidth, int originalDrawableHeight) {

		// getDimension gives pixels as a float, truncated here; height copies width, so the badge
		// is always square.
		int iconWidth = (int) resources.getDimension(android.R.dimen.app_icon_size);
		int iconHeight = iconWidth;
		Bitmap contactIcon = Bitmap.createBitmap(iconWidth, iconHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, originalDrawableWidth, originalDrawableHeight);
		Rect dst = new Rect(0, 0, iconWidth, iconHeight);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		int contacyCount = number;
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);
		countPaint.setTextSize(18f);
		countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		if (contacyCount > 10) {
			canvas.drawText(String.valueOf(contacyCount), iconWidth - 20, 38,
					countPaint);
		} else if (contacyCount == 10) {
			canvas.drawText(String.valueOf(contacyCount), iconWidth - 20, 38,
					countPaint);
		} else {
			canvas.drawText(String.valueOf(contacyCount), iconWidth - 14, 38,
					countPaint);
		}
		return contactIcon;
	}

	/**
	 * Spins the view one full turn per second around its own center, at constant speed and without
	 * end; the rotation stays applied until the view's animation is cleared or replaced.
	 */
	public static void setLoadingImageAnimation(ImageView view) {
		RotateAnimation am = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		am.setDuration(1000);
		am.setInterpolator(new LinearInterpolator());
		am.setFillAfter(true);
		am.setRepeatCount(Animation.INFINITE);

		view.setAnimation(am);
		am.startNow();
	}

}
