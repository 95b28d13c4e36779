/*
 * Wraps another list adapter so header views come before its items and footer views after them,
 * all in one RecyclerView. Positions run headers first, then wrapped items, then footers.
 * getItemViewType, onCreateViewHolder and onBindViewHolder use that split: for headers and footers
 * they answer from the two view maps, and for other positions they shift by the header count and
 * pass the call to the wrapped adapter. Each header or footer view is stored under its own
 * view-type key. That key is how onCreateViewHolder finds the view to wrap, and how grid and
 * staggered layouts learn to give it a full row.
 */
package com.zalravia.base.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalravia.base.adapter.YQRecyclerViewAdapter;

public class YQHeaderFooterRecyclerViewWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys for headers start here, and keys for footers start at 200000. The wrapped
     * adapter's own view types must not equal any key in use, because onCreateViewHolder checks
     * the header and footer maps before asking the wrapped adapter.
     */
    private final static int HEADER_TYPE_BASE = 100000;
    private final static int FOOTER_TYPE_BASE = 200000;
    /**
     * Maps each header's view-type key to its view. SparseArrayCompat keeps keys in ascending
     * order, so keyAt(i) gives the key of the i-th header.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private YQRecyclerViewAdapter wrappedAdapter;

    public YQHeaderFooterRecyclerViewWrapper(YQRecyclerViewAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    private boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    /**
     * Passes a header count to the wrapped adapter, not an insert index. Every caller here sends
     * the count after its change, for example 0 after clearHeaders and 2 after a second
     * addHeaderView.
     */
    private void notifyInsertedAt(int position) {
        wrappedAdapter.setHeaderCount(position);
    }

    /**
     * Turns a position in this adapter into one in the wrapped adapter; position 4 with two
     * headers gives 2.
     */
    private int getRealPosition(int position) {
        return position - headerViews.size();
    }

    private int getFooterCount() {
        return footerViews.size();
    }

    private int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    /**
     * True for anything past the last wrapped item; with 2 headers and 5 items, that is position 7
     * and up.
     */
    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getWrappedItemCount();
    }

    public void notifyWrappedDataChanged() {
        wrappedAdapter.notifyDataSetChanged();
    }

    public void clearFooters() {
        if (footerViews != null) {
            footerViews.clear();
        }
    }

    public void clearHeaders() {
        headerViews.clear();
        notifyInsertedAt(0);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getWrappedItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 wrapped items and 1 footer: position 1 gives the second
        // header's key, and position 4 gives the wrapped adapter's type for its position 2.
        // Position 7 gives footer index 7 - 2 - 5 = 0, whose key is 200000.
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getWrappedItemCount());
        }

        return wrappedAdapter.getItemViewType(position - getHeaderCount());
    }

    public void addFooterView(View view) {
        // The key is the current footer count plus the base, so the first footer gets 200000 and
        // the next 200001.
        footerViews.put(footerViews.size() + FOOTER_TYPE_BASE, view);
    }

    /**
     * A GridLayoutManager gets a new span lookup. It gives every header or footer the whole span
     * count, so each sits alone on its row. Other positions go to the lookup that was set before,
     * or get 1 if there was none.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup originalLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = YQHeaderFooterRecyclerViewWrapper.this.getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    }
                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are built by the caller before they are added, so there is
        // nothing to bind. Only wrapped positions go on, shifted by the header count.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each header or footer holder wraps the one stored view, so that view is reused as is
        // rather than inflated. Any other type is created by the wrapped adapter.
        if (headerViews.get(viewType) != null) {
            return new HeaderFooterViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new HeaderFooterViewHolder(footerViews.get(viewType));
        }
        return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup. A header or footer therefore gets full-row layout
        // through its own layout params as it is attached.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    public void addFooterViewAt(View v, int pos) {
        if (footerViews != null) {
            // The key adds pos to the footer count, so with one footer present, addFooterViewAt(v,
            // 2) stores under 200003.
            footerViews.put(footerViews.size() + pos + FOOTER_TYPE_BASE, v);
        }
    }

    public void addFooterViewAtEnd(View view) {
        footerViews.put(footerViews.size() + FOOTER_TYPE_BASE, view);
    }

    public void addHeaderView(View view) {
        // The key comes from the count before the put, so headers get 100000, 100001 and so on in
        // the order added. The wrapped adapter then hears the new count.
        headerViews.put(headerViews.size() + HEADER_TYPE_BASE, view);
        notifyInsertedAt(headerViews.size());
    }

    public void addHeaderViewAtEnd(View view) {
        headerViews.put(headerViews.size() + HEADER_TYPE_BASE, view);
        notifyInsertedAt(headerViews.size());
    }

    public YQRecyclerViewAdapter getWrappedAdapter() {
        return this.wrappedAdapter;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int toWrapperPosition(int pos) {
        // Inverse of getRealPosition: wrapped position 0 with two headers is position 2 here.
        return pos + headerViews.size();
    }


    /**
     * 根据wrapper的viewHolder查position
     */
    public int getWrappedPositionOf(Object viewHolder) {
        // Takes the holder's adapter position in this wrapper minus the header count. A holder
        // with no adapter position (-1) gives a negative result, and a non-holder argument throws.
        if (viewHolder instanceof RecyclerView.ViewHolder) {
            RecyclerView.ViewHolder wrapperViewHolder = (RecyclerView.ViewHolder) viewHolder;
            int adapterPosition = wrapperViewHolder.getAdapterPosition();
            return getRealPosition(adapterPosition);
        } else {
            throw new RuntimeException("object must be a type of RecyclerView.ViewHolder");
        }
    }


    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
