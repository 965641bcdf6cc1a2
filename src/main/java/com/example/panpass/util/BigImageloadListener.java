/*
 * Image-loading listener that makes an ImageView pulse from faint to opaque while its image loads,
 * and stops the pulse on completion, failure or cancellation.
 */
package com.example.panpass.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BigImageloadListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		     if(view!=null&&view instanceof ImageView){
		    	 // Fades from 0.1 to full opacity each second and repeats until one of the other
		    	 // callbacks clears it; views that are not ImageViews get no pulse.
		    	 AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f); 
					animation.setDuration(1000);
					animation.setRepeatCount(Animation.INFINITE);
					view.startAnimation(animation);
				}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			view.clearAnimation();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			view.clearAnimation();

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(view!=null)
			view.clearAnimation();
		}
	}
