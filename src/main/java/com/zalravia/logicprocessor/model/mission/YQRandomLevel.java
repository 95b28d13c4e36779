/*
 * Gson-mapped level row nested under a YQRandomChapter in the random-practice picker. It carries
 * its own selection status and question count, plus two position ints, child and parent, which are
 * read from JSON like the rest. All numeric fields are primitives, so absent keys read as 0.
 */
package com.zalravia.logicprocessor.model.mission;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * A level of the random-practice range picker; selectedStatus 2 when chosen, 0 when not.
 */
public class YQRandomLevel implements MultiItemEntity {
    /**
     * Same JSON key that YQKnowledgeRandomSetBean uses for its Integer array of level ids.
     */
    @SerializedName("real_level_id")
    private int realLevelId;
    private String name;
    @SerializedName("selected_status")
    private int selectedStatus;
    @SerializedName("child_position")
    private int childPosition;
    @SerializedName("parent_position")
    private int parentPosition;
    /**
     * Primitive int, so an absent "question_count" reads as 0 rather than null.
     */
    @SerializedName("question_count")
    private int questionCount;

    public int getRealLevelId() {
        return realLevelId;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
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

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /**
     * Type 1 sets a level row apart from the type-0 chapter rows shown in the same adapter.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
