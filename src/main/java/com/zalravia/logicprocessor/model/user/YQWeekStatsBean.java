package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What user/lesson_stats and user/question_stats reply alike: one value per day of the asked week.
 */
public abstract class YQWeekStatsBean {
    @SerializedName("learn_day_times")
    private LearnDayTimes learnDayTimes;
    @SerializedName("is_have_history")
    private boolean haveHistory;
    @SerializedName("char_y_progress_list")
    private List<Integer> charYProgressList;

    public LearnDayTimes getLearnDayTimes() {
        return learnDayTimes;
    }

    public void setLearnDayTimes(LearnDayTimes learnDayTimes) {
        this.learnDayTimes = learnDayTimes;
    }

    public boolean isHaveHistory() {
        return haveHistory;
    }

    public void setHaveHistory(boolean haveHistory) {
        this.haveHistory = haveHistory;
    }

    public void setCharYProgressList(List<Integer> charYProgressList) {
        this.charYProgressList = charYProgressList;
    }

    /**
     * The y-axis tick values, ascending; the chart scales to the last one. When the reply has none,
     * six ticks from 0 are built over the week's largest day value, so the list is never empty.
     */
    public List<Integer> getCharYProgressList() {
        if (charYProgressList == null || charYProgressList.isEmpty()) {
            int max = 0;
            if (learnDayTimes != null && learnDayTimes.getDailyStats() != null) {
                for (DailyStats stats : learnDayTimes.getDailyStats()) {
                    max = Math.max(max, dayValue(stats));
                }
            }
            int step = Math.max(1, (max + 4) / 5);
            charYProgressList = new ArrayList<>();
            for (int i = 0; i <= 5; i++) {
                charYProgressList.add(i * step);
            }
        }
        return charYProgressList;
    }

    /**
     * True when no day of the week has data, so the chart shows its empty overlay.
     */
    public boolean isCurrentWeekEmpty() {
        return !isNotEmpty();
    }

    /**
     * True when any day of the week has a value.
     */
    public boolean isNotEmpty() {
        if (learnDayTimes == null || learnDayTimes.getDailyStats() == null) {
            return false;
        }
        for (DailyStats stats : learnDayTimes.getDailyStats()) {
            if (dayValue(stats) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The day's value that the chart draws.
     */
    protected abstract int dayValue(DailyStats stats);

    public static class LearnDayTimes {
        @SerializedName("daily_stats")
        private List<DailyStats> dailyStats;
        /**
         * The days of the week on which the user studied, as day timestamps.
         */
        @SerializedName("learn_day_times")
        private List<Long> learnDayTimes;

        public List<Long> getLearnDayTimes() {
            return learnDayTimes;
        }

        public void setLearnDayTimes(List<Long> learnDayTimes) {
            this.learnDayTimes = learnDayTimes;
        }

        public List<DailyStats> getDailyStats() {
            return dailyStats;
        }

        public void setDailyStats(List<DailyStats> dailyStats) {
            this.dailyStats = dailyStats;
        }
    }
}
