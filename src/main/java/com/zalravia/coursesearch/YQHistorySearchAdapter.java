/*
 * Backs the history tag flow with its own ArrayList, which replaceItems clears and refills before
 * notifying observers, and inflates one tag view per entry showing that entry's text.
 */
package com.zalravia.coursesearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zalravia.R;

import java.util.ArrayList;
import java.util.List;

public class YQHistorySearchAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;

    public YQHistorySearchAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    private void addItems(List<T> newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Copies the given elements into the adapter's list, so later changes to the caller's list
     * appear only after another replaceItems.
     */
    public void replaceItems(List<T> newItems) {
        this.items.clear();
        addItems(newItems);
    }

    public int getCount() {
        return this.items.size();
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @RequiresApi(api = 16)
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh view is inflated for each position without reusing convertView. The item is cast
        // to String, so T must be String at runtime or a ClassCastException follows.
        View tagView = LayoutInflater.from(this.context).inflate(R.layout.tag_hot_course_item, null);
        ((TextView) tagView.findViewById(R.id.tv_tag)).setText(((String) this.items.get(position)).toString());
        return tagView;
    }
}
