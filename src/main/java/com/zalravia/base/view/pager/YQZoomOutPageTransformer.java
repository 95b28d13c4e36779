package com.zalravia.base.view.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

/**
 * This behaves like the alpha version but with scale only. Alpha is never touched here.
 */
public class YQZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1f;
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NotNull View view, float position) {
        // For example, position ±0.5 gives scale 0.95 and position ±1 gives 0.9. Past -1 the page
        // keeps shrinking, so -2 gives 0.8.
        if (position <= 1) { // [-Infinity,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            // A 2px nudge toward the center. translationX is left unchanged at exactly 0.
            if (position > 0) {
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
