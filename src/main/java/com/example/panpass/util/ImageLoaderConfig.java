/*
 * Configures the shared Universal Image Loader instance with an unlimited disk cache in the given
 * directory.
 */
package com.example.panpass.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderConfig {

	/** sets up Universal Image Loader with its disk cache in cacheDir */
	public static void initImageLoader(Context context, String cacheDir) {
		File dir = new File(cacheDir);
		// Creates the directory and any missing parents; when it already exists this does nothing.
		dir.mkdirs();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(dir))
				.build();
		ImageLoader.getInstance().init(config);
	}
}
