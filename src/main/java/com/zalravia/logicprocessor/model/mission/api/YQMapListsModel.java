/*
 * Holds the maps and tabs of a map list reply and hands filtering over to a YQFilterManager.
 * initMapLists must run first: it creates the manager from the chosen province/course and segment
 * and gives it the maps. Every getter below it delegates to that manager.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapTab;
import com.zalravia.logicprocessor.model.utils.YQFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQMapListsModel {
    private ArrayList<YQMap> maps;
    private ArrayList<YQMapTab> tabs;
    private YQFilterManager manager;

    public ArrayList<YQMap> getMaps() {
        return maps;
    }

    public void setTabs(ArrayList<YQMapTab> tabs) {
        this.tabs = tabs;
    }

    public ArrayList<YQMapTab> getTabs() {
        // Sorts the stored list in place on every call, largest sort first: sort values 1, 3, 2
        // come back as 3, 2, 1. tabs must be non-null here.
        Collections.sort(tabs, new Comparator<YQMapTab>() {
            @Override
            public int compare(YQMapTab o1, YQMapTab o2) {
                return o2.getSort() - o1.getSort();
            }
        });
        return tabs;
    }

    public YQMapListsModel initMapLists(int position, String provinceCourse, String segment) {
        // Replaces any earlier manager, so calling this again resets the filter state; it returns
        // this for chaining.
        manager = new YQFilterManager(provinceCourse, segment, true);
        manager.setPosition(position);
        manager.setMaps(maps);
        return this;
    }

    public String getInitProvince() {
        return manager.getInitProvince();
    }

    public String getInitSegment() {
        return manager.getInitSegment();
    }

    public String getInitCourse() {
        return manager.getInitCourse();
    }

    public List<String> getProvinceList() {
        return manager.getProvinceListNormal();
    }

    public List<String> getSegmentList() {
        return manager.getSegmentListNormal();
    }

    public ArrayList<YQMap> getFilterMaps(String province, String segment, String course, String maptype, int completeLevel, int button_nums) {
        return manager.getFilterMaps(province, segment, course, maptype, completeLevel, button_nums);
    }

    public ArrayList<YQMap> getInitMaps(String tabId, int completeLevel, int button_nums) {
        return manager.getAllMaps(tabId, completeLevel, button_nums);
    }
}
