/*
 * Thin wrappers around Glide that load a URL, URI, bitmap or resource into an ImageView,
 * optionally applying RequestOptions or a cross-fade. Each method first checks that its host can
 * still take a request, and skips the load silently when it can't. Activity variants ask AppState
 * whether the activity is gone, Fragment variants need an attached activity, and Context variants
 * need a non-null context. Glide.with binds each request to the lifecycle of the host passed in,
 * so the choice of variant decides when a load is cancelled.
 */
package com.zalravia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageLoader {

    /**
     * The holder class defers creating the instance until getInstance first runs. Class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final GlideImageLoader INSTANCE = new GlideImageLoader();
    }

    public static GlideImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadUrlInFragment(Fragment fragment, String url, ImageView imageView) {
        // getActivity is null before attach and after detach, and Glide.with(fragment) refuses a
        // fragment without a context.
        if(fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment).load(url).into(imageView);
        }
    }

    public void loadBitmapInContext(Context context, Bitmap bitmap, RequestOptions options, ImageView imageView) {
        if(context != null) {
            Glide.with(context).load(bitmap).apply(options).into(imageView);
        }
    }

    public void loadResourceWithOptionsInActivity(Activity activity, int resId, RequestOptions options, ImageView imageView) {
        // The load is skipped when AppState reports the activity gone. This keeps Glide.with from
        // being handed a finished activity, which Glide rejects.
        boolean activityGone = AppState.getInstance().isActivityGone(activity);
        if(!activityGone) {
            Glide.with(activity).load(resId).apply(options).into(imageView);
        }
    }

    public void loadResourceWithOptionsInContext(Context context, int resId, RequestOptions options, ImageView imageView) {
        if(context != null) {
            Glide.with(context).load(resId).apply(options).into(imageView);
        }
    }

    public void loadGifInContext(Context context, int resId, RequestOptions options, ImageView imageView, int loopCount) {
        if(context != null) {
            // SimpleTarget receives the drawable instead of the view, so Glide never sets the
            // image itself. Only a GifDrawable is shown, and any other result leaves imageView
            // unchanged.
            Glide.with(context).load(resId).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    if(drawable instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) drawable;
                        // The loop count is set before start. Glide's GifDrawable treats -1 as
                        // looping forever and 0 as the count stored in the file.
                        gifDrawable.setLoopCount(loopCount);
                        imageView.setImageDrawable(drawable);
                        gifDrawable.start();
                    }
                }
            });
        }
    }

    public void loadResourceInActivity(Activity activity, int resId, ImageView imageView) {
        boolean activityGone = AppState.getInstance().isActivityGone(activity);
        if(!activityGone) {
            Glide.with(activity).load(resId).into(imageView);
        }
    }

    public void loadResourceInContext(Context context, int resId, ImageView imageView) {
        if(context != null) {
            Glide.with(context).load(resId).into(imageView);
        }
    }

    public void loadUriInActivity(Activity activity, Uri uri, ImageView imageView) {
        boolean activityGone = AppState.getInstance().isActivityGone(activity);
        if(!activityGone) {
            Glide.with(activity).load(uri).into(imageView);
        }
    }

    public void loadUrlWithOptionsInActivity(Activity activity, String url, RequestOptions options, ImageView imageView) {
        boolean activityGone = AppState.getInstance().isActivityGone(activity);
        if(!activityGone) {
            Glide.with(activity).load(url).apply(options).into(imageView);
        }
    }

    /** As loadUrlWithOptionsInActivity, with a cross-fade in. */
    public void loadUrlWithOptionsAndEnableAnim(Activity activity, String url, RequestOptions options, ImageView imageView) {
        boolean activityGone = AppState.getInstance().isActivityGone(activity);
        if(!activityGone) {
            Glide.with(activity).load(url).apply(options)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    public void loadUrlWithOptionsInContext(Context context, String url, RequestOptions requestOptions, ImageView imageView) {
        // A destroyed Activity returns early, and other Context types go straight to the null
        // checks. Unlike the other variants, a null view or null options also skip the load.
        if(context instanceof Activity) {
            if(((Activity) context).isDestroyed()) {
                return;
            }
        }
        if(context != null && imageView != null && requestOptions != null) {
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }

    }

    public void loadUrlWithOptionsInFragment(Fragment fragment, String url, RequestOptions requestOptions, ImageView imageView) {
        if(fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment).load(url).apply(requestOptions).into(imageView);
        }
    }

    public void loadUrlInActivity(Activity activity, String url, ImageView imageView) {
        boolean activityGone = AppState.getInstance().isActivityGone(activity);
        if(!activityGone) {
            Glide.with(activity).load(url).into(imageView);
        }
    }

    public void loadUrlInContext(Context context, String url, ImageView imageView) {
        if(context != null) {
            Glide.with(context).load(url).into(imageView);
        }

    }

    public void loadUrlIntoView(ImageView view, String url, RequestOptions options) {
        if(view == null || options == null) {
            return;
        }
        // Glide.with(view) finds the hosting Fragment or Activity from the view, so the request
        // follows that screen's lifecycle.
        Glide.with(view).load(url).apply(options).into(view);
    }

    /** Same as loadUrlWithOptionsInContext. */
    public void loadImage(Context context, String url, RequestOptions options, ImageView imageView) {
        loadUrlWithOptionsInContext(context, url, options, imageView);
    }

    /** Same as loadUrlInActivity. */
    public void loadImage(Activity activity, String url, ImageView imageView) {
        loadUrlInActivity(activity, url, imageView);
    }
}
