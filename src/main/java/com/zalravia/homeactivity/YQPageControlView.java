/*
 * Draws a horizontal row of page indicator bars, each a plain View of 13 by 3 dp. Callers set the
 * page count, which adds or removes bars, then mark the current page. The current bar gets a fixed
 * selected drawable and the others get a theme drawable, with the bar at index 0 using its own
 * theme attribute. One TypedValue is reused for every theme lookup, so its contents hold only
 * right after each resolve.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;

public class YQPageControlView extends LinearLayout {

    private Context context;
    /**
     * Child index of the bar painted as selected. pageCount follows the number of bars added.
     */
    private int currentIndex = 0;
    private LinearLayout.LayoutParams layoutParams;
    private int pageCount = 0;
    private TypedValue typedValue;

    public YQPageControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initIndicators();
    }

    private void addIndicatorDot() {
        View indicator = new View(getContext());
        Resources.Theme theme = this.context.getTheme();
        // The attribute is picked from the child count before adding, so the first bar added gets
        // the index-0 attribute.
        theme.resolveAttribute(getIndicatorAttr(getChildCount()), this.typedValue, true);
        indicator.setBackground(ContextCompat.getDrawable(this.context, this.typedValue.resourceId));
        addView(indicator, this.layoutParams);
    }

    private void initIndicators() {
        this.layoutParams = new LinearLayout.LayoutParams(ResourceHelper.getInstance().dpToPxApply(13.0f), ResourceHelper.getInstance().dpToPxApply(3.0f));
        this.typedValue = new TypedValue();
        Resources.Theme theme = this.context.getTheme();
        theme.resolveAttribute(getIndicatorAttr(0), this.typedValue, true);
    }

    public void setCurrentPage(int pageIndex) {
        // Indexes outside 0 to pageCount-1 are ignored. The old bar gets its normal drawable back
        // first, then the new one gets the selected drawable, and only then does currentIndex
        // move. Any exception, such as a missing child, is printed and leaves currentIndex as it
        // was.
        if (pageIndex < this.pageCount && pageIndex >= 0) {
            try {
                this.context.getTheme().resolveAttribute(getIndicatorAttr(this.currentIndex), this.typedValue, true);
                getChildAt(this.currentIndex).setBackground(ContextCompat.getDrawable(this.context, this.typedValue.resourceId));
                this.context.getTheme().resolveAttribute(R.attr.fra_bg_my_mission_function_select_indicator, this.typedValue, true);
                getChildAt(pageIndex).setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_my_mission_function_select_indicator_plan_b));
                this.currentIndex = pageIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPageCount(int pageCount) {
        if (pageCount < 0) {
            return;
        }
        // Growing appends bars after the existing ones and then selects page 0.
        if (pageCount > this.pageCount) {
            for (int i = this.pageCount; i < pageCount; i++) {
                addIndicatorDot();
            }
            this.pageCount = pageCount;
            setCurrentPage(0);
        } else if (pageCount < this.pageCount) {
            Resources.Theme theme = this.context.getTheme();
            theme.resolveAttribute(getIndicatorAttr(this.currentIndex), this.typedValue, true);
            getChildAt(this.currentIndex).setBackground(ContextCompat.getDrawable(this.context, this.typedValue.resourceId));
            for (int i = pageCount; i < this.pageCount; i++) {
                removeViewAt(0);
            }
            this.currentIndex = 0;
            theme.resolveAttribute(R.attr.fra_bg_my_mission_function_select_indicator, this.typedValue, true);
            if (getChildAt(this.currentIndex) != null)
                getChildAt(this.currentIndex).setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_my_mission_function_select_indicator_plan_b));
            this.pageCount = pageCount;
        }
    }

    private int getIndicatorAttr(int index) {
        if (index == 0) {
            return R.attr.fra_bg_my_mission_function_indicator_plan_b_right;
        }
        return R.attr.fra_bg_my_mission_function_indicator_plan_b;
    }
}
