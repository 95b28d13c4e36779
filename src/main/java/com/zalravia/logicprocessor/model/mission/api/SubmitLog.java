/*
 * Gson-mapped random-practice submission that also serves as a child row (item type 1) under
 * YQHistoryLogGroup headers in the history list. The raw fields come from JSON. year, monthAndDay
 * and yearAndMonthAndDay are derived from date by buildMonthDay(), which Gson does not call, so
 * until it runs they hold only what the reply sent, or null.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * One random-practice submission of the history list. date is "yyyy-MM-dd HH:mm"; buildMonthDay() splits it into the parts the list groups and labels by.
 */
public class SubmitLog implements MultiItemEntity {
    @SerializedName("submit_id")
    private int submitId;
    private String date;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("correct_count")
    private int correctCount;
    @SerializedName("sum_cost_time")
    private int sumCostTime;
    @SerializedName("only_new_question")
    private int onlyNewQuestion;
    /**
     * Boxed, so an absent "is_all_level" stays null instead of 0.
     */
    @SerializedName("is_all_level")
    private Integer isAllLevel;
    /**
     * These have JSON keys but no setters; buildMonthDay() overwrites whatever Gson put here.
     */
    private String year;
    @SerializedName("month_and_day")
    private String monthAndDay;
    @SerializedName("year_and_month_and_day")
    private String yearAndMonthAndDay;

    public int getSubmitId() {
        return submitId;
    }

    public void setSubmitId(int submitId) {
        this.submitId = submitId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getSumCostTime() {
        return sumCostTime;
    }

    public void setSumCostTime(int sumCostTime) {
        this.sumCostTime = sumCostTime;
    }

    public int getOnlyNewQuestion() {
        return onlyNewQuestion;
    }

    public void setOnlyNewQuestion(int onlyNewQuestion) {
        this.onlyNewQuestion = onlyNewQuestion;
    }

    public Integer getIsAllLevel() {
        return isAllLevel;
    }

    public void setIsAllLevel(Integer isAllLevel) {
        this.isAllLevel = isAllLevel;
    }

    public String getYear() {
        return year;
    }

    public String getMonthAndDay() {
        return monthAndDay;
    }

    public String getYearAndMonthAndDay() {
        return yearAndMonthAndDay;
    }

    /**
     * Fills year ("2024"), monthAndDay ("03-05") and yearAndMonthAndDay ("2024-03-05") from date.
     * A missing or short date leaves them empty.
     */
    public void buildMonthDay() {
        // Reset first, so a later call on a short date cannot leave parts from an earlier call.
        year = "";
        monthAndDay = "";
        yearAndMonthAndDay = "";
        // Ten characters is the shortest input the substrings below accept; shorter input would
        // make substring throw.
        if (date == null || date.length() < 10) {
            return;
        }
        yearAndMonthAndDay = date.substring(0, 10);
        year = date.substring(0, 4);
        // Slices by position and never checks the separators: "2024-03-05 14:30" gives indices 0
        // to 4, "2024", and 5 to 10, "03-05".
        monthAndDay = date.substring(5, 10);
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
