/*
 * Shows three unit views with a suffix view between each pair. The views are built lazily on the
 * first updateTime after construction or after any setter. Setters only store the new layout,
 * params or updater and empty timeViews, so the next tick rebuilds the row with them. Each update
 * splits the millis into hour, minute and second texts and hands them to the view updater by
 * index.
 */
package com.zalravia.base.view.timer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A countdown shown as hours, minutes and seconds: one view per unit from the time layout, with a
 * view from the suffix layout (":") after each but the last. The view updater puts the texts into
 * them.
 */
public class YQCourseTimerView extends YQBaseTimerView {
    /**
     * Stands for hours, minutes and seconds, so buildViews adds five children: unit, suffix, unit,
     * suffix, unit.
     */
    private static final int UNIT_COUNT = 3;
    @LayoutRes
    private int timeLayout = android.R.layout.simple_list_item_1;
    private ViewGroup.LayoutParams timeLayoutParams;
    @LayoutRes
    private int suffixLayout = android.R.layout.simple_list_item_1;
    private ViewGroup.LayoutParams suffixLayoutParams;
    private ViewUpdater viewUpdater;
    private final List<View> timeViews = new ArrayList<>();

    public YQCourseTimerView(Context context) {
        super(context);
    }

    public YQCourseTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQCourseTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the superclass constructor before this class's field initializers, so it must not
     * touch timeViews or the layout fields.
     */
    @Override
    protected void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public YQCourseTimerView setTimeLayout(@LayoutRes int layoutRes, ViewGroup.LayoutParams params) {
        timeLayout = layoutRes;
        timeLayoutParams = params;
        // Emptying the list is what makes the next updateTime rebuild the row with the new layout.
        timeViews.clear();
        return this;
    }

    public YQCourseTimerView setSuffixLayout(@LayoutRes int layoutRes, ViewGroup.LayoutParams params) {
        suffixLayout = layoutRes;
        suffixLayoutParams = params;
        timeViews.clear();
        return this;
    }

    public YQCourseTimerView setViewUpdater(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
        timeViews.clear();
        return this;
    }

    private void buildViews() {
        removeAllViews();
        for (int i = 0; i < UNIT_COUNT; i++) {
            // Inflated without a parent, so the layout's own root params are dropped, and the
            // explicit params below take their place.
            View timeView = inflate(getContext(), timeLayout, null);
            timeView.setLayoutParams(params(timeLayoutParams));
            addView(timeView);
            timeViews.add(timeView);
            if (i < UNIT_COUNT - 1) {
                View suffixView = inflate(getContext(), suffixLayout, null);
                suffixView.setLayoutParams(params(suffixLayoutParams));
                addView(suffixView);
                // Suffix texts are set once, at build time, with index 0 or 1 for the unit they
                // follow. Without an updater, the suffix keeps its layout's text.
                if (viewUpdater != null) {
                    viewUpdater.setSecondText(suffixView, i, ":");
                }
            }
        }
    }

    private static LayoutParams params(ViewGroup.LayoutParams params) {
        // Converts to this LinearLayout's params type; null gives wrap-content in both directions.
        return params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new LayoutParams(params);
    }

    @Override
    public void updateTime(long millis) {
        // buildViews appends without clearing the list, so it runs only on an empty list, which
        // leaves exactly three views.
        if (timeViews.isEmpty()) {
            buildViews();
        }
        CountdownTime time = CountdownTime.fromMillis(millis);
        String[] texts = {time.getHourText(), time.getMinuteText(), time.getSecondText()};
        // The texts array is indexed like timeViews, from 0 for hours to 2 for seconds. With no
        // updater, the views are built but never filled.
        for (int i = 0; i < timeViews.size() && viewUpdater != null; i++) {
            viewUpdater.setFirstText(timeViews.get(i), i, texts[i]);
        }
    }

    /** Puts a unit's number (first) or a suffix (second) into its view. */
    public interface ViewUpdater {
        void setFirstText(View itemView, int index, String text);

        void setSecondText(View itemView, int index, String text);
    }
}
