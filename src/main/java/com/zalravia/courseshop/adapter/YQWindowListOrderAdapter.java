/*
 * Fills a pop-up list of String labels with one selected row, using the order-list layout. The
 * selected row gets the highlight text color and a visible check icon; other rows get a muted
 * color with the icon hidden. Rows are reused through an ItemHolder kept in the view tag, and no
 * background is set here. selectedPosition defaults to 0 and takes effect the next time rows are
 * drawn.
 */
package com.zalravia.courseshop.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;

public class YQWindowListOrderAdapter extends YQQListAdapter<String> {

    private int selectedPosition;

    public YQWindowListOrderAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private TypedValue resolveCheckedIconAttr(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme()
            .resolveAttribute(R.attr.pop_my_course_course_item_checked_icon, typedValue, true);
        return typedValue;
    }

    /**
     * Protected, so a subclass can change which theme attribute colors the selected title.
     */
    protected TypedValue resolveTextColorAttr() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, typedValue,
            true);

        return typedValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_window_order_list, parent, false);

            holder.title = convertView.findViewById(R.id.exam);
            holder.checkedIcon = convertView.findViewById(R.id.image_checked);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.title.setText(getItem(position));

        TypedValue typedValue = new TypedValue();

        // Both branches set text color, icon visibility and drawable, so a reused row never keeps
        // the previous row's selected look.
        if (selectedPosition == position) {
            TypedValue attr = resolveTextColorAttr();
            holder.title.setTextColor(ContextCompat.getColor(context, attr.resourceId));
            holder.checkedIcon.setVisibility(View.VISIBLE);
            // 如果选中，显示选中图标
            attr = resolveCheckedIconAttr(context);
            holder.checkedIcon.setImageDrawable(
                ContextCompat.getDrawable(context, attr.resourceId));
        } else {
            context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
            holder.title.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));

            holder.checkedIcon.setVisibility(View.GONE);
            TypedValue attr = resolveCheckedIconAttr(context);
            holder.checkedIcon.setImageDrawable(
                ContextCompat.getDrawable(context, attr.resourceId));
        }

        return convertView;
    }


    class ItemHolder {
        TextView title;
        ImageView checkedIcon;
    }
}
