/*
 * Renders course scanner entries as single-choice rows, reusing views through a holder kept in
 * each view's tag. getView shows the entry title. The row at selectedPosition gets the accent text
 * colour and a check icon on its right, while every other row gets the normal colour and no icon.
 * The divider under the last row is hidden.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;

public class YQChoosePopListAdapter extends YQListAdapter<YQCourseScannerData> {
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called; an
     * index outside the list marks no row. Setting it does not refresh the list by itself.
     */
    private int selectedPosition;

    public YQChoosePopListAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopListItemHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose, parent, false);
            holder = new PopListItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PopListItemHolder) convertView.getTag();
        }
        holder.titleView.setText(getItem(position)
                                         .getTitle());
        TypedValue typedValue = new TypedValue();
        if (selectedPosition == position) {
            TypedValue checkColorValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
            TypedValue iconValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.pop_item_checked_icon);
            holder.titleView.setTextColor(ContextCompat.getColor(context, checkColorValue.resourceId));
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconValue.resourceId,
                    0);

        } else {
            // Clearing the icon and resetting the colour here undoes any selected look that a
            // recycled view may still carry.
            context.getTheme()
                   .resolveAttribute(R.attr.color_222222_7c7c7c, typedValue, true);
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.titleView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        }

        // Example: with 4 items only position 3 hides its line; with 1 item that single row has no
        // line.
        if (position == items.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class PopListItemHolder {
        private TextView titleView;
        private View lineView;

        private PopListItemHolder(View view) {
            titleView = view.findViewById(R.id.exam);
            lineView = view.findViewById(R.id.view_choose_line);
        }
    }
}
