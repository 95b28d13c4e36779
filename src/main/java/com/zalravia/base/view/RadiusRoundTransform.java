/*
 * Rounds a bitmap's corners for Glide with a radius fixed in pixels at construction. Equality,
 * hash and disk cache key all depend on that radius, so Glide can reuse cached results only for
 * the same radius.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image corners with a 4 dp radius.
 */
public class RadiusRoundTransform extends BitmapTransformation {
    private static final String ID = "com.zalravia.base.view.RadiusRoundTransform";
    private final int radius;

    public RadiusRoundTransform(Context context) {
        // Converts 4 dp to the nearest whole pixel: density 2.75 gives 11.0 + 0.5 = 11.5, which
        // the cast turns into 11.
        radius = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RadiusRoundTransform && ((RadiusRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must vary with the same fields as equals, or a cached bitmap with one radius would be
        // served for another.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
