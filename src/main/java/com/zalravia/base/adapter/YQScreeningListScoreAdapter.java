/*
 * Shows a list of strings as rows, with one row marked selected. The selected row gets a light
 * themed background, an accent text color and a visible indicator bar in the same accent. Every
 * other row gets a gray themed background, gray text and a hidden indicator. selectedPosition
 * defaults to 0, so the first row is selected until setSelectedPosition changes it.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;

public class YQScreeningListScoreAdapter extends YQListAdapter<String> {
    private int selectedPosition;

    class ScoreViewHolder {
        TextView title;
        LinearLayout container;
        View indicator;
    }

    public YQScreeningListScoreAdapter(Context context) {
        super(context);
    }

    /**
     * One accent color serves both the selected text and the indicator bar.
     */
    private TypedValue getCheckedColor(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context,R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0);
    }

    /**
     * Only stores the index; rows change the next time they are bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;

        if (convertView == null) {
            holder = new ScoreViewHolder();
            convertView = inflater.inflate(R.layout.item_screening_list, parent, false);
            holder.title = convertView.findViewById(R.id.exam);
            holder.container = convertView.findViewById(R.id.ll_bgcolor);
            holder.indicator = convertView.findViewById(R.id.view_bg);
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }
        holder.title.setText(getItem(position));

        // typedValue is filled only in the unselected branch; returnOutValue2 holds the background
        // color in both branches.
        TypedValue typedValue = new TypedValue();
        TypedValue returnOutValue2 = new TypedValue();

        // Each branch sets background, text color, indicator visibility and indicator color, so a
        // recycled row never carries over the previous row's look.
        if (selectedPosition == position) {
            TypedValue returnOutValue = getCheckedColor(context);
            context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, returnOutValue2, true);
            convertView.setBackgroundColor(context.getResources().getColor(returnOutValue2.resourceId));
            holder.title.setTextColor(ContextCompat.getColor(context, returnOutValue.resourceId));
            holder.indicator.setVisibility(View.VISIBLE);
            holder.indicator.setBackgroundColor(ContextCompat.getColor(context, returnOutValue.resourceId));
        }
        else {
            context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
            context.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, returnOutValue2, true);
            convertView.setBackgroundColor(context.getResources().getColor(returnOutValue2.resourceId));

            holder.title.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
            holder.indicator.setVisibility(View.GONE);
            // The indicator is colored even while hidden.
            holder.indicator.setBackgroundColor(ContextCompat.getColor(context, typedValue.resourceId));
        }

        return convertView;
    }

}
