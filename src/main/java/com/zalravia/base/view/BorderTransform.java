/*
 * Crops the image to a circle through Glide's bitmap pool, then strokes the ring onto that same
 * bitmap. equals, hashCode and the disk cache key are all built from the width and the colour, so
 * Glide caches each combination separately.
 */
package com.zalravia.base.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to a circle and draws a ring of the given width (px)
 * and colour around it.
 */
public class BorderTransform extends BitmapTransformation {
    private static final String ID = "com.zalravia.base.view.BorderTransform";
    private final float borderWidth;
    private final int borderColor;

    public BorderTransform(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A width of zero or less returns the plain circle crop and never creates a canvas.
        if (borderWidth <= 0) {
            return circle;
        }
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // The stroke is centred on the circle's path, so the radius is pulled in by half the
        // width. For a 100×100 bitmap and width 4, the radius is 48 and the ring covers 46 to 50,
        // which keeps it inside the edge.
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f - borderWidth / 2f;
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius, paint);
        // Detaches the bitmap from the canvas before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderTransform)) return false;
        BorderTransform other = (BorderTransform) o;
        return other.borderWidth == borderWidth && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Combines the ID, the width's bits and the colour, so instances that are equal give the
        // same hash.
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(borderWidth) * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For width 2 and colour -1, the bytes hashed are ID followed by "2.0-1".
        messageDigest.update((ID + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
