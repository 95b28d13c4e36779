/*
 * Labels a seven-column week header with day names from a string array and highlights the column
 * of the selected date. The base WeekBar calls updateWeekLabels to set the text and
 * onCalendarSelected on each selection, and selectedIndex carries the highlighted child from one
 * selection to the next.
 */
package com.zalravia.diamond;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.view.calendarview.CalendarDay;
import com.zalravia.base.view.calendarview.WeekBar;

public class YQCalendarCustomWeekBar extends WeekBar {
    /**
     * Child index highlighted by the last selection. It starts at 0, so the first selection clears
     * child 0 before marking the new one.
     */
    private int selectedIndex;

    public YQCalendarCustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);

        setBackgroundColor(ContextCompat.getColor(getContext(),
                AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.color_ffffff_1b1b1b).resourceId));
    }

    /**
     * Maps a column to a day name by week start. With 1 the index is used as is. With 2 it shifts
     * forward and wraps (index 0 reads entry 1, index 6 reads entry 0). Any other value shifts
     * back (index 0 reads entry 6, index 3 reads entry 2).
     */
    private String getWeekText(int index, int weekStart){
        String[] weekString = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if(weekStart == 1){
            return weekString[index];
        }else if(weekStart == 2){
            int pos = index == 6 ? 0 : index + 1;
            return weekString[pos];
        }else{
            int pos = index == 0 ? 6 : index - 1;
            return weekString[pos];
        }
    }

    @Override
    protected void onCalendarSelected(CalendarDay calendar, int weekStart, boolean isSelectEndDate) {
        getChildAt(selectedIndex).setSelected(false);

        int pos = getViewIndex(calendar, weekStart);
        getChildAt(pos).setSelected(true);

        selectedIndex = pos;
    }

    @Override
    protected void updateWeekLabels(int weekStart) {
        for(int i=0;i<getChildCount();i++){
            // Every child of the inflated layout must be a TextView, or this cast throws.
            TextView label = (TextView)getChildAt(i);
            label.setText(getWeekText(i, weekStart));
        }
    }
}
