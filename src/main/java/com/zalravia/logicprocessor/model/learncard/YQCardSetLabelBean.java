/*
 * Card-set tab label on the my-study home page. Gson parses it, and it also carries an edit action
 * through actionType, together with a flag that says whether labels changed. getMoveTabList writes
 * each tab's index in the move list into its tabSort before returning the list, so the list order
 * decides the sort values.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我的学习首页卡包标签
 */
public class YQCardSetLabelBean {
    /**
     * Named values for actionType; 0, the field's default, means no action.
     */
    public static final int CARD_TAB_POSITION = 1;
    public static final int CARD_TAB_DELETE = 2;
    public static final int CARD_TAB_ADD = 3;
    public static final int CARD_TAB_MOVE = 4;
    public static final int CARD_TAB_REFRESH = 5;

    private int id;
    private String title;
    /**
     * Gson maps this field from the key sub_title; title and name use their field names as keys.
     */
    @SerializedName("sub_title")
    private String subTitle;
    private String name;
    private String desc;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * 0 默认不发生操作  1 表示卡片分类位置互换  2 表示卡片分类删除  3 表示卡片分类新增 4 表示卡片移动  5 表示卡片购买完成需要刷新列表
     */
    private int actionType;
    private int power;
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("create_time")
    private long createTime;
    /**
     * Sort key; getMoveTabList overwrites it with the tab's index in the move list.
     */
    private int tabSort;
    //true 表示学习卡片标签已改变 false 则不发生改变
    private boolean isChangeLabel = false;

    public boolean isChangeLabel() {
        return isChangeLabel;
    }

    /**
     * Renumbers tabSort as 0, 1, 2 and so on in list order on every call, so a list [B, A, C]
     * gives B 0, A 1 and C 2. A null or empty list is returned unchanged, so the result can be
     * null.
     */
    public List<YQCardSetLabelBean> getMoveTabList() {
        if (moveTabList != null && moveTabList.size() != 0) {
            for (int i = 0; i < moveTabList.size(); i++) {
                moveTabList.get(i).setTabSort(i);
            }
        }
        return moveTabList;
    }

    public void setMoveTabList(List<YQCardSetLabelBean> moveTabList) {
        this.moveTabList = moveTabList;
    }

    /**
     * Tabs in their new order. It has no SerializedName, so Gson uses the key moveTabList.
     */
    private List<YQCardSetLabelBean> moveTabList;

    public void setChangeLabel(boolean changeLabel) {
        isChangeLabel = changeLabel;
    }

    public int getTabSort() {
        return tabSort;
    }

    public void setTabSort(int tabSort) {
        this.tabSort = tabSort;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
