/*
 * Reacts to a full data change, an insert or a removal by calling the BaseRecyclerView's
 * updateEmptyView, and ignores the positions and counts passed in.
 */
package com.alsavik.questionbank.view;

import android.support.v7.widget.RecyclerView;

/**
 * Shows or hides a BaseRecyclerView's empty view whenever its adapter's items change.
 */
final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
	private final BaseRecyclerView recyclerView;

	EmptyViewObserver(BaseRecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public void onChanged() {
		recyclerView.updateEmptyView();
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		recyclerView.updateEmptyView();
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		recyclerView.updateEmptyView();
	}
}
