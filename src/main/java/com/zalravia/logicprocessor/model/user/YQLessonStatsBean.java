package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of user/lesson_stats: lesson durations per day of the asked week.
 */
public class YQLessonStatsBean {
    @SerializedName("learn_day_times")
    private LearnDayTimes learnDayTimes;
    @SerializedName("this_week_learn_duration")
    private int thisWeekLearnDuration;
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

    public int getThisWeekLearnDuration() {
        return thisWeekLearnDuration;
    }

    public void setThisWeekLearnDuration(int thisWeekLearnDuration) {
        this.thisWeekLearnDuration = thisWeekLearnDuration;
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
     * six ticks from 0 are built over the week's largest lesson minutes, so the list is never empty.
     */
    public List<Integer> getCharYProgressList() {
        if (charYProgressList == null || charYProgressList.isEmpty()) {
            int max = 0;
            if (learnDayTimes != null && learnDayTimes.getDailyStats() != null) {
                for (DailyStats stats : learnDayTimes.getDailyStats()) {
                    max = Math.max(max, stats.getTodayLessonDuration() / 60);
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
     * True when any day of the week has lesson time.
     */
    public boolean isNotEmpty() {
        if (learnDayTimes == null || learnDayTimes.getDailyStats() == null) {
            return false;
        }
        for (DailyStats stats : learnDayTimes.getDailyStats()) {
            if (stats.getTodayLessonDuration() > 0) {
                return true;
            }
        }
        return false;
    }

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
