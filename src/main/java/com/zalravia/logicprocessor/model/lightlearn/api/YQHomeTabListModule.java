package com.zalravia.logicprocessor.model.lightlearn.api;

import com.zalravia.logicprocessor.model.lightlearn.YQTabsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of video/tab_list: the short-video home tabs.
 */
public class YQHomeTabListModule {
    private ArrayList<YQTabsBean> tabs;

    public void setTabs(ArrayList<YQTabsBean> tabs) {
        this.tabs = tabs;
    }

    /**
     * Never null, so callers can test isEmpty() directly.
     */
    public ArrayList<YQTabsBean> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        return tabs;
    }
}
