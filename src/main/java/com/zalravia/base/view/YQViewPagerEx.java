/*
 * A ViewPager whose swipe paging setPagingEnabled can turn off: both touch methods short-circuit
 * to false before ViewPager sees the event.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * <b>类描述：</b> 是否可滑动ViewPager<br/>
 * 例如：mViewPager.setPagingEnabled(false);<br/>
 */
public class YQViewPagerEx extends ViewPager {
    private boolean pagingEnabled = true;

    public YQViewPagerEx(Context context) {
        super(context);
    }

    public YQViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Not gated by pagingEnabled, so code can still change pages while swiping is disabled.
        super.setCurrentItem(item, smoothScroll);
    }

}
