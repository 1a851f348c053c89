// A small working replacement of the IM SDK's BitmapTools: round, round-cornered and grey copies of head images.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapTools {
    public static Bitmap toRoundBitmap(Bitmap bitmap, float radius) {
        return clip(bitmap, radius, true);
    }

    /** Corners cut with radius roundPx, at most maxRadius. */
    public static Bitmap toRoundRectBitmap(Bitmap bitmap, int maxRadius, float roundPx) {
        return clip(bitmap, Math.min(roundPx, maxRadius), false);
    }

    /** Grey copy, alpha kept. */
    public static Bitmap toAltBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
            px[i] = Color.argb(Color.alpha(c), grey, grey, grey);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // pixels outside the circle (or outside the rounded corners) become transparent
    private static Bitmap clip(Bitmap bitmap, float r, boolean circle) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                if (!circle) {
                    dx = Math.max(0f, Math.abs(dx) - (cx - r));
                    dy = Math.max(0f, Math.abs(dy) - (cy - r));
                }
                if (dx * dx + dy * dy > r * r) {
                    px[y * w + x] = 0;
                }
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
