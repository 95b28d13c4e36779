/*
 * Turns off all user paging of a ViewPager by refusing every touch, while setCurrentItem still
 * changes pages.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user cannot swipe; pages change only through setCurrentItem.
 */
public class YQCanotSlidingViewPager extends ViewPager {

    public YQCanotSlidingViewPager(Context context) {
        super(context);
    }

    public YQCanotSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches with the page's child views, so buttons inside pages
        // still respond.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
