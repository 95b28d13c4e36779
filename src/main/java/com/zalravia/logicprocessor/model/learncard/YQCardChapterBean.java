/*
 * Top tier of the expandable study-card outline: a chapter that holds the parsed levels.
 * YQLearnCardListBean fills in its displayed children through setSubItems. It reports item type
 * TYPE_ONE at LEVEL_ONE. The TYPE and LEVEL constants declared here are also the values the level
 * and test-site beans return, so the adapter can tell the three tiers apart.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点实体
 */
public class YQCardChapterBean extends AbstractExpandableItem<YQCardLevelBean> implements MultiItemEntity {
    /**
     * Expansion depths: chapters sit at LEVEL_ONE and levels at LEVEL_TWO.
     */
    public static final int LEVEL_ONE = 0;
    public static final int LEVEL_TWO = 1;
    /**
     * Item types for the three tiers, in order: chapter, level and test site.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    private int id;
    private String name;
    /**
     * Raw levels as parsed; the displayed sub-items are fresh copies of these built by
     * YQLearnCardListBean.getLearnCardList.
     */
    private List<YQCardLevelBean> levels;
    /**
     * Index of this chapter in the card's chapter list, set while the outline is built.
     */
    private int position;
    private boolean isLastLearn;
    private int cardId;
    /**
     * Count of raw levels, not of the sub-items that may be filtered.
     */
    private int childSize;
    private List<YQCardTestSiteBean> allTestSiteList;


    /**
     * Replaces null with an empty list and stores it, so callers need no null check and any
     * changes they make to the list persist.
     */
    public List<YQCardTestSiteBean> getAllTestSiteList() {
        if (allTestSiteList == null) {
            allTestSiteList = new ArrayList<>();
        }
        return allTestSiteList;
    }

    public void setAllTestSiteList(List<YQCardTestSiteBean> allTestSiteList) {
        this.allTestSiteList = allTestSiteList;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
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

    /**
     * Lazily swaps null for a stored empty list, so the outline builder can call size() on it
     * safely.
     */
    public List<YQCardLevelBean> getLevels() {
        if (levels == null) {
            levels = new ArrayList<>();
        }
        return levels;
    }

    public void setLevels(List<YQCardLevelBean> levels) {
        this.levels = levels;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemType() {
        return TYPE_ONE;
    }

    @Override
    public int getLevel() {
        return LEVEL_ONE;
    }
}
