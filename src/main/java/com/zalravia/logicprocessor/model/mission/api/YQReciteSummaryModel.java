package com.zalravia.logicprocessor.model.mission.api;

import java.util.List;

/**
 * Reply of user/recite_summary: the recited entries and how many were mastered.
 */
public class YQReciteSummaryModel {
    private List<YQReciteSummaryBean> lists;
    private int learns;

    public List<YQReciteSummaryBean> getLists() {
        return lists;
    }

    public void setLists(List<YQReciteSummaryBean> lists) {
        this.lists = lists;
    }

    public int getLearns() {
        return learns;
    }

    public void setLearns(int learns) {
        this.learns = learns;
    }
}
