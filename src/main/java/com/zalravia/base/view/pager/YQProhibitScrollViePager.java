/*
 * A ViewPager whose paging can be switched off with setViePagerScroll. When paging is off, the
 * pager never intercepts touches, so its children still receive them, and events that reach the
 * pager itself are consumed without moving the pages.
 */
package com.zalravia.base.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class YQProhibitScrollViePager extends ViewPager {

    /**
     * True by default; getScrollEnabled reads it back.
     */
    private boolean scrollEnabled = true;

    public YQProhibitScrollViePager(@NonNull Context context) {
        super(context);
    }

    public YQProhibitScrollViePager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * 禁止滑动冲突
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 返回 true 以保持可以进行触摸事件
        if (!scrollEnabled) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setViePagerScroll(boolean viePagerScroll) {
        scrollEnabled = viePagerScroll;
    }
}
