/*
 * Turns a view's touches into vertical swipe callbacks. The touch listener records the down point
 * and the latest move point, and on release calls onSwipeDown or onSwipeUp when the vertical
 * travel exceeds 25 pixels. Passing isFastMode as false installs a pass-through listener instead.
 */
package com.zalravia.base.utils;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector {
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private View view;

    public void bindSwipeListener(View view, SwipeListener listener, final boolean isFastMode) {
        this.view = view;

        // 禁用滑动检测
        if (!isFastMode) {
            // Replaces any earlier touch listener; returning false lets the view handle events
            // normally.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            return;
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Resetting the move point to the down point means a tap with no MOVE
                        // event produces zero travel and no callback.
                        moveX = downX;
                        moveY = downY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // For example, down at y=100 and last move at y=140 gives +40, a swipe
                        // down; horizontal travel is ignored.
                        if ((moveY - downY) > 0 && Math.abs(moveY - downY) > 25) {
                            listener.onSwipeDown();
                        } else if ((moveY - downY) < 0 && Math.abs(moveY - downY) > 25) {
                            listener.onSwipeUp();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the view's own onTouchEvent, including
                // click handling, does not run.
                return true;
            }
        });
    }

    public interface SwipeListener {
        void onSwipeDown();

        void onSwipeUp();
    }
}
