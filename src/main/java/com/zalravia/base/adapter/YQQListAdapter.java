/*
 * Base for ListView adapters: it keeps a lazily created item list and answers the count, item and
 * id queries that BaseAdapter needs, while subclasses supply getView.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * QListView 基类
 */
public abstract class YQQListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;

    public YQQListAdapter(Context ctx) {
        context = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void add(T obj) {
        if (items == null) {
            items = new ArrayList<T>();
        }

        items.add(obj);
    }

    /**
     * Creates an empty list on first use, so callers can add to the returned list directly.
     */
    public List<T> getItems() {
        if (items == null)
            items = new ArrayList<T>();
        return items;
    }

    public void setItems(List<T> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end return null. A negative position is clamped to 0, so it
        // returns the first item when the list is not empty and null when it is.
        if (items != null && position < items.size()) {
            if (position < 0)
                position = 0;
            return items.get(position);
        }

        return null;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items move.
        return position;
    }
}
