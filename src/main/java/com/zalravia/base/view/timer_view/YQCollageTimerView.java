/*
 * Course-page countdown that behaves exactly like YQCourseTimerView and adds no behavior of its
 * own.
 */
package com.zalravia.base.view.timer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The group-buy countdown of the course page: hours, minutes and seconds like YQCourseTimerView.
 */
public class YQCollageTimerView extends YQCourseTimerView {

    public YQCollageTimerView(Context context) {
        super(context);
    }

    public YQCollageTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQCollageTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Re-declares both update methods with the same signatures, so any implementation also serves
     * as a YQCourseTimerView.ViewUpdater.
     */
    public interface ViewUpdater extends YQCourseTimerView.ViewUpdater {
        @Override
        void setFirstText(View itemView, int count, String text);

        @Override
        void setSecondText(View itemView, int count, String text);
    }
}
