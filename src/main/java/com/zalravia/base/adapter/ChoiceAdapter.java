/*
 * Renders a single-choice list of strings. Each row shows its title, an optional tip and sub tip
 * taken by position from parallel lists, and a divider on every row but the last. The setters only
 * store values, so the list must be redrawn before changes show. Rows are recycled through a view
 * holder kept in each view's tag.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;

import java.util.List;

/**
 * The single-choice list of the mistake filters (time, difficulty, collection): each option may
 * carry a tip and a sub tip beside it; the row at the selected position gets the accent colour
 * and the check icon.
 */
public class ChoiceAdapter extends YQListAdapter<String> {
    /**
     * Defaults to 0, so the first row shows as selected until another position is set; a position
     * outside the rows selects none.
     */
    private int selectedPosition;
    private String type;
    private List<String> tips;
    private List<String> subTips;

    public ChoiceAdapter(Context context) {
        super(context);
    }

    /** The filter the options belong to. */
    public void setType(String type) {
        this.type = type;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setTipList(List<String> tips) {
        this.tips = tips;
    }

    /**
     * Another name for setTipList; both write the same field.
     */
    public void setDescriptions(List<String> tips) {
        setTipList(tips);
    }

    public void setSubTipList(List<String> subTips) {
        this.subTips = subTips;
    }

    public void setSubDescriptions(List<String> subTips) {
        setSubTipList(subTips);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceHolder holder;
        // A row is inflated only when no recycled view arrives; a recycled view already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choice, parent, false);
            holder = new ChoiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceHolder) convertView.getTag();
        }
        holder.titleView.setText(getItem(position));
        showTip(holder.tipView, tips, position);
        showTip(holder.subTipView, subTips, position);
        // Both branches set the colour and the drawable, because a recycled view may still show
        // the check mark of the row it held before.
        if (selectedPosition == position) {
            // Theme attributes are resolved on each call, so the selected colour and icon follow
            // the active theme.
            TypedValue checkColor = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
            TypedValue checkIcon = AttrResolver.getInstance().resolveThemeValue(context, R.attr.pop_item_checked_icon);
            holder.titleView.setTextColor(ContextCompat.getColor(context, checkColor.resourceId));
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checkIcon.resourceId, 0);
        } else {
            TypedValue textColor = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_222222_7c7c7c);
            holder.titleView.setTextColor(ContextCompat.getColor(context, textColor.resourceId));
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Hides the divider on the last row only; with 3 options, rows 0 and 1 show it.
        holder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static void showTip(TextView view, List<String> texts, int position) {
        // A missing list, or one shorter than the options, gives null and hides the view; with 2
        // tips, the row at position 2 has none.
        String text = texts != null && position < texts.size() ? texts.get(position) : null;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static class ChoiceHolder {
        private final TextView titleView;
        private final TextView tipView;
        private final TextView subTipView;
        private final View lineView;

        private ChoiceHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            tipView = view.findViewById(R.id.tv_tip);
            subTipView = view.findViewById(R.id.tv_sub_tip);
            lineView = view.findViewById(R.id.view_choose_line);
        }
    }
}
