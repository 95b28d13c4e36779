package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The course search and favourite-video list: reaching its end asks the listener for more while
 * loading is enabled and more pages exist; the footer shows loading, no more data or a retry.
 */
public class YQCourseSearchListView extends ListView {
    private final YQSearchListViewFooter footerView;
    private XListViewListener listener;
    private boolean pullLoadEnabled;
    private boolean canLoading = true;
    private boolean loading;
    private boolean hasMore = true;

    public YQCourseSearchListView(Context context) {
        this(context, null);
    }

    public YQCourseSearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public YQCourseSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerView = new YQSearchListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public YQSearchListViewFooter getmFooterView() {
        return footerView;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Off while a first page is still loading, so the end of an empty list loads nothing. */
    public void setCanLoading(boolean canLoading) {
        this.canLoading = canLoading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        if (hasMore) {
            footerView.resetState();
        } else {
            footerView.showNoMoreData();
        }
    }

    public void stopLoadMore() {
        loading = false;
        footerView.resetState();
    }

    public void showLoadMoreError() {
        loading = false;
        footerView.showErrorState();
    }

    public void showLoadMoreLoading() {
        loading = true;
        footerView.showLoadingState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // AbsListView calls this on every item scroll, so the end is noticed even when a caller
        // sets its own scroll listener.
        if (pullLoadEnabled && canLoading && hasMore && !loading && listener != null
                && getAdapter() != null && getCount() > getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            showLoadMoreLoading();
            listener.onLoadMore();
        }
    }

    public interface XListViewListener {
        void onLoadMore();
    }
}
