/*
 * Lets a vertical layout scroll its first child, the header, out of view before an inner list
 * takes over. onMeasure makes the layout the parent's height plus the header height, and scrollTo
 * and scrollBy keep scrollY between minScroll and that header height. dispatchTouchEvent tracks
 * each gesture: a vertical drag scrolls the layout while the header is still partly shown, while
 * the ChildScrollHelper reports its content at the top, or while the gesture started on the
 * header. On release it starts a Scroller fling, and computeScroll advances it; once the header is
 * fully hidden, the rest of an upward fling goes to the helper. The helper's content provider must
 * be set with setScrollerContainer.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalravia.R;

public class YQDetailLayout extends LinearLayout {
    /**
     * Set from the sign of the release velocity: DOWN when the finger moves up, which increases
     * scrollY and hides the header; UP when the finger moves down.
     */
    private static final int SCROLL_DIRECTION_DOWN = 1;
    private static final int SCROLL_DIRECTION_UP = 2;

    private View firstChild;
    // 可见区高度
    private int headerHeight;
    // 最小高度
    private int minScroll;
    // 判断第一个控件是否需要measure
    private boolean measureFirstChild = true;
    // 拦截事件
    private boolean interceptDisallowed;
    // 记录down事件时的坐标
    private float lastY, downX, downY;
    // 滚动惯性计算
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    // 最小滚动距离
    private int touchSlop;
    /**
     * Becomes true once a MOVE passes the touch slop more vertically than horizontally, and is
     * reset on every DOWN.
     */
    private boolean isVerticalDrag;
    // 控制惯性滚动
    private Scroller scroller;

    /**
     * The last clamped value passed to scrollTo; isFullyScrolled and the expanding fling branch
     * read it.
     */
    private int currentScrollY;
    /**
     * Set on DOWN from updateAtBottom; despite its name, it is true when the touch point lies on
     * the still-visible part of the header.
     */
    private boolean scrolledToBottom;
    private ChildScrollHelper scrollHelper;
    private int flingDirection;
    /**
     * The scroller Y from the previous computeScroll step, so the expanding branch can move by
     * deltas starting from the position at release.
     */
    private int lastScrollY;
    private ScrollTopListener scrollTopListener;

    public YQDetailLayout(Context context) {
        this(context, null);
    }

    public YQDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YQDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        scrollHelper = new ChildScrollHelper();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void updateAtBottom(int y, int headerHeight, int scrollY) {
        // The touch y plus scrollY gives the point in content coordinates. With headerHeight 600,
        // scrollY 200 and a touch at y 300, 500 < 600, so the flag is true.
        scrolledToBottom = y + scrollY < headerHeight;
    }

    @SuppressLint("NewApi")
    private int getFlingVelocity(int distance, int duration) {
        if (scroller == null) {
            return 0;
        } else {
            // The distance and duration arguments do not change the result; it is the scroller's
            // current velocity.
            return (int) scroller.getCurrVelocity();
        }
    }

    private boolean isOutsideRecyclerView(MotionEvent ev) {
        // If there is no one_level_recycler_view, every touch counts as outside it.
        View listView = findViewById(R.id.one_level_recycler_view);
        if (listView == null) {
            return true;
        } else {
            int[] location = new int[]{0, 0};
            listView.getLocationInWindow(location);
            int[] ownLocation = new int[]{0, 0};
            getLocationInWindow(ownLocation);
            // Both locations are in window coordinates, so subtracting this layout's own location
            // gives the list's bounds in the same coordinates as ev.getX and ev.getY.
            int left = location[0] - ownLocation[0];
            int top = location[1] - ownLocation[1];
            int bottom = top + listView.getHeight();
            int right = left + listView.getWidth();
            // Points on the list's edges count as outside, because each comparison is strict.
            return !(ev.getX() > (left))
                    || !(ev.getX() < (right))
                    ||
                    !(ev.getY() > (top))
                            || !(ev.getY() < (bottom));
        }
    }

    /**
     * 计算加速度
     */
    private void addVelocitySample(MotionEvent ev) {
        // The tracker is created lazily on the first sample of a gesture and released on UP or
        // CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * 移除加速度控制
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 不断描画自身并且重新获取操作上的偏移
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int dY = scroller.getCurrY();
            // The header is being hidden. Once it is fully hidden, the remaining distance (finalY
            // 1500 minus currY 600 leaves 900) and the remaining time go to the helper, so the
            // inner list keeps the fling going.
            if (this.flingDirection == SCROLL_DIRECTION_DOWN) {
                if (isFullyScrolled()) {
                    int vDisY = this.scroller.getFinalY() - dY;
                    int duration = computeDelta(scroller.getDuration(), scroller.timePassed());
                    int velocity = getFlingVelocity(vDisY, duration);
                    this.scrollHelper.fling(velocity, vDisY, duration);
                    this.scroller.abortAnimation();
                    return;
                } else {
                    scrollTo(0, dY);
                    invalidate();
                }
            } else if (scrollHelper.isAtTop() || scrolledToBottom) {
                int deltaY = dY - lastScrollY;
                scrollTo(0, getScrollY() + deltaY);
                // The fling stops once the header is fully shown again at minScroll.
                if (currentScrollY <= minScroll) {
                    this.scroller.abortAnimation();
                    return;
                }
                invalidate();
            } else {
                // The layout does not move, but invalidating keeps computeScroll being called
                // until the scroller finishes.
                this.invalidate();
            }
            lastScrollY = dY;
        }
    }


    private int computeDelta(int total, int timePast) {
        // Remaining time of the fling: with duration 800 and 300 ms passed, 500 ms are left.
        return total - timePast;
    }

    public boolean isFullyScrolled() {
        // True only when the header is fully scrolled out of view.
        return currentScrollY == headerHeight;
    }

    /**
     * 核心方法，拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // These distances use the previous gesture's down point on a DOWN event; only the MOVE and
        // UP branches read them.
        float absX = Math.abs(x - downX);
        float absY = Math.abs(y - downY);
        // Every event is sampled, including DOWN, so the UP branch has a full velocity history.
        addVelocitySample(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDisallowed = false;
                isVerticalDrag = false;
                lastY = y;
                downX = x;
                downY = y;
                updateAtBottom((int) ev.getY(), headerHeight, getScrollY());
                // A touch stops any fling in progress, so a new drag starts from a still layout.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!interceptDisallowed) {
                    // Positive when the finger moves up, which passes a positive y to scrollBy and
                    // hides more of the header.
                    float deltaY = lastY - y;
                    lastY = y;
                    if (absX > touchSlop && absX > absY) {
                        isVerticalDrag = false;
                    } else if (absY > touchSlop && absY > absX) {
                        isVerticalDrag = true;
                    }
                    // Tells the helper whether this move is over the inner recycler view.
                    scrollHelper.includeHeader = !isOutsideRecyclerView(ev);
                    if (isVerticalDrag) {
                        if (!isFullyScrolled()
                                || scrollHelper.isAtTop() || scrolledToBottom) {
                            // Adding 0.5 rounds positive deltas (2.6 becomes 3); negative ones are
                            // truncated toward zero (-2.3 becomes -1).
                            scrollBy(0, (int) (deltaY + 0.5D));
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isVerticalDrag) {
                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float yVelocity = velocityTracker.getYVelocity();
                    flingDirection = yVelocity > 0.0f
                            ? YQDetailLayout.SCROLL_DIRECTION_UP
                            : YQDetailLayout.SCROLL_DIRECTION_DOWN;
                    // The velocity is negated because an upward finger (negative velocity) must
                    // raise scrollY. The unlimited bounds leave clamping to scrollTo.
                    scroller.fling(0, getScrollY(),
                            0, -(int) yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    lastScrollY = getScrollY();
                    invalidate();
                    if ((absX > touchSlop || absY > touchSlop)
                            &&
                            (scrolledToBottom || !isFullyScrolled())) {
                        // A drag past the slop while the header is involved reaches the children
                        // as CANCEL, so it does not count as a click. The original action is
                        // restored on the same event object afterwards.
                        int actionOld = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean dispatch = super.dispatchTouchEvent(ev);
                        ev.setAction(actionOld);
                        return dispatch;
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
            default:
                break;
        }
        // Children always get the event, and the layout always reports it handled, so it keeps
        // receiving the whole gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setInterceptDisallowed(boolean disallowed) {
        super.requestDisallowInterceptTouchEvent(disallowed);
        // Besides asking ancestors not to intercept, the flag stops MOVE handling here until the
        // next DOWN clears it.
        interceptDisallowed = disallowed;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstChild = getChildAt(0);
        if (firstChild != null && !firstChild.isClickable()) {
            firstChild.setClickable(true);
        }
    }

    /**
     * 主要作用是计算可见区的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureFirstChild) {
            firstChild = getChildAt(0);
            // A parent height spec of 0 is UNSPECIFIED with size 0, so the header is measured at
            // its full natural height.
            measureChildWithMargins(firstChild, widthMeasureSpec, 0, 0, 0);
            headerHeight = firstChild.getMeasuredHeight();
        } else {
            headerHeight = 0;
        }
        // With a parent height of 1920 and a header of 600, the layout is measured at exactly
        // 2520; scrolling by 600 then hides the header while the rest fills the 1920 visible
        // pixels.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(heightMeasureSpec) + headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollBy(int x, int y) {
        int scrollY = getScrollY();
        int braekHeight;
        // The target is clamped first. With scrollY 550, y 100 and a header of 600, the target is
        // 600, so dY is 50.
        if (scrollY + y >= headerHeight) {
            braekHeight = headerHeight;
        } else if (scrollY + y <= minScroll) {
            braekHeight = minScroll;
        } else {
            braekHeight = scrollY + y;
        }
        int dY = braekHeight - scrollY;
        if (scrollHelper.isAtTop()) {
            // While the helper reports its content at the top, super.scrollBy runs even for a zero
            // delta; it still goes through scrollTo and notifies the listener.
            super.scrollBy(x, dY);
        } else if (dY != 0) {
            super.scrollBy(x, dY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y >= headerHeight) {
            y = headerHeight;
        } else if (y <= minScroll) {
            y = minScroll;
        }
        // Records the clamped value that isFullyScrolled and computeScroll compare against.
        currentScrollY = y;
        if (this.scrollTopListener != null) {
            // After clamping, y is never below 0 here, so the top callback fires exactly at 0 and
            // any other position is reported as an offset.
            if (y <= 0) {
                this.scrollTopListener.onScrolledToTop();
            } else {
                this.scrollTopListener.onScrollOffsetChanged(y);
            }
        }
        super.scrollTo(x, y);
    }

    public void setOnMeasure(boolean onMeasure) {
        // Passing false makes onMeasure use a header height of 0, which leaves the layout no
        // scroll range.
        measureFirstChild = onMeasure;
    }

    public interface ScrollTopListener {
        void onScrolledToTop();

        void onScrollOffsetChanged(int offset);
    }


    public void setOnScrollTopListener(ScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    public void setScrollerContainer(ChildScrollHelper.ContentViewProvider contentViewProvider) {
        scrollHelper.setContentProvider(contentViewProvider);
    }
}
