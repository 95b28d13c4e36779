/*
 * Shrinks and fades ViewPager pages as they move off centre. At position 0 a page is full size and
 * opaque, at ±1 it is scaled to 0.9 with alpha 0.5, and pages beyond 1 on the right are held at
 * those values.
 */
package com.zalravia.base.view.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

public class YQZoomOutPageAlphaTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1f;
    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_ALPHA = 1f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NotNull View view, float position) {
        // Positions below −1 are not clamped: at −2 the formulas give scale 0.8 and alpha 0.
        if (position <= 1) { // [-Infinity,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            if (position > 0) {
                // Moves the page toward the centre by twice its scale in pixels, for example 1.9
                // px at position ±0.5.
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }
            view.setScaleY(scaleFactor);
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position)));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
