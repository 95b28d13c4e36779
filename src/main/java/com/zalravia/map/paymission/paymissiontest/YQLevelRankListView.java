/*
 * Extends YQXListView so that up to two extra views, one pinned to the top and one to the bottom,
 * are drawn over the rows without being added as children. This class measures them in onMeasure,
 * lays them out by hand in onLayout and draws them after the list in dispatchDraw. The
 * YQLevelRankingListAdapter decides from the scroll position whether each one shows. setAdapter
 * requires that adapter and registers it as the scroll listener, so it must run before either
 * pinned view is set, because the setters and update methods call into it.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.zalravia.base.view.YQXListView;

/**
 * @Description 排行榜列表，支持固定顶部和底部View
 */
public class YQLevelRankListView extends YQXListView {

    /**滑动图表ListView的Header或Footer的接口*/
    public interface PinnedViewStateSource {
        /**屏幕上端或者底端不显示，不属于当前图表*/
        public static final int STATE_HIDDEN = 0;
        /**屏幕上端或者底端不显示出来，但是处于显示状态*/
        public static final int STATE_VISIBLE = 1;

        /**
         * Implementations return one of the two state constants for a list position; any other
         * value leaves visibility unchanged.
         */
        int getFooterState(int position);

        int getHeaderState(int position);
    }

    private View pinnedHeaderView; //滑动到顶部时显示的分类条
    private View pinnedFooterView; //总在底部显示的分类条
    private boolean headerVisible = false; //分类条是否可见
    private boolean footerVisible = false; //分类条是否可见
    private YQLevelRankingListAdapter adapter;
    /**
     * Both pinned views share these; when both are set the footer is measured last, so its size is
     * used for the header too.
     */
    private int pinnedWidth, pinnedHeight;

    public YQLevelRankListView(Context context) {
        super(context);
    }

    public YQLevelRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQLevelRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the pinned views on top of the list rows.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // drawChild works although the view is not a child, because this class has already
            // measured and laid it out.
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
        if (footerVisible) {
            drawChild(canvas, pinnedFooterView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
            // Visibility is refreshed from the first and last visible rows after every layout,
            // which needs the adapter to be set.
            updatePinnedHeader(getFirstVisiblePosition());
        }
        if (pinnedFooterView != null){
            // Placed flush with the list's bottom edge, using the shared pinned height.
            pinnedFooterView.layout(0, getHeight() - pinnedHeight, pinnedWidth, getHeight());
            updatePinnedFooter(getLastVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedHeaderView.getMeasuredWidth();
            pinnedHeight = pinnedHeaderView.getMeasuredHeight();
        }
        if (pinnedFooterView != null) {
            measureChild(pinnedFooterView, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedFooterView.getMeasuredWidth();
            pinnedHeight = pinnedFooterView.getMeasuredHeight();
        }
    }

    /**
     * 根据ListView当前的位置改变FooterView的显示状态.
     * @param position
     */
    public void updatePinnedFooter(int position) {
        if (pinnedFooterView == null) {
            return;
        }
        int footerState = adapter.getFooterState(position);
        switch (footerState) {
            case YQLevelRankListView.PinnedViewStateSource.STATE_HIDDEN:
                // onPinnedFooterHidden and onPinnedFooterShown fire only when the state changes,
                // not on every update.
                if (footerVisible){
                    onPinnedFooterHidden();
                }
                footerVisible = false;
                break;
            case YQLevelRankListView.PinnedViewStateSource.STATE_VISIBLE:
                // The footer is laid out again only when its bottom differs from the list's
                // bottom, so steady updates make no layout call.
                if (pinnedFooterView.getBottom() != getBottom()) {
                    pinnedFooterView.layout(0, getHeight() - pinnedHeight, pinnedWidth, getHeight());
                }
                if (!footerVisible){
                    onPinnedFooterShown();
                }
                footerVisible = true;
                break;
            default:
                break;
        }
    }

    /**
     * 根据ListView当前的位置改变HeaderView的显示状态.
     * @param position
     */
    public void updatePinnedHeader(int position) {
        if (pinnedHeaderView == null) {
            return;
        }
        int headerState = adapter.getHeaderState(position);
        switch (headerState) {
            case YQLevelRankListView.PinnedViewStateSource.STATE_HIDDEN:
                // Unlike the footer, the header has no shown or hidden callbacks; only the flag
                // changes.
                headerVisible = false;
                break;
            case YQLevelRankListView.PinnedViewStateSource.STATE_VISIBLE:
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, pinnedWidth, pinnedHeight);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
    }

    /**
     * 设置固定底部View
     * @param pinnedFooterView
     */
    public void setPinnedFooterView(View pinnedFooterView) {
        this.pinnedFooterView = pinnedFooterView;
        // Also hands the view to the adapter, so an adapter must already be set. No layout is
        // requested here, so the footer is placed on the next layout pass.
        adapter.setTopView(pinnedFooterView);

        if (this.pinnedFooterView != null) {
            setFadingEdgeLength(0);
        }
    }

    /**
     * 设置固定顶部View
     * @param pinnedHeaderView
     */
    public void setPinnedHeaderView(View pinnedHeaderView) {
        this.pinnedHeaderView = pinnedHeaderView;
        adapter.setBottomView(pinnedHeaderView);

        if (this.pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers measure and layout so the new header gets its size and position.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than YQLevelRankingListAdapter fails this cast.
        this.adapter = (YQLevelRankingListAdapter) adapter;
        setOnScrollListener(this.adapter);
    }
}
