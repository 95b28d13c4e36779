package com.zalravia.mine.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.mine.model.YQRoastFeedTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback tags of the roast screen. getView casts every item to YQRoastFeedTag and shows its
 * content, with the checked or unchecked background and text colour from the item's flag.
 */
public class YQTagRoastAdapter<T> extends BaseAdapter {
    private final List<T> items;
    private final Context context;

    private final TypedValue checkedBackgroundValue;
    private final TypedValue uncheckedBackgroundValue;
    private final TypedValue checkedTextColorValue;
    private final TypedValue uncheckedTextColorValue;

    public YQTagRoastAdapter(Context context) {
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
     * Copies the elements into the adapter's own list and refreshes.
     */
    public void setItems(List<T> items) {
        this.items.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
        TextView tagView = view.findViewById(R.id.tv_tag);

        YQRoastFeedTag tag = (YQRoastFeedTag) items.get(position);
        tagView.setText(tag.getContent());
        tagView.setBackground(ContextCompat.getDrawable(context,
                tag.isChecked() ? checkedBackgroundValue.resourceId : uncheckedBackgroundValue.resourceId));
        tagView.setTextColor(ContextCompat.getColor(context,
                tag.isChecked() ? checkedTextColorValue.resourceId : uncheckedTextColorValue.resourceId));
        return view;
    }
}
