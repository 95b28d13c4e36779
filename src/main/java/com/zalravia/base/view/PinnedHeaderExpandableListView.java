package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list whose first visible group header stays pinned at the top while its children
 * scroll below it, and is pushed up by the next group header. The listener creates the pinned
 * header view and fills it for a group. With a clickable header, tapping it collapses or expands
 * that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private int headerWidth;
    private int headerHeight;
    private boolean headerClickable = true;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            headerView = null;
            headerWidth = headerHeight = 0;
            return;
        }
        headerView = listener.getPinnedHeader();
        if (headerView != null && headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (headerView != null) {
            listener.updatePinnedHeader(headerView, Math.max(0, firstVisibleGroupPos));
        }
        requestLayout();
        postInvalidate();
    }

    /** Sets the listener; clickable decides whether tapping the pinned header toggles its group. */
    public void setPinnedHeader(OnHeaderUpdateListener listener, boolean clickable) {
        headerClickable = clickable;
        setOnHeaderUpdateListener(listener);
    }

    /** Sets the group click listener; clickable decides whether tapping the pinned header toggles its group. */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean clickable) {
        headerClickable = clickable;
        super.setOnGroupClickListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            int top = headerView.getTop();
            headerView.layout(0, top, headerWidth, top + headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && getChildCount() > 0 && getExpandableListAdapter() != null
                && getExpandableListAdapter().getGroupCount() > 0) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // AbsListView calls this on every item scroll, also when callers set scroll listeners.
        refreshHeader();
    }

    /** Fills the header for the first visible group and moves it up as the next group arrives. */
    protected void refreshHeader() {
        if (headerView == null || headerUpdateListener == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int pos = firstVisiblePos + 1;
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        int group = getPackedPositionGroup(getExpandableListPosition(pos));
        if (firstVisibleGroupPos < 0) {
            return;
        }
        int offset = 0;
        if (group == firstVisibleGroupPos + 1) {
            View next = getChildAt(1);
            if (next != null && next.getTop() <= headerHeight) {
                offset = next.getTop() - headerHeight;
            }
        }
        headerView.layout(0, offset, headerWidth, headerHeight + offset);
        headerUpdateListener.updatePinnedHeader(headerView, firstVisibleGroupPos);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerView != null && headerClickable && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom()
                && getChildCount() > 0) {
            int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
            if (group >= 0) {
                if (isGroupExpanded(group)) {
                    collapseGroup(group);
                } else {
                    expandGroup(group);
                }
                setSelectedGroup(group);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates the pinned header view and fills it for a group. The several names are the ones
     * implementers use for these two steps.
     */
    public interface OnHeaderUpdateListener {
        default View getPinnedHeader() {
            return createHeader();
        }

        default View createHeader() {
            return createGroupView();
        }

        default View createGroupView() {
            return createGroupHeaderView();
        }

        default View createGroupHeaderView() {
            return null;
        }

        default void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
            updateHeader(headerView, firstVisibleGroupPos);
        }

        default void updateHeader(View headerView, int firstVisibleGroupPos) {
            updateGroupHeader(headerView, firstVisibleGroupPos);
        }

        default void updateGroupHeader(View headerView, int firstVisibleGroupPos) {
        }
    }
}
