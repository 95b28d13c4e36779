/*
 * Connects the picture selector's image engine interface to Glide. Each load method sends the url
 * straight into the given ImageView, and the shared INSTANCE can be handed to the selector.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads the picture selector's images with Glide; the selector opens only with an image engine.
 */
public class YQGlideEngine implements ImageEngine {

    /**
     * The class has no fields, so one shared instance serves every selector.
     */
    public static final YQGlideEngine INSTANCE = new YQGlideEngine();

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loads the same way as the other overloads, into imageView only.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
