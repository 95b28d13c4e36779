/*
 * Builds the default load-more row in code, with view ids from View.generateViewId, where the
 * library's SimpleLoadMoreView inflates its own layout resource and uses fixed resource ids; code
 * that inflates getLayoutId() gets no row here.
 */
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served on Maven Central): the default
 * load-more row, built in code: a spinner while loading, a "tap to retry" text after a failure and
 * a "no more" text at the end.
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    private static final int LOADING_VIEW_ID = View.generateViewId();
    private static final int FAIL_VIEW_ID = View.generateViewId();
    private static final int END_VIEW_ID = View.generateViewId();

    @Override
    public int getLayoutId() {
        // No layout resource: the row is built in createView.
        return 0;
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        ProgressBar loading = new ProgressBar(context);
        loading.setId(LOADING_VIEW_ID);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        root.addView(newText(context, FAIL_VIEW_ID, "Load failed, tap to retry"), centered());
        root.addView(newText(context, END_VIEW_ID, "No more data"), centered());
        return root;
    }

    private static TextView newText(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_VIEW_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return FAIL_VIEW_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return END_VIEW_ID;
    }
}
