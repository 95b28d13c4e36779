/*
 * Shows a list of strings in which one row is marked selected with an accent text color and a
 * visible check icon. Other rows get a gray text color and a hidden icon. darkMode switches the
 * theme attributes used for background, text color and icon. Setting selectable to false draws
 * every row as unselected while keeping selectedPosition. Rows use the inflater and context fields
 * inherited from YQListAdapter, and each recycled row keeps a holder in its tag.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;

public class YQScreeningListAdapter extends YQListAdapter<String> {
    /**
     * Left at its default of 0 by the one-argument constructor, so with selectable true the first
     * row starts out selected.
     */
    private int selectedPosition;
    private boolean selectable = true;
    private boolean darkMode = false;

    class ScreeningViewHolder {
        TextView title;
        ImageView checkedIcon;
        RelativeLayout background;
    }

    public YQScreeningListAdapter(Context context) {
        super(context);
    }

    /**
     * darkMode decides which icon attribute is resolved.
     */
    private TypedValue getCheckedIcon(Context context) {
        return AttrResolver.getInstance()
                .resolveThemeValue(context, darkMode
                        ? R.attr.pop_item_checked_icon
                        : R.attr.pop_my_course_course_item_checked_icon);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows reflect it the next time getView binds them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreeningViewHolder holder;

        if (convertView == null) {
            holder = new ScreeningViewHolder();
            // Inflating against the parent without attaching applies the parent's layout params to
            // the row.
            convertView = inflater.inflate(R.layout.item_screening_list_all, parent, false);
            holder.title = convertView.findViewById(R.id.exam);
            holder.checkedIcon = convertView.findViewById(R.id.image_checked);
            holder.background = convertView.findViewById(R.id.ll_bgcolor);
            convertView.setTag(holder);
        } else {
            holder = (ScreeningViewHolder) convertView.getTag();
        }
        holder.title.setText(getItem(position));

        // The background is replaced only in dark mode.
        if (darkMode) {
            TypedValue returnOutValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.color_f5f5f5_1b1b1b, returnOutValue, true);
            holder.background.setBackground(ContextCompat.getDrawable(context, returnOutValue.resourceId));
        }

        // With selectedPosition 2 and selectable true, row 2 takes this branch; with selectable
        // false, row 2 falls to the else branch like every other row.
        if (selectedPosition == position && this.selectable) {
            // The accent color attribute depends on the mode.
            TypedValue returnOutValue = darkMode ? AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                    : AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
            holder.title.setTextColor(ContextCompat.getColor(context, returnOutValue.resourceId));
            holder.checkedIcon.setVisibility(View.VISIBLE);
            TypedValue returnOutValue2 = getCheckedIcon(context);
            holder.checkedIcon.setImageDrawable(ContextCompat.getDrawable(context, returnOutValue2.resourceId));
        }
        else {
            holder.checkedIcon.setVisibility(View.GONE);
            // The icon drawable is set even while hidden, so it matches the mode if the row is
            // later shown as selected.
            TypedValue returnOutValue2 = getCheckedIcon(context);
            holder.checkedIcon.setImageDrawable(ContextCompat.getDrawable(context, returnOutValue2.resourceId));
            // The unselected text color attribute also depends on the mode.
            if (darkMode) {
                TypedValue returnOutValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.color_222222_7c7c7c, returnOutValue, true);
                holder.title.setTextColor(ContextCompat.getColor(context, returnOutValue.resourceId));
            } else {
                TypedValue returnOutValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, returnOutValue, true);
                holder.title.setTextColor(ContextCompat.getColor(context, returnOutValue.resourceId));
            }
        }

        return convertView;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * Sets the starting selection as well as the context.
     */
    public YQScreeningListAdapter(Context context, int selectedPosition) {
        super(context);
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

}
