/*
 * Holds the study-card home page data. Gson fills the card's fields and its chapter_data tree, and
 * getLearnCardList flattens that tree into the top-level items an expandable multi-type adapter
 * shows. Building walks chapters, levels and test sites in turn, and at each tier it marks the
 * last-learned item from LastLearnCache. It copies levels and test sites into new objects that
 * carry position data. When filtering by hot, it keeps only hot test sites and the levels and
 * chapters that still have any. It also counts hot sites and sets isShowFilterByHot once ten or
 * more are found.
 */
package com.zalravia.logicprocessor.model.learncard;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.LastLearnCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习卡包主页实体
 */

public class YQLearnCardListBean {

    private int power;
    private int id;
    private String name;
    private String desc;
    @SerializedName("sub_title")
    private String subTitle;
    private String title;
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("chapter_data")
    private List<YQCardChapterBean> chapterData;
    private List<String> segments;
    private List<String> province;
    /**
     * Minimum number of hot test sites across the whole card before isShowFilterByHot becomes
     * true.
     */
    private static final int HOT_COUNT = 10;

    /**
     * Only getLearnCardList sets this, and only to true, so once a call finds enough hot sites it
     * stays true for this object.
     */
    public boolean isShowFilterByHot = false;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the chapters as top-level items. Each chapter gets new level copies as sub-items,
     * and each level gets new test-site copies. The chapter objects themselves are reused and
     * changed: their card id, position, childSize and sub-items are rewritten on every call, and
     * the last-learn flag is set to true but never cleared. A null or empty chapterData gives an
     * empty list.
     */
    public List<MultiItemEntity> getLearnCardList(int cardId, boolean isHotFilter) {
        // Can be null, in which case no last-learn flags are set; matches are checked by chapter
        // id, level id and test-site id separately.
        YQLastLearnBean lastLearnCard = LastLearnCache.getInstance().getCard(cardId);
        int hotCount = 0;
        List<MultiItemEntity> learnCardList = new ArrayList<>();
        if (chapterData != null && chapterData.size() != 0) {
            for (int i = 0; i < chapterData.size(); i++) {
                //所有知识点集合
                YQCardChapterBean chapterBean = chapterData.get(i);
                List<YQCardLevelBean> levels = chapterBean.getLevels();
                // Raw level count, stored as childSize on the chapter and as parentSize on every
                // level and test site beneath it, even when the hot filter later drops some of
                // them.
                int childSize = levels.size();
                chapterBean.setCardId(cardId);
                chapterBean.setPosition(i);
                chapterBean.setChildSize(childSize);
                if (lastLearnCard != null) {
                    if (chapterBean.getId() == lastLearnCard.getChapterId()) {
                        chapterBean.setLastLearn(true);
                    }
                }
                // Made new for each chapter; with the filter on, it is replaced by hotNewLevelList
                // after the loop.
                List<YQCardLevelBean> newLevelList = new ArrayList<>();
                //从此以下数据筛选出来有热点的一级标题
                List<YQCardLevelBean> hotNewLevelList = new ArrayList<>();

                for (int i1 = 0; i1 < childSize; i1++) {
                    //所有考点集合

                    YQCardLevelBean levelBean = levels.get(i1);
                    List<YQCardTestSiteBean> materialList = levelBean.getMaterialList();
                    int materialChildSize = materialList.size();
                    // Copies only the id, material group id and name from the parsed level, so its
                    // materialList stays empty and its test sites go into the sub-items.
                    YQCardLevelBean newLevelBean = new YQCardLevelBean();
                    newLevelBean.setId(levelBean.getId());
                    newLevelBean.setMaterialGroupId(levelBean.getMaterialGroupId());
                    newLevelBean.setName(levelBean.getName());
                    newLevelBean.setPosition(i1);
                    newLevelBean.setParentIndex(i);
                    newLevelBean.setParentSize(childSize);
                    newLevelBean.setChildSize(materialChildSize);
                    if (lastLearnCard != null) {
                        if (levelBean.getId() == lastLearnCard.getLevelId()) {
                            newLevelBean.setLastLearn(true);
                        }
                    }
                    List<YQCardTestSiteBean> newTestSiteList = new ArrayList<>();
                    //从此以下数据筛选出来有热点的二级标题
                    List<YQCardTestSiteBean> hotNewTestSiteList = new ArrayList<>();

                    for (int i2 = 0; i2 < materialChildSize; i2++) {
                        YQCardTestSiteBean testSiteBean = levelBean.getMaterialList().get(i2);
                        // Counted for every test site whether or not the filter is on, so the
                        // count covers the whole card.
                        if (testSiteBean.isHot()){
                            hotCount += 1;
                        }
                        YQCardTestSiteBean newTestSiteBean = new YQCardTestSiteBean();
                        newTestSiteBean.setName(testSiteBean.getName());
                        newTestSiteBean.setId(testSiteBean.getId());
                        newTestSiteBean.setHotScore(testSiteBean.getHotScore());
                        newTestSiteBean.setTopGroupId(chapterBean.getId());
                        newTestSiteBean.setGroupId(levelBean.getId());
                        newTestSiteBean.setTopIndex(i);
                        newTestSiteBean.setParentIndex(i1);
                        newTestSiteBean.setPosition(i2);
                        newTestSiteBean.setParentSize(childSize);
                        newTestSiteBean.setChildSize(materialChildSize);
                        newTestSiteBean.setMaterialGroupId(levelBean.getMaterialGroupId());
                        if (lastLearnCard != null) {
                            if (testSiteBean.getId() == lastLearnCard.getTestSiteId()) {
                                newTestSiteBean.setLastLearn(true);
                            }
                        }
                        // With the filter on, hot copies go into a second list as well; the full
                        // list is still built and then thrown away at the swap below.
                        if (isHotFilter) {
                            if (testSiteBean.isHot()) {
                                hotNewTestSiteList.add(newTestSiteBean);
                            }
                        }
                        newTestSiteList.add(newTestSiteBean);
                    }
                    if (isHotFilter) {
                        newTestSiteList = hotNewTestSiteList;
                    }
                    newLevelBean.setSubItems(newTestSiteList);
                    // Under the filter, a level is kept only if at least one hot test site
                    // survived.
                    if (isHotFilter) {
                        if (newLevelBean.getSubItems() != null && newLevelBean.getSubItems().size() > 0) {
                            hotNewLevelList.add(newLevelBean);
                        }
                    } else {
                        newLevelList.add(newLevelBean);
                    }
                }
                if (isHotFilter) {
                    newLevelList = hotNewLevelList;
                }
                // setSubItems replaces the chapter's earlier sub-items, so a later call with the
                // other filter setting fully rebuilds what it shows.
                chapterBean.setSubItems(newLevelList);
                if (isHotFilter) {
                    // Under the filter, a chapter is kept only if one of its levels survived, so a
                    // card with no hot sites gives an empty list.
                    if (chapterBean.getSubItems() != null && chapterBean.getSubItems().size() > 0) {
                        learnCardList.add(chapterBean);
                    }
                } else {
                    learnCardList.add(chapterBean);
                }
            }
        }
        // For example, 4 hot sites in one chapter and 6 in another make 10 and set the flag, while
        // 9 in total leave it as it was.
        if (hotCount >= HOT_COUNT){
            isShowFilterByHot = true;
        }
        return learnCardList;
    }

    /**
     * Returns a stored empty list in place of null.
     */
    public List<YQCardChapterBean> getChapterData() {
        if (chapterData == null) {
            chapterData = new ArrayList<>();
        }
        return chapterData;
    }

    public void setChapterData(List<YQCardChapterBean> chapterData) {
        this.chapterData = chapterData;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public List<String> getSegments() {
        return segments;
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
    }

    public List<String> getProvince() {
        return province;
    }

    public void setProvince(List<String> province) {
        this.province = province;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
