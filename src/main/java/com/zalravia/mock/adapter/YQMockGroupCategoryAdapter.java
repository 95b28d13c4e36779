/*
 * Lists mock-group categories as text cells and highlights one selected row. The selected cell is
 * enabled and gets the accent color, and every other cell is disabled and gets a grey color, both
 * resolved from theme attributes on each bind.
 */
package com.zalravia.mock.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;

public class YQMockGroupCategoryAdapter extends YQQListAdapter<YQMockGroup> {
    /**
     * These scratch values are refilled on every getView call instead of being allocated each
     * time.
     */
    private final TypedValue backgroundValue = new TypedValue();
    private final TypedValue textColorValue = new TypedValue();

    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedIndex;

    public YQMockGroupCategoryAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws every row so the previous selection loses its highlight.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            CategoryViewHolder holder;
            // A row is inflated only when no recycled view is offered. Recycled rows carry their
            // holder in the view tag.
            if (view == null) {
                holder = new CategoryViewHolder();
                view = inflater.inflate(R.layout.item_top_group_sheet, parent, false);
                holder.provinceView = view.findViewById(R.id.province);
                view.setTag(holder);
            } else {
                holder = (CategoryViewHolder) view.getTag();
            }

            holder.provinceView.setText(items.get(position).getCategory());

            context.getTheme().resolveAttribute(R.attr.dialog_mock_item_province_bg_drawable, backgroundValue, true);
            holder.provinceView.setBackground(ContextCompat.getDrawable(context, backgroundValue.resourceId));

            // Both branches set the enabled state and the color, because a recycled row may have
            // been the selected one.
            if (selectedIndex == position) {
                holder.provinceView.setEnabled(true);
                context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, textColorValue, true);
            } else {
                holder.provinceView.setEnabled(false);
                context.getTheme().resolveAttribute(R.attr.color_666666_e0e0e0, textColorValue, true);
            }
            holder.provinceView.setTextColor(ContextCompat.getColor(context, textColorValue.resourceId));

        } catch (Exception e) {
            // A failure while binding is printed, and the view is returned as it stands.
            e.printStackTrace();
        }
        return view;
    }

    static class CategoryViewHolder {
        TextView provinceView;
    }
}
