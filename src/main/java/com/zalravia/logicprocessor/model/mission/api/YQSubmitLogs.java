/*
 * Gson-mapped page of SubmitLog entries plus a total answer count. The list has no default, so a
 * reply without "submit_log" leaves it null. Each entry still needs buildMonthDay() before its
 * date parts are filled.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of map/random_exercise_history_log: one page of submissions and the total answered.
 */
public class YQSubmitLogs {
    @SerializedName("submit_log")
    private List<SubmitLog> submitLog;
    @SerializedName("total_answer_count")
    private int totalAnswerCount;

    public List<SubmitLog> getSubmitLog() {
        return submitLog;
    }

    public void setSubmitLog(List<SubmitLog> submitLog) {
        this.submitLog = submitLog;
    }

    public int getTotalAnswerCount() {
        return totalAnswerCount;
    }

    public void setTotalAnswerCount(int totalAnswerCount) {
        this.totalAnswerCount = totalAnswerCount;
    }
}
