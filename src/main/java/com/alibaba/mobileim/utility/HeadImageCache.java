/*
 * Holds decoded avatar bitmaps in per-type LRU caches sized in bytes, plus lazily built shared
 * default avatars for users, tribes and rooms. getInstance hands out one lazily created cache per
 * recognised type. Each cache registers itself with MemoryManager, so the manager can query its
 * byte size and clear it under memory pressure. The default avatars are static, decoded once from
 * drawables, shaped round or round-rect by inherited settings, and guarded by double-checked
 * locking on headLock. evictAllInstances and reset clear every cache, and reset also drops the
 * instances so the next getInstance call builds new ones.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.mobileim.IMApplicationHolder;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;

/**
 * 头像Cache类，每种类型使用一个单例缓存
 */
public class HeadImageCache extends AspectHeadImage
        implements MemoryManager.MemoryManagerListener {

    public static final int TYPE_TWO = 0x00000002;
    public static final int TYPE_FOUR = 0x00000004;
    private static final int DEFAULT_TYPE = 0x00000001;
    /**
     * Values passed to getInstance other than 1, 2 and 4 all share instanceTypeDefault.
     */
    private static HeadImageCache instanceType1, instanceType2, instanceTypeDefault, instanceType4;
    private LruCache<String, Bitmap> bitmapCache;
    private int sizeHint;
    private int cacheType;
    private BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);

    private HeadImageCache(int size, int cacheType) {
        // The cache limit is in bytes because sizeOf below measures each entry in bytes.
        bitmapCache = new LruCache<String, Bitmap>(size) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap value) {

                // Before API 12 getByteCount is unavailable, so the size is computed as row bytes
                // times height; for a 100x100 ARGB_8888 bitmap that is 400 * 100 = 40,000 bytes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return value.getRowBytes() * value.getHeight();
                } else {
                    return value.getByteCount();
                }
            }
        };

        // The registration name includes the type, e.g. "BitmapCache2" for TYPE_TWO, so each cache
        // gets its own entry.
        MemoryManager.getInstance().registerListener("BitmapCache" + cacheType, this);
        this.cacheType = cacheType;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * Synchronized on the class so two threads cannot create two caches for the same type. Each
     * limit is the maximum heap divided by 32, or by 16 for TYPE_FOUR; with a 256 MB heap that is
     * 8,388,608 or 16,777,216 bytes. The long heap size is cast to int before the division.
     */
    public synchronized static HeadImageCache getInstance(int cacheType) {
        switch (cacheType) {
            case DEFAULT_TYPE:
                if (instanceType1 == null) {
                    int cacheSize = (int) Runtime.getRuntime().maxMemory()
                            / 32;
                    instanceType1 = new HeadImageCache(cacheSize, cacheType);
                }
                return instanceType1;
            case TYPE_TWO:
                if (instanceType2 == null) {
                    int cacheSize = (int) Runtime.getRuntime().maxMemory()
                            / 32;
                    instanceType2 = new HeadImageCache(cacheSize, cacheType);
                }
                return instanceType2;
            case TYPE_FOUR:
                if (instanceType4 == null) {
                    int cacheSize = (int) Runtime.getRuntime().maxMemory()
                            / 16;
                    instanceType4 = new HeadImageCache(cacheSize, cacheType);
                }
                return instanceType4;
            default:
                // Any unrecognised type lands here, and the shared instance keeps the type it was
                // first created with, so getCacheType may not match the value a later caller
                // passed.
                if (instanceTypeDefault == null) {
                    int cacheSize = (int) Runtime.getRuntime().maxMemory()
                            / 32;
                    instanceTypeDefault = new HeadImageCache(cacheSize,
                            cacheType);
                }
                return instanceTypeDefault;
        }

    }

    public synchronized static void evictAllInstances() {
        if (instanceType1 != null)
            instanceType1.evictAll();
        if (instanceType2 != null)
            instanceType2.evictAll();
        if (instanceTypeDefault != null)
            instanceTypeDefault.evictAll();
        if (instanceType4 != null) {
            instanceType4.evictAll();
        }

    }

    /**
     * Empty keys and null bitmaps are ignored without error.
     */
    public synchronized void putBitmap(String Key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(Key) && bitmap != null)
            bitmapCache.put(Key, bitmap);
    }

    /**
     * Returns null for an empty key or a miss; a hit also marks the entry as most recently used.
     */
    public synchronized Bitmap getBitmap(String Key) {
        if (!TextUtils.isEmpty(Key))
            return bitmapCache.get(Key);
        else
            return null;
    }

    private synchronized void evictAll() {

        bitmapCache.evictAll();

    }

    /**
     * 默认头像相关; 3个公共缓存userhead，tribehead，roomhead
     */
    private volatile static Bitmap defaultHeadBitmap;
    private volatile static Bitmap defaultHeadAltBitmap;
    private volatile static Bitmap tribeHeadBitmap;
    private volatile static Bitmap tribeHeadAltBitmap;
    private volatile static Bitmap roomHeadBitmap;

    private static final Object headLock = new Object();

    /**
     * 3个公共头像Cache方法
     */
    public Bitmap getDefaultHeadImage(boolean toConversation) {
        // The unlocked check skips synchronization once both bitmaps exist, and the second checks
        // inside the lock stop two threads from decoding the same resource twice. The volatile
        // fields make a bitmap stored by one thread visible to the others.
        if (defaultHeadBitmap == null || defaultHeadAltBitmap == null) {
            synchronized (headLock) {
                if (defaultHeadBitmap == null) {
                    Bitmap bitmap;
                    // A resource id of 0 from the inherited hook means no custom avatar, so the
                    // bundled drawable is looked up by name.
                    if (getDefaultHeadImageResId() == 0){
                        bitmap = BitmapFactory.decodeResource(IMApplicationHolder.getContext()
                                .getResources(),ResourceHelper.getIdentifier(IMApplicationHolder.getContext(),"drawable","aliwx_head_default"));
                    }else {
                        bitmap = BitmapFactory.decodeResource(IMApplicationHolder.getContext()
                                .getResources(), getDefaultHeadImageResId());
                    }
                    // If decoding fails, the fields stay null and the next call retries under the
                    // lock.
                    if (bitmap != null){
                        if (isNeedRoundRectHead()) {
                            defaultHeadBitmap = BitmapTools.toRoundRectBitmap(bitmap, bitmap.getWidth() / 2, (float) getRoundRectRadius());
                        } else {
                            // The radius is half the width, using integer division before the
                            // float cast, so a 101-pixel-wide bitmap gets a radius of 50.0.
                            defaultHeadBitmap = BitmapTools.toRoundBitmap(bitmap, (float) (bitmap.getWidth() / 2));
                        }
                        // The decoded source is recycled after the shaped bitmap has been stored;
                        // only the shaped result is kept.
                        bitmap.recycle();
                    }
                }
                // The alternate bitmap is derived from the shaped one, so it is only built once
                // the shaped one exists.
                if (defaultHeadAltBitmap == null && defaultHeadBitmap != null) {
                    defaultHeadAltBitmap = BitmapTools.toAltBitmap(defaultHeadBitmap);
                }
            }
        }

        // true returns the shaped bitmap and false returns its alternate; either may be null if
        // decoding failed.
        return toConversation ? defaultHeadBitmap : defaultHeadAltBitmap;
    }

    public Bitmap getTribeHeadImage(boolean toConversation) {
        if (tribeHeadBitmap == null || tribeHeadAltBitmap == null) {
            synchronized (headLock) {
                if (tribeHeadBitmap == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(IMApplicationHolder.getContext()
                            .getResources(),ResourceHelper.getIdentifier(IMApplicationHolder.getContext(),"drawable","aliwx_tribe_head_default"));
                    if (bitmap != null){
                        if (isNeedRoundRectHead()) {
                            tribeHeadBitmap = BitmapTools.toRoundRectBitmap(bitmap, bitmap.getWidth() / 2,
                                    (float) getRoundRectRadius());
                        } else {
                            tribeHeadBitmap = BitmapTools.toRoundBitmap(bitmap, (float) (bitmap.getWidth() / 2));
                        }
                        bitmap.recycle();
                    }
                }
                if (tribeHeadAltBitmap == null && tribeHeadBitmap != null) {
                    tribeHeadAltBitmap = BitmapTools.toAltBitmap(tribeHeadBitmap);
                }
            }
        }
        return toConversation ? tribeHeadBitmap : tribeHeadAltBitmap;
    }

    /**
     * Uses the same lazy, locked pattern as the other default avatars, but has no alternate form.
     */
    public Bitmap getRoomHeadImage() {
        if (roomHeadBitmap == null) {
            synchronized (headLock) {
                if (roomHeadBitmap == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(IMApplicationHolder.getContext()
                            .getResources(),ResourceHelper.getIdentifier(IMApplicationHolder.getContext(),"drawable","aliwx_room_head_default"));
                    if (bitmap != null){
                        if (isNeedRoundRectHead()) {
                            roomHeadBitmap = BitmapTools.toRoundRectBitmap(bitmap, bitmap.getWidth() / 2,
                                    (float) getRoundRectRadius());
                        } else {
                            roomHeadBitmap = BitmapTools.toRoundBitmap(bitmap, (float) (bitmap.getWidth() / 2));
                        }
                        bitmap.recycle();
                    }
                }
            }
        }
        return roomHeadBitmap;
    }

    @Override
    public synchronized int onGetMemory() {
        return bitmapCache != null ? bitmapCache.size() : 0;
    }

    @Override
    public synchronized void onLowMemory() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    /**
     * Evicting before nulling releases the bitmaps held by the old instances; the next getInstance
     * for any type creates a fresh cache.
     */
    public synchronized static void reset() {
        evictAllInstances();
        instanceType1 = null;
        instanceType2 = null;
        instanceTypeDefault = null;
        instanceType4 = null;
    }
}
