package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/check_new_maps: the newest map added to the plan, if any (empty name when none).
 */
public class YQNewMapsModel {
    private int id;
    @SerializedName("tab_id")
    private int tabId;
    private String name = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
