/*
 * A ViewPager whose swiping can be limited to one direction or turned off. shouldHandleTouch
 * judges each event, and both intercept and touch handling return false when it rejects one.
 */
package com.zalravia.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class YQChallengeViewPager extends ViewPager {
    private SwipeDirection allowedDirection = SwipeDirection.all;
    private float downX;

    /**
     * Judged by the code, left blocks finger movement left of the press point and right blocks
     * movement to the right of it.
     */
    public enum SwipeDirection {
        all, left, right, none;
    }

    public YQChallengeViewPager(Context context) {
        super(context);
    }

    public YQChallengeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the allowed swipe direction
     *
     * @param direction the supplied allowed direction
     */
    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.allowedDirection = direction;
    }

    private boolean shouldHandleTouch(MotionEvent event) {
        if (allowedDirection == SwipeDirection.all) {
            return true;
        }

        if (allowedDirection == SwipeDirection.none) {
            return false;
        }

        // The press is always accepted and its x stored, since every later move is measured
        // against it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - downX;
                // With right set, a press at x 300 and a move at 320 give diffX 20, so the move is
                // rejected.
                if (diffX > 0 && allowedDirection == SwipeDirection.right) {
                    return false;
                }

                if (diffX < 0 && allowedDirection == SwipeDirection.left) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Other actions, such as up and cancel, pass through.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false keeps the pager from intercepting, so its children receive the gesture.
        return shouldHandleTouch(event) ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return shouldHandleTouch(event) ? super.onTouchEvent(event) : false;
    }
}
