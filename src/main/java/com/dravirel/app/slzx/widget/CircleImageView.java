/*
 * Draws the drawable as a circle by turning it into a bitmap shader, scaled and shifted to
 * centre-crop the view, then painting a circle of half the smaller side. A ring of border_width is
 * stroked over the edge when the width is above zero.
 */
package com.dravirel.app.slzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravirel.app.slzx.R;

/**
 * ImageView that draws its picture centre-cropped into a circle, with an optional ring
 * (border_width, border_color).
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // Nothing to draw before layout or without a drawable.
        if (d == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap;
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        } else {
            // Non-bitmap drawables are drawn into a new bitmap; one with no intrinsic size, such
            // as a colour, takes the view's size.
            int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
            int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
            bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            d.setBounds(0, 0, dw, dh);
            d.draw(c);
        }
        float radius = Math.min(w, h) / 2f;
        // The larger ratio makes the bitmap cover the view: a 200x100 bitmap in a 100x100 view
        // gets scale max(0.5, 1) = 1 and shifts x by (100 - 200) / 2 = -50, cutting 50 px off each
        // side.
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, radius, paint);
        if (borderWidth > 0) {
            // A stroke straddles its path, so the radius shrinks by half the width to keep the
            // whole ring inside the view.
            canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
        }
    }
}
