/*
 * Base for ListView adapters that keep their rows in a list created on first access by add or
 * getItems. A missing list counts as empty, getItem returns null for positions at or past the end,
 * and a row's id is its position.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class YQListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public YQListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void add(T t) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(t);
    }

    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public T getItem(int position) {
        // A position at or beyond the size yields null rather than an exception.
        if (items == null || position >= items.size()) {
            return null;
        }
        // Negative positions are clamped to the first item.
        if (position < 0) {
            position = 0;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
