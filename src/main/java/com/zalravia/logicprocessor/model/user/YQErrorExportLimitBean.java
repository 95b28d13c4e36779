/*
 * Six int fields come from snake_case keys through annotations, in two parallel sets: one for
 * normal users and a vip_-prefixed set for VIP users. Each set pairs a crystal price per question
 * with a daily and a half-year export limit. Choosing which set applies is left to the caller.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/question_export_get_limit: export prices and limits for normal and VIP users.
 */
public class YQErrorExportLimitBean {
    /**
     * A missing key leaves 0 here, as it does for every int field in this class.
     */
    @SerializedName("crystals_per_question")
    private int crystalsPerQuestion;
    /**
     * The daily and half-year limits are independent values; nothing here checks how one relates
     * to the other.
     */
    @SerializedName("daily_export_limit")
    private int dailyExportLimit;
    @SerializedName("half_a_year_limit")
    private int halfAYearLimit;
    /**
     * Same meaning as crystalsPerQuestion, read from the vip_ key for VIP users.
     */
    @SerializedName("vip_crystals_per_question")
    private int vipCrystalsPerQuestion;
    @SerializedName("vip_daily_export_limit")
    private int vipDailyExportLimit;
    @SerializedName("vip_half_a_year_limit")
    private int vipHalfAYearLimit;

    public int getCrystalsPerQuestion() {
        return crystalsPerQuestion;
    }

    public void setCrystalsPerQuestion(int crystalsPerQuestion) {
        this.crystalsPerQuestion = crystalsPerQuestion;
    }

    public int getDailyExportLimit() {
        return dailyExportLimit;
    }

    public void setDailyExportLimit(int dailyExportLimit) {
        this.dailyExportLimit = dailyExportLimit;
    }

    public int getHalfAYearLimit() {
        return halfAYearLimit;
    }

    public void setHalfAYearLimit(int halfAYearLimit) {
        this.halfAYearLimit = halfAYearLimit;
    }

    public int getVipCrystalsPerQuestion() {
        return vipCrystalsPerQuestion;
    }

    public void setVipCrystalsPerQuestion(int vipCrystalsPerQuestion) {
        this.vipCrystalsPerQuestion = vipCrystalsPerQuestion;
    }

    public int getVipDailyExportLimit() {
        return vipDailyExportLimit;
    }

    public void setVipDailyExportLimit(int vipDailyExportLimit) {
        this.vipDailyExportLimit = vipDailyExportLimit;
    }

    public int getVipHalfAYearLimit() {
        return vipHalfAYearLimit;
    }

    public void setVipHalfAYearLimit(int vipHalfAYearLimit) {
        this.vipHalfAYearLimit = vipHalfAYearLimit;
    }
}
