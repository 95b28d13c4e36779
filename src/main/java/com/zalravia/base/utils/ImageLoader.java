package com.zalravia.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * GIF drawables into image views (GlideImageLoader does the loading).
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    /** Plays the GIF resource with the loop count the file carries. */
    public void loadGif(Context context, int gifRes, RequestOptions options, ImageView imageView) {
        GlideImageLoader.getInstance().loadGifInContext(context, gifRes, options, imageView, GifDrawable.LOOP_INTRINSIC);
    }

    /** Plays the GIF resource loopCount times (GifDrawable.LOOP_FOREVER for endless). */
    public void loadGifWithLoopCount(Context context, int gifRes, RequestOptions options, ImageView imageView, int loopCount) {
        GlideImageLoader.getInstance().loadGifInContext(context, gifRes, options, imageView, loopCount);
    }

    private static class Holder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }
}
