/*
 * Decodes resource bitmaps once and keeps them in the shared TYPE_TWO HeadImageCache, keyed by
 * "YWIMImageUtils" plus the resource id.
 */
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.mobileim.AppEnvironment;

public class BitmapCache {
	
	private static final String TAG = BitmapCache.class.getSimpleName();
	
	protected static HeadImageCache bitmapCache = HeadImageCache.getInstance(HeadImageCache.TYPE_TWO);
	
	/**
	 * 获取本应用资源目录内的图片
	 * 注意bitmap不能自己回收
	 */
	public static Bitmap getResourceBitmap(int resId) {
		String fileResourceKey = "YWIMImageUtils" + resId;
        Bitmap bitmap = null;
        bitmap = bitmapCache.getBitmap(fileResourceKey);
        // A miss decodes and stores the bitmap, so later calls for the same id return that same
        // shared object.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(AppEnvironment.getContext().getResources(), resId);
            bitmapCache.putBitmap(fileResourceKey, bitmap);
        }
        return bitmap;
	}

}
