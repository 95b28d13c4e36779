/*
 * Leaf tier of the study-card outline: a test site under a level. Gson fills id, name,
 * material_group_id and hot_score. The copy made during outline building also carries the ids and
 * indices of its chapter and level. isHot treats any positive hotScore as hot, and this drives
 * both the hot filter and the hot count in YQLearnCardListBean. lastType and nextType start at the
 * no-click value.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 二级标题实体
 */
public class YQCardTestSiteBean implements MultiItemEntity {
    /**
     * Values for lastType and nextType: 0 is no click, 1 is the TEXT_SITE kind and 2 is the
     * CHAPTER kind.
     */
    public static final int LAST_TYPE_NO_CLICK = 0;
    public static final int LAST_TYPE_TEXT_SITE = 1;
    public static final int LAST_TYPE_CHAPTER = 2;
    public static final int NEXT_TYPE_NO_CLICK = 0;
    public static final int NEXT_TYPE_TEXT_SITE = 1;
    public static final int NEXT_TYPE_CHAPTER = 2;


    private int id;
    @SerializedName("material_group_id")
    private int materialGroupId;
    private String name;
    private boolean isLastLearn;
    private String levelName;
    /**
     * Index in the parent level's raw material list, so under the hot filter the kept sites can
     * show gaps such as 0, 2, 5.
     */
    private int position;
    private int cardTabId;
    /**
     * Id of the parent level, copied in while the outline is built.
     */
    private int groupId;
    /**
     * Index of the grandparent chapter in the card's chapter list.
     */
    private int topIndex;
    /**
     * Id of the grandparent chapter.
     */
    private int topGroupId;
    /**
     * Index of the parent level within its chapter.
     */
    private int parentIndex;
    /**
     * Set from the grandparent chapter's raw level count, not from the number of sites in this
     * level.
     */
    private int parentSize;
    private int lastType = LAST_TYPE_NO_CLICK;
    private int nextType = NEXT_TYPE_NO_CLICK;
    /**
     * 考点热度
     */
    @SerializedName("hot_score")
    private int hotScore;

    public int getHotScore() {
        return hotScore;
    }

    /**
     * Only a score above zero counts as hot: 3 is hot, while 0 and any negative score are not.
     */
    public boolean isHot() {
        return hotScore > 0;
    }

    public void setHotScore(int hotScore) {
        this.hotScore = hotScore;
    }

    public int getNextType() {
        return nextType;
    }

    public void setNextType(int nextType) {
        this.nextType = nextType;
    }

    public int getLastType() {
        return lastType;
    }

    public void setLastType(int lastType) {
        this.lastType = lastType;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public int getTopGroupId() {
        return topGroupId;
    }

    public void setTopGroupId(int topGroupId) {
        this.topGroupId = topGroupId;
    }

    public int getCardTabId() {
        return cardTabId;
    }

    public void setCardTabId(int cardTabId) {
        this.cardTabId = cardTabId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * Raw test-site count of the parent level, so all siblings share it and it ignores hot
     * filtering.
     */
    private int childSize;

    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public int getParentSize() {
        return parentSize;
    }

    public void setParentSize(int parentSize) {
        this.parentSize = parentSize;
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

    public int getMaterialGroupId() {
        return materialGroupId;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
    }

    /**
     * Reports the chapter bean's TYPE_THREE so the adapter renders it as the third tier.
     */
    @Override
    public int getItemType() {
        return YQCardChapterBean.TYPE_THREE;
    }
}
