package com.dravirel.app.slzx.common;

import android.graphics.Bitmap;

import com.dravirel.app.slzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options of Universal Image Loader used across the app.
 */
public class ImageOptions {

	/** Network pictures decoded to the view's exact size, cached in memory and on disk; a placeholder until then. */
	public static final DisplayImageOptions EXACT_SCALE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_placeholder)
			.showImageForEmptyUri(R.drawable.image_placeholder)
			.showImageOnFail(R.drawable.image_placeholder)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** Local photos laid over the grid cells: the old picture is cleared first, EXIF rotation applied. */
	public static final DisplayImageOptions OVERLAY_OPTIONS = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.cacheInMemory(true)
			.build();
}
