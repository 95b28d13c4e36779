/*
 * Gson-mapped tag of one plan stage, pairing the stage id and tag text with a selection flag kept
 * on the object.
 */
package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * A tag tab of the question training plan within one stage.
 */
public class YQQuestionTrainPlanTagBean {
    /**
     * Boxed, so an absent "stage_id" stays null rather than becoming 0.
     */
    @SerializedName("stage_id")
    private Integer stageId;
    private String tag;
    /**
     * No JSON name override, so Gson reads key "select"; when the key is absent the flag is false.
     */
    private boolean select;

    public Integer getStageId() {
        return stageId;
    }

    public void setStageId(Integer stageId) {
        this.stageId = stageId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
