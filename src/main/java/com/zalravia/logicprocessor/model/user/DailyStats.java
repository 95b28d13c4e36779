/*
 * Gson fills one record per day from snake_case keys. Each today_ count is paired with a past_
 * counterpart, and the current correct percent with a historical one. YQLessonStatsBean reads
 * todayLessonDuration through dayValue and divides it by 60, so on its chart that field's seconds
 * become whole minutes.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the weekly study report (time in seconds, durations in seconds, percents 0-100).
 */
public class DailyStats {
    /**
     * A long, unlike the other fields, and it has no annotation, so it is bound to the JSON key
     * time.
     */
    private long time;
    @SerializedName("today_question_count")
    private int todayQuestionCount;
    @SerializedName("past_question_count")
    private int pastQuestionCount;
    /**
     * YQLessonStatsBean divides this by 60 with integer division, which truncates: 150 seconds
     * becomes 2 minutes.
     */
    @SerializedName("today_lesson_duration")
    private int todayLessonDuration;
    @SerializedName("past_lesson_duration")
    private int pastLessonDuration;
    /**
     * Plain int percents; the code does not clamp them, so whatever the reply sends passes through
     * unchanged.
     */
    @SerializedName("correct_percent")
    private int correctPercent;
    @SerializedName("history_correct_percent")
    private int historyCorrectPercent;
    /**
     * The sum cost-time pair follows the same today/past split as the question counts and lesson
     * durations.
     */
    @SerializedName("today_sum_cost_time")
    private int todaySumCostTime;
    @SerializedName("past_sum_cost_time")
    private int pastSumCostTime;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTodayQuestionCount() {
        return todayQuestionCount;
    }

    public void setTodayQuestionCount(int todayQuestionCount) {
        this.todayQuestionCount = todayQuestionCount;
    }

    public int getPastQuestionCount() {
        return pastQuestionCount;
    }

    public void setPastQuestionCount(int pastQuestionCount) {
        this.pastQuestionCount = pastQuestionCount;
    }

    public int getTodayLessonDuration() {
        return todayLessonDuration;
    }

    public void setTodayLessonDuration(int todayLessonDuration) {
        this.todayLessonDuration = todayLessonDuration;
    }

    public int getPastLessonDuration() {
        return pastLessonDuration;
    }

    public void setPastLessonDuration(int pastLessonDuration) {
        this.pastLessonDuration = pastLessonDuration;
    }

    public int getCorrectPercent() {
        return correctPercent;
    }

    public void setCorrectPercent(int correctPercent) {
        this.correctPercent = correctPercent;
    }

    public int getHistoryCorrectPercent() {
        return historyCorrectPercent;
    }

    public void setHistoryCorrectPercent(int historyCorrectPercent) {
        this.historyCorrectPercent = historyCorrectPercent;
    }

    public int getTodaySumCostTime() {
        return todaySumCostTime;
    }

    public void setTodaySumCostTime(int todaySumCostTime) {
        this.todaySumCostTime = todaySumCostTime;
    }

    public int getPastSumCostTime() {
        return pastSumCostTime;
    }

    public void setPastSumCostTime(int pastSumCostTime) {
        this.pastSumCostTime = pastSumCostTime;
    }
}
