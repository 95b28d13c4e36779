/*
 * RecyclerView adapter that lists year strings and highlights the one equal to `selectedYear`.
 * `setSelectedYear` stores the choice and rebinds every row. Each bind picks a themed background
 * by style, marks the row selected or not, and applies a theme-resolved text colour.
 */
package com.zalravia.map.exam;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.ThemeViewHelper;

public class YQExamCourseYearListAdapter extends YQRecyclerViewAdapter<String, YQExamCourseYearListAdapter.YearViewHolder> {
    //是否使用列表样式
    private boolean useListStyle = false;
    /**
     * Shared, reusable buffer for theme lookups; each bind overwrites it before reading it.
     */
    private final TypedValue themeValue = new TypedValue();
    private String selectedYear;

    public YQExamCourseYearListAdapter(Context context) {
        super(context);
    }

    /**
     * A null value or one matching no item leaves every row unselected.
     */
    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {
        String year = items.get(position);
        //选中效果
        int bgResId = useListStyle ? R.attr.bg_paper_practice_filter_selector : R.attr.bg_item_paper_practice_filter_selector;
        TypedValue value = ThemeViewHelper.getInstance().resolveThemeValue(context, bgResId);
        holder.nameView.setBackgroundResource(value.resourceId);

        int textColorId = R.attr.color_ffffff_f3f3f3;
        int defaultColorId = R.attr.color_999999_7c7c7c;
        int colorAttrId;
        // TextUtils.equals treats two nulls as equal, so a null item matches a null selection.
        if (TextUtils.equals(year, selectedYear)) {
            colorAttrId = textColorId;
        } else {
            colorAttrId = defaultColorId;
        }
        // Turns the colour attribute into a resource id through the current theme, so day and
        // night themes give different colours.
        context.getTheme().resolveAttribute(colorAttrId, themeValue, true);
        if (TextUtils.equals(year, selectedYear)) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }
        holder.nameView.setTextColor(ContextCompat.getColor(context, themeValue.resourceId));

        holder.nameView.setText(items.get(position));
    }

    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YearViewHolder(LayoutInflater.from(context).inflate(R.layout.item_paper_practice_filter, parent, false));
    }

    class YearViewHolder extends BaseViewHolder {
        TextView nameView;

        YearViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    /**
     * 设置列表样式
     *
     * @param useListStyle 是否使用列表样式
     */
    public void setUseListStyle(boolean useListStyle) {
        this.useListStyle = useListStyle;
    }
}
