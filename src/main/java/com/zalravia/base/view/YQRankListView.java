package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zalravia.base.adapter.YQRankingListAdapter;

/**
 * The ranking list: the user's own row is pinned to the top while it has scrolled above the
 * visible rows and to the bottom while it is still below them. The adapter decides, through
 * OnRankScrollListener, fills the pinned rows, and reports the visible range as the list scrolls.
 */
public class YQRankListView extends YQXListView {
    private View pinnedHeaderView;
    private View pinnedFooterView;
    private boolean headerVisible;
    private boolean footerVisible;
    private int pinnedWidth;
    private int pinnedHeight;
    private OnRankScrollListener rankListener;

    public YQRankListView(Context context) {
        super(context);
    }

    public YQRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The adapter must implement OnRankScrollListener and AbsListView.OnScrollListener. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        rankListener = (OnRankScrollListener) adapter;
        setOnScrollListener((AbsListView.OnScrollListener) adapter);
    }

    /** Pinned to the top; the adapter fills it as the header row. setAdapter must come first. */
    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;
        if (rankListener instanceof YQRankingListAdapter) {
            ((YQRankingListAdapter) rankListener).setHeaderView(view);
        }
        setFadingEdgeLength(0);
        requestLayout();
    }

    /** Pinned to the bottom; the adapter fills it as the user's own row. */
    public void setPinnedFooterView(View view) {
        pinnedFooterView = view;
        if (rankListener instanceof YQRankingListAdapter) {
            ((YQRankingListAdapter) rankListener).setSelfView(view);
        }
        setFadingEdgeLength(0);
        requestLayout();
    }

    public void setFirstVisiblePosition(int position) {
        if (pinnedHeaderView == null || rankListener == null) {
            return;
        }
        headerVisible = rankListener.checkSelfAbove(position) == 1;
        invalidate();
    }

    public void setLastVisiblePosition(int position) {
        if (pinnedFooterView == null || rankListener == null) {
            return;
        }
        boolean visible = rankListener.checkSelfBelow(position) == 1;
        if (visible != footerVisible) {
            if (visible) {
                onPinnedFooterShown();
            } else {
                onPinnedFooterHidden();
            }
        }
        footerVisible = visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View pinned = pinnedFooterView != null ? pinnedFooterView : pinnedHeaderView;
        if (pinned != null) {
            measureChild(pinned, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinned.getMeasuredWidth();
            pinnedHeight = pinned.getMeasuredHeight();
        }
        if (pinnedHeaderView != null && pinnedHeaderView != pinned) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
        }
        if (pinnedFooterView != null) {
            pinnedFooterView.layout(0, getHeight() - pinnedHeight, pinnedWidth, getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows, so the pinned rows cover them.
        if (headerVisible && pinnedHeaderView != null) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
        if (footerVisible && pinnedFooterView != null) {
            drawChild(canvas, pinnedFooterView, getDrawingTime());
        }
    }

    /**
     * The ranking adapter: 1 when the user's own row is still below (at or after) the given row
     * index, or already above it, else 0. The other names are the ones implementers and callers
     * use for the same two answers.
     */
    public interface OnRankScrollListener {
        default int checkSelfBelow(int index) {
            return getStateBeforeSelf(index);
        }

        default int checkSelfAbove(int index) {
            return getStateAfterSelf(index);
        }

        default int getStateBeforeSelf(int position) {
            return 0;
        }

        default int getStateAfterSelf(int position) {
            return 0;
        }

        default int getFooterState(int position) {
            return checkSelfBelow(position);
        }

        default int getHeaderState(int position) {
            return checkSelfAbove(position);
        }
    }
}
