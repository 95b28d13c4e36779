/*
 * Lets the first child, the content, scroll away above the rest of the layout. onMeasure makes
 * this layout as tall as its given height plus the content height, and scrollBy and scrollTo keep
 * the offset between 0 and that content height. dispatchTouchEvent drags the offset on vertical
 * moves and starts a Scroller fling on release. computeScroll then runs the fling, and on an
 * upward fling it hands what remains to the NestedScrollHelper once the content is fully scrolled
 * away. currentScrollY mirrors the last clamped offset and is what isAtBottom tests.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class DetailLayout extends LinearLayout {
    private final static int FLING_UP = 1;
    private final static int FLING_DOWN = 2;

    private boolean verticalDrag;
    /**
     * The measured height of the first child, which is also the maximum scroll offset.
     */
    private int contentHeight;
    private int lastScrollY;
    private int currentScrollY;
    private float downX;
    private float downY;
    private float lastY;

    private Scroller scroller;
    private int maxFlingVelocity;
    private int touchSlop;
    private int flingState;
    private boolean startInContent;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private View contentView;

    private NestedScrollHelper scrollHelper;

    public DetailLayout(Context context) {
        this(context, null);
    }

    public DetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        scrollHelper = new NestedScrollHelper();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private boolean isAtBottom() {
        return currentScrollY == contentHeight;
    }

    public final void setScrollListener(
            NestedScrollHelper.OnScrollListener listener) {
        scrollHelper.setOnScrollListener(listener);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (flingState == FLING_UP) {
                if (isAtBottom()) {
                    // When the content is fully scrolled away, the fling's remaining distance,
                    // remaining time and velocity go to the helper, and this layout's own fling
                    // stops.
                    int velocity = scroller.getFinalY() - currY;
                    int duration = scroller.getDuration()
                            - scroller.timePassed();
                    int vel = 0;
                    if (scroller != null) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            vel = (int) scroller.getCurrVelocity();
                        } else {
                            vel = velocity / duration;
                        }
                    }
                    scrollHelper.onFling(vel,
                            velocity, duration);
                    scroller.abortAnimation();
                    return;
                } else {
                    scrollTo(0, currY);
                }
            } else {
                if (scrollHelper.isScrolling() || startInContent) {
                    // A downward fling moves only by the scroller's step since the last frame, so
                    // it works from wherever the offset currently is; it stops at the top.
                    scrollTo(0, currY - lastScrollY + getScrollY());
                    if (currentScrollY <= 0) {
                        scroller.abortAnimation();
                        return;
                    }
                }
            }
            invalidate();
            lastScrollY = currY;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float lastX = ev.getX();
        float y = ev.getY();
        float xDiff = Math.abs(lastX - downX);
        float yDiff = Math.abs(y - downY);
        boolean intercepted = true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                verticalDrag = false;
                downX = lastX;
                downY = y;
                lastY = downY;
                // For example, a touch at y 100 with scroll offset 450 over 600px of content lands
                // at 550, inside the content, so startInContent is true.
                startInContent = (int) y + getScrollY() < contentHeight;
                this.scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY - y;
                lastY = y;
                // Direction is set by whichever travel since the down event first passes the touch
                // slop; until then the previous flag stands.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    verticalDrag = false;
                } else if (yDiff > touchSlop && yDiff > xDiff) {
                    verticalDrag = true;
                }
                if (verticalDrag && (!isAtBottom() || scrollHelper.isScrolling() || startInContent)) {
                    // Adding 0.5 before the int cast rounds positive deltas to the nearest pixel.
                    scrollBy(0, (int) (deltaY + 0.5));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (verticalDrag) {
                    velocityTracker.computeCurrentVelocity(1000,
                            maxFlingVelocity);
                    float yvel = velocityTracker.getYVelocity();
                    // A finger moving down gives a positive velocity, which must fling the offset
                    // toward zero, hence the negation. The very wide bounds leave clamping to
                    // scrollTo.
                    flingState = yvel > 0 ? FLING_DOWN : FLING_UP;
                    scroller.fling(0, getScrollY(), 0, -(int) yvel, 0, 0,
                            -2147483647, Integer.MAX_VALUE);
                    lastScrollY = getScrollY();
                    invalidate();
                    if (xDiff > touchSlop || yDiff > touchSlop) {
                        if (startInContent || !isAtBottom()) {
                            // After a real drag the children get ACTION_CANCEL instead of
                            // ACTION_UP, so the press that began the drag does not complete as a
                            // click. The original action is then put back on the event.
                            int action = ev.getAction();
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            intercepted = super.dispatchTouchEvent(ev);
                            ev.setAction(action);
                            return intercepted;
                        }
                    }
                }
            // With no break, a vertical ACTION_UP that did not return early falls through here and
            // recycles the tracker.
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;

        }
        super.dispatchTouchEvent(ev);
        return intercepted;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        if (contentView != null) {
            // The content is made clickable so it consumes the touches that reach it.
            if (!contentView.isClickable()) {
                contentView.setClickable(true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView = getChildAt(0);
        measureChildWithMargins(contentView, widthMeasureSpec, 0, 0, 0);
        contentHeight = contentView.getMeasuredHeight();
        // For example, a 1000px slot with 600px of content is measured at exactly 1600px, giving a
        // scroll range of 0 to 600.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + contentHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollBy(int x, int y) {
        int oldScrollY = getScrollY();
        int scrollY = oldScrollY + y;
        // Clamps the target before scrolling. With contentHeight 600 and offset 550, scrollBy(0,
        // 100) moves only 50. View.scrollBy goes through scrollTo, which records currentScrollY.
        scrollY = scrollY >= contentHeight ? contentHeight
                : scrollY <= 0 ? 0 : scrollY;
        int deltaY = scrollY - oldScrollY;
        super.scrollBy(x, deltaY);
    }

    @Override
    public void scrollTo(int x, int y) {
        y = y >= contentHeight ? contentHeight
                : y <= 0 ? 0 : y;
        this.currentScrollY = y;
        super.scrollTo(x, y);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
