package com.zalravia.base.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays frame animations (animation-list drawables) in an ImageView once, and tells a listener
 * when one starts and when its last frame has shown. Other drawables are just shown.
 */
public class AnimationHelper {

    /** Start and end of a played animation. */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationListener listener;

    protected AnimationHelper() {
    }

    public static AnimationHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Shows the drawable in the view and runs it once if it is a frame animation. */
    public void playAnimation(ImageView view, int drawableRes) {
        if (view == null) {
            return;
        }
        view.setImageResource(drawableRes);
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable animation = (AnimationDrawable) drawable;
        animation.setOneShot(true);
        animation.stop();
        animation.start();
        if (listener != null) {
            listener.onAnimationStart();
        }
        long total = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            total += animation.getDuration(i);
        }
        handler.removeCallbacksAndMessages(null);
        // The end goes to the listener set at that moment, so a listener set right after
        // starting still hears it.
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }, Math.max(total, 1L));
    }

    /** Same as playAnimation. */
    public void startAnimation(ImageView view, int drawableRes) {
        playAnimation(view, drawableRes);
    }

    /** Same as playAnimation. */
    public void play(ImageView view, int drawableRes) {
        playAnimation(view, drawableRes);
    }

    private static class Holder {
        private static final AnimationHelper INSTANCE = new AnimationHelper();
    }
}
