/*
 * Resizes each decoded bitmap to the device's screen width, scaling the height by the same factor,
 * and draws it into a bitmap taken from Glide's pool when one of that size is free. transform
 * ignores the size Glide asks for and hands off to circleCrop, so every result's width comes from
 * ScreenUtils2.
 */
package com.zalravia.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    // Scales the bitmap to the screen width, keeping its aspect ratio.
    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        int outWidth = ScreenUtils2.getInstance().getScreenWidth();
        // Multiplying before dividing truncates only once: a 400x300 source on a 1080-wide screen
        // gives 300*1080/400 = 810. The source width must be non-zero.
        int outHeight = source.getHeight() * ScreenUtils2.getInstance().getScreenWidth() / source.getWidth();
        RectF rect = new RectF(0.0f, 0.0f, (float) outWidth, (float) outHeight);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        new Paint().setAntiAlias(true);
        // A null source rect draws the whole source stretched over rect, and rect has the source's
        // aspect ratio, so the image scales evenly.
        canvas.drawBitmap(source, null, rect, null);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }
}
