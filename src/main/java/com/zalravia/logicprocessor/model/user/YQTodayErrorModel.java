/*
 * Gson bean for the mistake-count reply: two counts and a list of question ids, kept in the order
 * the reply gives them.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/today_error_count_info: all mistakes, today's mistakes and the ids to review in order.
 */
public class YQTodayErrorModel {
    /**
     * Has no SerializedName, so this maps under its field name, total.
     */
    private int total;
    @SerializedName("today_count")
    private int todayCount;
    /**
     * Null, not empty, when the reply omits sort_question_ids.
     */
    @SerializedName("sort_question_ids")
    private List<Integer> sortQuestionIds;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public List<Integer> getSortQuestionIds() {
        return sortQuestionIds;
    }

    public void setSortQuestionIds(List<Integer> sortQuestionIds) {
        this.sortQuestionIds = sortQuestionIds;
    }
}
