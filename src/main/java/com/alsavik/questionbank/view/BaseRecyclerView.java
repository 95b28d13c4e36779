/*
 * Switches between the list and an optional empty view depending on whether the adapter has any
 * items, re-checking whenever the adapter or the empty view is set. The observer, created with
 * this view, is moved from the old adapter to the new one so data changes can reach it.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class BaseRecyclerView extends RecyclerView {
	private View emptyView;
	private final AdapterDataObserver observer = new EmptyViewObserver(this);

	public BaseRecyclerView(Context context) {
		super(context);
	}

	public BaseRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void updateEmptyView() {
		// Does nothing until both an empty view and an adapter are present.
		if (emptyView != null && getAdapter() != null) {
			boolean emptyViewVisible = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
			setVisibility(emptyViewVisible ? GONE : VISIBLE);
		}
	}

	public final void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		updateEmptyView();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		final Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(observer);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		updateEmptyView();
	}
}
