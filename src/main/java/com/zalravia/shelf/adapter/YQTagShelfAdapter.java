/*
 * Supplies tag chips to an AdapterView from a list the adapter owns. setItems replaces that list
 * and addItems appends to it, each ending in notifyDataSetChanged. Checked and unchecked
 * backgrounds and text colors are resolved from the theme once in the constructor, and getView
 * picks between them by each tag's isCheck. Though the class is generic, getView casts every item
 * to YQTagListModel, so items must be of that type.
 */
package com.zalravia.shelf.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.shelf.YQTagListModel;

import java.util.ArrayList;
import java.util.List;

public class YQTagShelfAdapter<T> extends BaseAdapter {
    private final List<T> items;
    protected final Context context;

    /**
     * Theme lookups are cached at construction, so a theme change needs a new adapter.
     */
    protected final TypedValue checkedBackgroundValue;
    protected final TypedValue uncheckedBackgroundValue;
    protected final TypedValue checkedTextColorValue;
    protected final TypedValue uncheckedTextColorValue;

    public YQTagShelfAdapter(Context context){
        this.context = context;

        items = new ArrayList<>();

        checkedBackgroundValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.act_tab_view_check, checkedBackgroundValue, true);

        uncheckedBackgroundValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_tab_view_uncheck, uncheckedBackgroundValue, true);

        checkedTextColorValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, checkedTextColorValue, true);

        uncheckedTextColorValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, uncheckedTextColorValue, true);
    }

    /**
     * Clears the list and then appends, so the replacement sends one notification.
     */
    public void setItems(List<T> items){
        this.items.clear();
        addItems(items);
    }

    public void addItems(List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view without a parent on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.tag_shelf_item, null);
        TextView textView_Tag = view.findViewById(R.id.tv_tag);

        YQTagListModel tagListModel = (YQTagListModel) items.get(position);

        textView_Tag.setText(tagListModel.getName());

        // Background and text color both switch on the same isCheck flag.
        textView_Tag.setBackground(ContextCompat.getDrawable(context,
                tagListModel.isCheck()
                        ? checkedBackgroundValue.resourceId
                        : uncheckedBackgroundValue.resourceId));

        textView_Tag.setTextColor(ContextCompat.getColor(context,
                tagListModel.isCheck()
                        ? checkedTextColorValue.resourceId
                        : uncheckedTextColorValue.resourceId));

        return view;
    }
}
