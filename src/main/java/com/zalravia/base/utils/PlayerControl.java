/*
 * Frame animation that copies another AnimationDrawable's frames and, on start, posts
 * onAnimationStart at once and onAnimationEnd after the summed frame durations, both on the
 * starting thread's Looper.
 */
package com.zalravia.base.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

// 带开始、结束回调的帧动画
public abstract class PlayerControl extends AnimationDrawable {

    Handler handler;

    public PlayerControl(AnimationDrawable animationDrawable) {
        if (null != animationDrawable) {
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i ++) {
                Drawable frame = animationDrawable.getFrame(i);
                int duration = animationDrawable.getDuration(i);
                this.addFrame(frame, duration);
            }
        }
    }

    /**
     * Sums per-frame durations in milliseconds: frames of 100, 100 and 200 give 400.
     */
    public long getTotalDuration() {
        int duration = 0;
        for (int i = 0; i < getNumberOfFrames(); i ++) {
            duration += getDuration(i);
        }
        return duration;
    }

    @Override
    public void start() {
        super.start();
        // new Handler() binds to the current thread's Looper, so start must run on a thread that
        // has one; the end callback fires once, after a single pass, even if the animation
        // repeats.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAnimationStart();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationEnd();
            }
        }, getTotalDuration());
    }

    public abstract void onAnimationStart();

    public abstract void onAnimationEnd();
}
