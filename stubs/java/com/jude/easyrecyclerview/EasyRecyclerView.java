package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Stand-in for EasyRecyclerView's EasyRecyclerView (not served on Maven Central): a frame holding a
 * pull-to-refresh RecyclerView and, in its place, a progress view, an empty view or an error view.
 * With setAdapterWithProgress the progress shows until the adapter's data first changes; then the
 * list shows, or the empty view when there are no items.
 */
public class EasyRecyclerView extends FrameLayout {

    protected RecyclerView mRecycler;
    protected SwipeRefreshLayout mPtrLayout;
    protected FrameLayout mProgressView;
    protected FrameLayout mEmptyView;
    protected FrameLayout mErrorView;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    public EasyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here and in the three-argument constructor, attrs only reach FrameLayout: this stub
        // reads none of EasyRecyclerView's own attributes, such as its empty, progress and error
        // layouts, which the library applies when it inflates the view.
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mPtrLayout = new SwipeRefreshLayout(getContext());
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(getContext());
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressView = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        mProgressView.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mProgressView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mEmptyView = new FrameLayout(getContext());
        addView(mEmptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErrorView = new FrameLayout(getContext());
        addView(mErrorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showRecycler();
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    /** Shows adapter's rows (or the empty view while it has none). */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterObserver(adapter));
        showRecycler();
        updateEmpty(adapter);
    }

    /** Sets adapter and shows the progress view until its data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterObserver(adapter));
        showProgress();
    }

    private void updateEmpty(RecyclerView.Adapter adapter) {
        int count = adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        if (count == 0 && mEmptyView.getChildCount() > 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    public void setEmptyView(View emptyView) {
        mEmptyView.removeAllViews();
        mEmptyView.addView(emptyView);
    }

    public void setProgressView(View progressView) {
        mProgressView.removeAllViews();
        mProgressView.addView(progressView);
    }

    public void setErrorView(View errorView) {
        mErrorView.removeAllViews();
        mErrorView.addView(errorView);
    }

    public void showEmpty() {
        hideAll();
        if (mEmptyView.getChildCount() > 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mPtrLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showError() {
        hideAll();
        if (mErrorView.getChildCount() > 0) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mPtrLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress() {
        hideAll();
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void showRecycler() {
        hideAll();
        mPtrLayout.setVisibility(View.VISIBLE);
    }

    private void hideAll() {
        mEmptyView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mPtrLayout.setRefreshing(false);
        mPtrLayout.setVisibility(View.INVISIBLE);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    /** Turns pull-to-refresh on with listener. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
        mRefreshListener = listener;
    }

    public void setRefreshing(final boolean isRefreshing) {
        mPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /** Like setRefreshing; with isCallback the refresh listener is told at once. */
    public void setRefreshing(final boolean isRefreshing, final boolean isCallback) {
        setRefreshing(isRefreshing);
        if (isRefreshing && isCallback && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private class AdapterObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter adapter;

        AdapterObserver(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            updateEmpty(adapter);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmpty(adapter);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmpty(adapter);
        }
    }
}
