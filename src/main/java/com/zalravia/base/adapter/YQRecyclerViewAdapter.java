/*
 * Base for RecyclerView adapters: it keeps items in a list and routes row taps through up to four
 * optional listeners by way of BaseViewHolder. Subclasses create and bind the holders, and only
 * holders that extend BaseViewHolder get this routing. headerCount is subtracted from the layout
 * position, so listeners receive item indices rather than row indices.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class YQRecyclerViewAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected Context context;
    protected List<T> items;
    /**
     * The number of rows placed before the items; tap handling subtracts it from the layout
     * position.
     */
    protected int headerCount;
    private OnChildClickListener childClickListener;
    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemViewClickListener<T> itemViewClickListener;

    public YQRecyclerViewAdapter(Context context) {
        items = new ArrayList<T>();
        this.context = context;
    }

    public T getItem(int position) {
        // Out-of-range positions, including negative ones left after subtracting headerCount,
        // return null.
        if (position < getItemCount() && position >= 0)
            return items.get(position);

        return null;
    }

    @Override
    public int getItemCount() {
        // setItems or the protected no-argument constructor can leave items null, which counts as
        // an empty list.
        if (items == null)
            return 0;

        return items.size();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    public void setChildClickListener(OnChildClickListener l) {
        childClickListener = l;
    }

    public void setItemClickListener(OnItemClickListener<T> l) {
        itemClickListener = l;
    }

    public void setItemLongClickListener(OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    public void setItemViewClickListener(OnItemViewClickListener<T> l) {
        itemViewClickListener = l;
    }

    protected YQRecyclerViewAdapter() {
    }

    public interface OnChildClickListener {
        boolean onChildClick(View view, int position);
    }

    public interface OnItemClickListener<T> {
        public void onItemClick(T item, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    public interface OnItemViewClickListener<T> {
        public void onItemViewClick(View view, T item, int position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // The long-click listener has to be set before holders are created, since holders
            // built earlier never register for long clicks.
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Example: headerCount 1 and layout position 3 report item index 2.
            int position = getLayoutPosition() - headerCount;

            // An item-view listener takes priority. Otherwise a child listener that returns true
            // consumes the tap and the item listener is skipped.
            if (itemViewClickListener != null) {
                itemViewClickListener.onItemViewClick(itemView, getItem(position), position);
            } else if (childClickListener != null) {
                if (!childClickListener.onChildClick(v, getLayoutPosition() - headerCount)) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getItem(position), position);
                    }
                }
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(getItem(position), position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getLayoutPosition() - headerCount;

            // Only reached when a long-click listener existed when this holder was created;
            // returning true consumes the event.
            itemLongClickListener.onItemLongClick(v, position);
            return true;
        }
    }
}
