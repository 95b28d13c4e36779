/*
 * A Glide bitmap transformation that sends each bitmap, with the requested output width and
 * height, the context given to the constructor and a fixed 10.0F value, to the BlurHelper
 * singleton and returns the bitmap that call produces.
 */
package com.zalravia.base.view.lightview;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class YQGlideBlurTransformation extends BitmapTransformation {
    private Context context;

    public YQGlideBlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return BlurHelper.getInstance().blur(context, toTransform, 10.0F, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
