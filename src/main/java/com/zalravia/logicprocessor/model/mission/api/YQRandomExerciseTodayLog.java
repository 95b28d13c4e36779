/*
 * Gson wrapper around an optional TodayLog holding today's answer count and correct rate. A reply
 * without "today_log" leaves it null, so callers need a null check before reading the counts.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of map/random_exercise_today_log; todayLog is null when nothing was practised today.
 */
public class YQRandomExerciseTodayLog {
    @SerializedName("today_log")
    private TodayLog todayLog;

    public TodayLog getTodayLog() {
        return todayLog;
    }

    public void setTodayLog(TodayLog todayLog) {
        this.todayLog = todayLog;
    }

    /**
     * Static, so Gson can create it without an enclosing instance; both counts are primitives and
     * read 0 when absent.
     */
    public static class TodayLog {
        @SerializedName("answer_count")
        private int answerCount;
        @SerializedName("correct_rate")
        private int correctRate;

        public int getAnswerCount() {
            return answerCount;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = answerCount;
        }

        public int getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }
    }
}
