/*
 * Makes ViewPager page vertically by giving it touch coordinates with the axes swapped and by
 * drawing pages through a transformer that moves them up and down. Both touch hooks work on a copy
 * of the event, so a vertical drag reaches the horizontal paging logic as a horizontal one.
 */
package com.zalravia.base.view.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 纵向切换的View pager
 */
public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(@NonNull Context context) {
        super(context);
        // Installs the nested transformer, not the public VerticalPageTransformer, and draws pages
        // in reverse order.
        setPageTransformer(true, new VerticalPageTransformer());
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
    }

    /**
     * 因为系统默认是横向切换的，因此需要将事件坐标转换为竖向的
     */
    private MotionEvent swapEventAxes(MotionEvent ev) {
        // Each coordinate is rescaled onto the other axis: in a 1080 × 1920 view a touch at (100,
        // 1440) becomes (810, 177.8), so moving down becomes moving right.
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A copy is swapped so the caller's event keeps its real coordinates. Only the input is
        // rotated here; VerticalPageTransformer moves the pages to match.
        MotionEvent swapped = swapEventAxes(MotionEvent.obtain(ev));
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercepted;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapEventAxes(MotionEvent.obtain(ev));
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }

    /**
     * 将横向排列的页面移到纵向位置：抵消横向偏移，按页面位置纵向平移
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Unlike the public transformer, this applies at every position, so off-screen pages
            // are also placed above or below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
