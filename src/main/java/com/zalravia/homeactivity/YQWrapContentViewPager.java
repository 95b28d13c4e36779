/*
 * A ViewPager whose height follows the view registered for the current page index, and which
 * reports that it cannot scroll horizontally. Views are added by index through addChildView,
 * setHeightIndex selects one, and onMeasure measures that view with no height limit and uses its
 * height exactly.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class YQWrapContentViewPager extends ViewPager {
    /**
     * Only stored and returned here; canScrollHorizontally returns false whatever this holds.
     */
    public boolean scrollEnabled = false;
    /**
     * Keyed by page index. The size checks treat the keys as consecutive from 0.
     */
    private HashMap<Integer, View> childViews = new LinkedHashMap<>();
    private int pageIndex;
    private int measuredHeight;

    public YQWrapContentViewPager(@NonNull Context context) {
        super(context);
    }

    public YQWrapContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * Applies the height from the last measure. setLayoutParams then requests a new layout, and
     * onMeasure measures the newly selected page.
     */
    public void setHeightIndex(int index) {
        pageIndex = index;
        if (childViews.size() <= index)
            return;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
        } else {
            layoutParams.height = measuredHeight;
        }
        setLayoutParams(layoutParams);
    }

    public void addChildView(View view, int index) {
        childViews.put(index, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // size the pager to the height of the current page's view
        if (childViews.size() > pageIndex) {
            View view = childViews.get(pageIndex);
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }
        // With no registered views, the height spec is 0, which means an unspecified height with
        // size 0.
        super.onMeasure(widthMeasureSpec, childViews.size() == 0 ? 0 :
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
    }


    public void setScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

}
