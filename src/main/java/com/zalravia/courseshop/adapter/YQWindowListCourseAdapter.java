/*
 * Fills a pop-up list of String labels in which one row, selectedPosition, is highlighted. getView
 * reuses rows through an ItemHolder stored as the view tag. It colors the title and shows the
 * check icon only on the selected row, while every row gets the same background. selectedPosition
 * starts at 0, so the first row is highlighted until setSelectedPosition is called, and a new
 * value shows only when the list redraws its rows.
 */
package com.zalravia.courseshop.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AttrResolver;

public class YQWindowListCourseAdapter extends YQQListAdapter<String> {

    private int selectedPosition;

    public YQWindowListCourseAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private TypedValue resolveCheckedIconAttr(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(
            R.attr.pop_my_course_course_item_checked_icon, typedValue, true);
        return typedValue;
    }

    private TypedValue resolveTextColorAttr(Context context) {
        AttrResolver resolver = AttrResolver.getInstance();
        return resolver.resolveThemeValue(context, R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_window_course_list, parent, false);

            holder.title = convertView.findViewById(R.id.exam);
            holder.background = convertView.findViewById(R.id.ll_bgcolor);
            holder.checkedIcon = convertView.findViewById(R.id.image_checked);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.title.setText(getItem(position));
        // The icon's tag is set to this row's position just here, so the check below compares
        // against the same value and shows the icon on the selected row.
        holder.checkedIcon.setTag(position);

        TypedValue typedValue = new TypedValue();
        TypedValue selectTypedValue = new TypedValue();
        TypedValue attr = new TypedValue();

        if (selectedPosition == position) {
            attr = resolveTextColorAttr(context);
            holder.title.setTextColor(
                ContextCompat.getColor(context, attr.resourceId));

            if ((int) holder.checkedIcon.getTag() == position) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }

            attr = resolveCheckedIconAttr(context);
            holder.checkedIcon.setImageDrawable(
                ContextCompat.getDrawable(context, attr.resourceId));

        } else {
            context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            holder.title.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));

            // Unselected rows still get the drawable but are hidden, so a recycled row that was
            // selected loses its check mark.
            attr = resolveCheckedIconAttr(context);
            holder.checkedIcon.setImageDrawable(
                ContextCompat.getDrawable(context, attr.resourceId));
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // The background is resolved the same way for every row, selected or not.
        context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, selectTypedValue, true);
        convertView.setBackgroundColor(
            context.getResources().getColor(selectTypedValue.resourceId));
        return convertView;
    }

    class ItemHolder {
        TextView title;
        ImageView checkedIcon;
        RelativeLayout background;
    }
}
