/*
 * A ViewPager that, while scrolling is off (the default), consumes leftward horizontal drags
 * before the pager sees them, so rightward swipes and taps still reach it. With
 * setScrollble(true), every event goes straight to the pager.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class YQDispachViewPager extends ViewPager {

    private boolean scrollable = false;
    private float lastX ;  //上次点击的 x 坐标
    private float downX;
    private float downY;

    public YQDispachViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQDispachViewPager(Context context) {
        super(context);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float moveX, moveY;
        float x = ev.getX(); //触摸点当前的x坐标
        float y = ev.getY(); //触摸点当前的y坐标
        if (scrollable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // dx is measured from the last move that was passed on, and the direction from the
                // down point. With lastX 300, x 280, moveX 50 and moveY 10, the move is consumed.
                float dx = ev.getX() - lastX;
                moveX =  Math.abs(x - downX);
                moveY =  Math.abs(y - downY);
                // 向左的水平滑动直接消费，不交给ViewPager
                if (dx < 0 && moveX > moveY) {
                    return true;
                }
                // lastX only advances for moves that are passed on, so a consumed move is compared
                // against the same point next time.
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                downX = x;
                downY = y;
                break;
        }

        return super.dispatchTouchEvent(ev);

    }

    public void setScrollble(boolean scrollable){
        this.scrollable=scrollable;
    }


}
