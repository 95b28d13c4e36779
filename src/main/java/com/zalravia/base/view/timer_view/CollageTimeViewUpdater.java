/*
 * Writes countdown text into two TextViews that it finds under the given item view by ids fixed at
 * construction, one id per setter. The count argument is not used, and a lookup that finds nothing
 * or finds a view that is not a TextView leaves that view unchanged.
 */
package com.zalravia.base.view.timer_view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/***************
 * 倒计时更新器的具体实现来控制view的显示
 *
 */
public class CollageTimeViewUpdater implements YQCollageTimerView.ViewUpdater {

    /**
     * The first id receives the text from setFirstText and the second id the text from
     * setSecondText; both are searched for under the item view passed to each call.
     */
    @IdRes
    private int firstId, secondId;

    public CollageTimeViewUpdater(@IdRes int firstId, @IdRes int secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }

    @Override
    public void setFirstText(View itemView, int count, String text) {
        View view = itemView.findViewById(firstId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void setSecondText(View itemView, int count, String text) {
        View view = itemView.findViewById(secondId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
