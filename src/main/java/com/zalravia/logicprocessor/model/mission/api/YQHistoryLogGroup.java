/*
 * Header row of the expandable history list, with SubmitLog children. Item type 0 and depth 0 set
 * it apart from the type-1 submissions beneath it.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * One day of the random-practice history: its header text and the submissions of that day.
 */
public class YQHistoryLogGroup extends AbstractExpandableItem<SubmitLog> implements MultiItemEntity {
    /**
     * A long here, while curData holds the text from "cur_data"; the code does not tie the two
     * together.
     */
    private long date;
    @SerializedName("cur_data")
    private String curData;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCurData() {
        return curData;
    }

    public void setCurData(String curData) {
        this.curData = curData;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
