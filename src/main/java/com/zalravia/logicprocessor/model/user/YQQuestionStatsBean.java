/*
 * Question-count variant of YQWeekStatsBean: it adds the week total from this_week_question_count
 * and supplies each day's figure to the parent.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/question_stats: question counts per day of the asked week.
 */
public class YQQuestionStatsBean extends YQWeekStatsBean {
    @SerializedName("this_week_question_count")
    private int thisWeekQuestionCount;

    public int getThisWeekQuestionCount() {
        return thisWeekQuestionCount;
    }

    public void setThisWeekQuestionCount(int thisWeekQuestionCount) {
        this.thisWeekQuestionCount = thisWeekQuestionCount;
    }

    /**
     * Each DailyStats entry gives its today question count as that day's value.
     */
    @Override
    protected int dayValue(DailyStats stats) {
        return stats.getTodayQuestionCount();
    }
}
