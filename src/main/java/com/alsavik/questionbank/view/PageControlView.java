/*
 * Shows a row of page-indicator dots: setPageCount makes sure the layout holds its dots, and
 * selectPage moves the selected background from one dot to another. selectedIndex and pageCount
 * track which child is highlighted and how many dots exist.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.util.AppSettings;

public class PageControlView extends LinearLayout {

    /**
     * Shared by every dot: a 6 dp square with 8 dp side margins, so neighbouring dots sit 16 dp
     * apart.
     */
    private LayoutParams dotLayoutParams;
    private int selectedIndex = 0;
    private int pageCount = 0;

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int dotSize = AppSettings.getInstance().dpToPx(6.0f);
        int dotMargin = AppSettings.getInstance().dpToPx(8.0f);

        dotLayoutParams = new LayoutParams(dotSize, dotSize);
        dotLayoutParams.setMargins(dotMargin, 0, dotMargin, 0);
    }

    public final void setPageCount(int count) {
        // The number of dots is always four; the argument is not used.
        if (4 > this.pageCount) {
            for (int i = this.pageCount; i < 4; i++) {
                View dotView = new View(getContext());
                dotView.setBackgroundResource(R.drawable.dot_selector);
                addView(dotView, dotLayoutParams);
            }

            this.pageCount = 4;
            // Selecting 0 highlights the first dot once the dots exist.
            selectPage(0);
        } else if (4 < this.pageCount) {
            for (int i = 4; i < this.pageCount; i++) {
                removeViewAt(0);
            }

            selectedIndex = 0;
            getChildAt(selectedIndex).setBackgroundResource(R.drawable.dot_selected);

            this.pageCount = 4;
        }
    }

    public final void selectPage(int index) {
        // Out-of-range indexes are ignored; the old dot gets its normal background before the new
        // one is highlighted.
        if (index < pageCount && index >= 0) {
            try {
                getChildAt(selectedIndex).setBackgroundResource(R.drawable.dot_selector);
                getChildAt(index).setBackgroundResource(R.drawable.dot_selected);
                selectedIndex = index;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
