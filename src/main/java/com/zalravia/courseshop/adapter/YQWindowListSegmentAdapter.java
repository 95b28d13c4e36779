/*
 * Draws a list of String segment labels with one selected row. The selected row gets one
 * background, the highlight text color and a visible indicator view tinted with that same color.
 * Other rows get a different background, muted text and a hidden indicator. Rows are reused
 * through an ItemHolder kept as the view tag, and selectedPosition starts at 0 until
 * setSelectedPosition changes it.
 */
package com.zalravia.courseshop.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;

public class YQWindowListSegmentAdapter extends YQQListAdapter<String> {

    private int selectedPosition;

    public YQWindowListSegmentAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private TypedValue resolveTextColorAttr(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0,
            typedValue,
            true);
        return typedValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_window_segment_list,
                parent,
                false);
            holder.title = convertView.findViewById(R.id.exam);
            holder.background = convertView.findViewById(R.id.ll_bgcolor);
            holder.indicator = convertView.findViewById(R.id.view_bg);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.title.setText(getItem(position));
        TypedValue typedValue = new TypedValue();
        TypedValue selectTypedValue = new TypedValue();
        // Each property set in one branch is also set in the other, so a reused row always
        // reflects its own selection state.
        if (selectedPosition == position) {
            TypedValue attr = resolveTextColorAttr(context);
            context.getTheme()
                .resolveAttribute(R.attr.color_ffffff_1b1b1b, selectTypedValue, true);
            convertView.setBackgroundColor(
                context.getResources().getColor(selectTypedValue.resourceId));
            holder.title.setTextColor(ContextCompat.getColor(context, attr.resourceId));
            holder.indicator.setVisibility(View.VISIBLE);
            // The indicator takes the same color as the selected title.
            holder.indicator.setBackgroundColor(ContextCompat.getColor(context, attr.resourceId));
        } else {
            context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
            context.getTheme()
                .resolveAttribute(R.attr.color_f5f5f5_121212, selectTypedValue, true);
            convertView.setBackgroundColor(
                context.getResources().getColor(selectTypedValue.resourceId));
            holder.title.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
            holder.indicator.setVisibility(View.GONE);
            // The hidden indicator is still tinted with the muted text color.
            holder.indicator.setBackgroundColor(
                ContextCompat.getColor(context, typedValue.resourceId));
        }
        return convertView;
    }

    class ItemHolder {
        TextView title;

        LinearLayout background;
        View indicator;
    }
}
