/*
 * Puts countdown text into two TextViews that it looks up under the passed item view by ids given
 * at construction, one id per setter. The index argument is ignored, and a lookup that returns
 * nothing or a non-TextView leaves the view as it was.
 */
package com.zalravia.base.view.timer_view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/***************
 * 倒计时更新器的具体实现来控制view的显示
 */
public class CourseTimeViewUpdater implements YQCourseTimerView.ViewUpdater {

    @IdRes
    private int firstId, secondId;

    /**
     * The first id is used by setFirstText and the second id by setSecondText.
     */
    public CourseTimeViewUpdater(@IdRes int firstId, @IdRes int secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }

    @Override
    public void setFirstText(View itemView, int index, String text) {
        View view = itemView.findViewById(firstId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void setSecondText(View itemView, int index, String text) {

        View view = itemView.findViewById(secondId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
