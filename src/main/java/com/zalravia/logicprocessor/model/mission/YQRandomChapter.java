/*
 * Gson-mapped chapter row of a two-level expandable list, with YQRandomLevel children. It extends
 * the adapter library's AbstractExpandableItem and reports item type 0 against the levels' type 1,
 * so the adapter can tell chapter rows from level rows. The levels list read from JSON is a
 * separate field from the library's sub-items, so filling one does not fill the other.
 */
package com.zalravia.logicprocessor.model.mission;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A chapter of the random-practice range picker with its levels; selectedStatus 2 all, 1 some, 0 none.
 */
public class YQRandomChapter extends AbstractExpandableItem<YQRandomLevel> implements MultiItemEntity {
    @SerializedName("real_chapter_id")
    private int realChapterId;
    private String name;
    @SerializedName("selected_status")
    private int selectedStatus;
    @SerializedName("question_count")
    private int questionCount;
    private List<YQRandomLevel> levels;

    public int getRealChapterId() {
        return realChapterId;
    }

    public void setRealChapterId(int realChapterId) {
        this.realChapterId = realChapterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public List<YQRandomLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<YQRandomLevel> levels) {
        this.levels = levels;
    }

    /**
     * Type 0 marks the chapter row; YQRandomLevel returns 1, and the adapter picks each row's
     * layout from this value.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Depth 0, since chapters form the top of the expandable list.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
