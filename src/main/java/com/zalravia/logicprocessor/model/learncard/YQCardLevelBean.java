/*
 * Middle tier of the study-card outline: a level under a chapter that holds test sites. Gson fills
 * materialList and materialGroupId from the server's snake_case keys. During outline building a
 * new level object is made for each parsed one and given its indices and counts. Its filtered test
 * sites go into the expandable sub-items, not into materialList. It reports TYPE_TWO at LEVEL_TWO.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 考点实体
 */
public class YQCardLevelBean extends AbstractExpandableItem<YQCardTestSiteBean> implements MultiItemEntity {

    private int id;
    private String name;
    /**
     * Index within the parent chapter's raw level list; it is kept even when the hot filter drops
     * sibling levels.
     */
    private int position;
    /**
     * Index of the parent chapter in the card's chapter list.
     */
    private int parentIndex;
    /**
     * Number of raw levels in the parent chapter, counted before any hot filtering.
     */
    private int parentSize;
    @SerializedName("material_group_id")
    private int materialGroupId;
    private boolean isLastLearn;
    @SerializedName("material_list")
    private List<YQCardTestSiteBean> materialList;
    /**
     * Number of raw test sites in this level, counted before hot filtering.
     */
    private int childSize;


    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getMaterialGroupId() {
        return materialGroupId;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
    }

    public boolean isLastLearn() {
        return isLastLearn;
    }

    public void setLastLearn(boolean lastLearn) {
        isLastLearn = lastLearn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns a stored empty list in place of null, so the outline builder can loop over it
     * without a check.
     */
    public List<YQCardTestSiteBean> getMaterialList() {
        if (materialList == null) {
            materialList = new ArrayList<>();
        }
        return materialList;
    }

    public void setMaterialList(List<YQCardTestSiteBean> materialList) {
        this.materialList = materialList;
    }

    public int getParentSize() {
        return parentSize;
    }

    public void setParentSize(int parentSize) {
        this.parentSize = parentSize;
    }

    @Override
    public int getItemType() {
        return YQCardChapterBean.TYPE_TWO;
    }

    @Override
    public int getLevel() {
        return YQCardChapterBean.LEVEL_TWO;
    }
}
