/*
 * Adds the week's total learn duration to the weekly stats, and supplies the per-day chart value
 * by overriding dayValue.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/lesson_stats: lesson durations per day of the asked week.
 */
public class YQLessonStatsBean extends YQWeekStatsBean {
    @SerializedName("this_week_learn_duration")
    private int thisWeekLearnDuration;

    public int getThisWeekLearnDuration() {
        return thisWeekLearnDuration;
    }

    public void setThisWeekLearnDuration(int thisWeekLearnDuration) {
        this.thisWeekLearnDuration = thisWeekLearnDuration;
    }

    @Override
    protected int dayValue(DailyStats stats) {
        // Integer division drops the remainder: 150 seconds gives 2, and anything under 60 gives
        // 0.
        return stats.getTodayLessonDuration() / 60;
    }
}
