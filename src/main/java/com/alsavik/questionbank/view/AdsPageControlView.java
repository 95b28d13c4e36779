/*
 * Shows a row of 6dp dot views, one per page, with 2dp side margins, and marks one of them as
 * checked. setPageCount grows or shrinks the row and resets the mark. setCurrentPage maps any
 * pager position onto a dot index with modulo, so an endlessly paging ViewPager can pass its raw
 * positions straight in.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.common.AppSettings;

public class AdsPageControlView extends LinearLayout {
    private int currentIndex = 0;
    private int pageCount = 0;
    private LinearLayout.LayoutParams dotParams;

    public AdsPageControlView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        int dotWidth = AppSettings.getInstance().dpToPx(6F);
        int margin = AppSettings.getInstance().dpToPx(2F);
        dotParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
        dotParams.setMargins(margin, 0, margin, 0);
    }

    public final void setPageCount(int newCount) {
        if (newCount < 0)
            return;

        if (newCount > pageCount) {
            for (int i = pageCount; i < newCount; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.selector_point_default);
                addView(view, dotParams);
            }
            pageCount = newCount;
            setCurrentPage(0);
        } else if (newCount < pageCount) {
            View oldView = getChildAt(currentIndex);
            oldView.setBackgroundResource(R.drawable.selector_point_default);
            // Shrinking removes dots from the front. All unchecked dots look alike, so only the
            // count matters, and the first remaining dot is then checked.
            for (int i = newCount; i < pageCount; i++) {
                removeViewAt(0);
            }

            currentIndex = 0;
            View childAt = getChildAt(currentIndex);
            if (childAt != null)
                childAt.setBackgroundResource(R.drawable.selector_point_checked);
            pageCount = newCount;
        }
    }

    public final void setCurrentPage(int newIndex) {
        // Zero is remapped to the pager's middle start position so both land on the same dot. With
        // 4 pages, 1073741823 % 4 = 3, the same index that position Integer.MAX_VALUE / 2 gives.
        if (newIndex == 0)
            newIndex = Integer.MAX_VALUE / 2;

        newIndex %= pageCount;
        if (newIndex >= pageCount || newIndex < 0)
            return;

        try {

            View oldView = getChildAt(currentIndex);
            oldView.setBackgroundResource(R.drawable.selector_point_default);

            View view = getChildAt(newIndex);
            view.setBackgroundResource(R.drawable.selector_point_checked);
            currentIndex = newIndex;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
