/*
 * Keeps a user's crystal count, the list of maps and the list of first-level tabs, and prepares
 * them for display. getTabsByFilter sorts the maps by top time, largest first. It then prunes the
 * tab list in place to tabs that own a map on one of their subtabs, and sorts the remaining tabs
 * by their sort value. getSubTabIsExpand goes through getTabsByFilter, so each call re-runs that
 * pruning. filterTabData picks the maps of one tab, while filterSubTabData narrows a list to one
 * subtab, puts timed maps before untimed ones and moves a stored selected map to the head of its
 * group.
 */
package com.zalravia.logicprocessor.model.mission;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class YQUserMapsModel {

    private int crystals;

    /**
     * setMaps keeps the caller's list itself, and getTabsByFilter sorts this list in place, so a
     * list passed in is reordered by later calls.
     */
    private List<YQMap> maps;

    private List<YQMapTab> tabs;

    /**
     * 筛选二级标签下的关卡进行分组排序
     */
    public List<YQMap> filterSubTabData(List<YQMap> table, int subTabId) {
        List<YQMap> allMaps = new ArrayList<>();
        List<YQMap> limitTimeMaps = new ArrayList<>();
        List<YQMap> noLimitTimeMaps = new ArrayList<>();

        // The selected map id is stored per user under a key built from a fixed prefix and the
        // session id; the default 0 means no selection, so nothing is moved.
        int selectMapId = UserPreferences.getInstance().getInt2("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), 0);

        if (table != null && table.size() != 0) {
            for (YQMap yqMap : table) {
                if (subTabId == yqMap.getSubTabId()) {
                    //限时
                    if (yqMap.getTopTime() != 0) {
                        limitTimeMaps.add(yqMap);
                    } else {
                        //不限时
                        noLimitTimeMaps.add(yqMap);
                    }
                }
            }
        }

        // The selected id is searched in each group separately, and only its first match in each
        // is moved; for timed ids [5, 8, 3] and a selected id of 8 the group becomes [8, 5, 3],
        // while an id found in neither group changes nothing.
        if (selectMapId != 0) {
            //优先处理限时关卡
            YQMap limitTimeMap = null;
            Iterator<YQMap> iterator1 = limitTimeMaps.iterator();
            while (iterator1.hasNext()) {
                YQMap yqMap = iterator1.next();
                if (yqMap.getId() == selectMapId) {
                    limitTimeMap = yqMap;
                    // Removing through the iterator and then breaking avoids a concurrent
                    // modification error before the map is put back at index 0.
                    iterator1.remove();
                    break;
                }
            }
            if (limitTimeMap != null) {
                limitTimeMaps.add(0, limitTimeMap);
            }

            //不限时关卡选中处理
            YQMap noLimitTimeMap = null;
            Iterator<YQMap> iterator2 = noLimitTimeMaps.iterator();
            while (iterator2.hasNext()) {
                YQMap yqMap = iterator2.next();
                if (yqMap.getId() == selectMapId) {
                    noLimitTimeMap = yqMap;
                    iterator2.remove();
                    break;
                }
            }
            if (noLimitTimeMap != null) {
                noLimitTimeMaps.add(0, noLimitTimeMap);
            }
        }

        allMaps.clear();
        // Timed maps precede untimed ones in the result whatever the selection.
        allMaps.addAll(limitTimeMaps);
        allMaps.addAll(noLimitTimeMaps);

        return allMaps;
    }

    /**
     * 过滤一级标签下的所有关卡
     * isFirst 为 false 时重置关卡的选中状态
     */
    public List<YQMap> filterTabData(int tabId, boolean isFirst) {
        List<YQMap> mapList = new ArrayList<>();
        if (getMaps().size() != 0) {
            for (YQMap yqMap : getMaps()) {
                if (yqMap.getTabId() == tabId) {
                    // Clearing the check flag acts on the map objects held by this model, so any
                    // other list holding the same objects sees the reset too.
                    if (!isFirst) {
                        yqMap.setCheck(false);
                    }
                    mapList.add(yqMap);
                }
            }
        }
        return mapList;
    }

    public int getCrystals() {
        return crystals;
    }

    public List<YQMap> getMaps() {
        if (maps == null) {
            maps = new ArrayList<>();
        }
        return maps;
    }


    /**
     * 获得标签的展开状态
     */
    public boolean getSubTabIsExpand(int tabId, int subTabId) {
        // Returns false when the tab was pruned by getTabsByFilter or the subtab id is absent; the
        // search uses the unfiltered subtab list of the matching tab.
        for (YQMapTab yqMapTab : getTabsByFilter()) {
            if (tabId == yqMapTab.getId()) {
                for (YQMapTab.SubTab subTab : yqMapTab.getSubTabNoFilter()) {
                    if (subTab.getId() == subTabId) {
                        return subTab.isExpand();
                    }
                }
            }
        }

        return false;
    }

    public List<YQMapTab> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        return tabs;
    }

    /**
     * 获得标签
     * 二级标签为空则去掉一级标签
     */
    public List<YQMapTab> getTabsByFilter() {

        List<YQMapTab> mapTabsNoFilter = new ArrayList<>();

        //一级标签排序
        Map<Integer, YQMap> mapShowTabMap = new TreeMap<>();
        //一级标签下的二级标签
        List<String> mapSubTabNoFilter = new ArrayList<>();

        // An empty tab list returns a fresh empty list rather than the field, and the maps are
        // then left unsorted.
        if (tabs == null) {
            tabs = new ArrayList<>();
        }

        if (tabs.size() == 0) {
            return mapTabsNoFilter;
        }

        //获取关卡信息进行排序
        Collections.sort(getMaps(), new Comparator<YQMap>() {
            @Override
            public int compare(YQMap o1, YQMap o2) {
                return Long.compare(o2.getTopTime(), o1.getTopTime());
            }
        });

        for (YQMap yqMap : maps) {
            //所有剩余关卡的tabId和subId
            mapSubTabNoFilter.add(yqMap.getTabId() + "_" + yqMap.getSubTabId());
            if (mapShowTabMap.get(yqMap.getTabId()) == null) {
                mapShowTabMap.put(yqMap.getTabId(), yqMap);
            }
        }

        //若一级标签下没有关卡则去掉一级标签，若一级标签下的二级标签都不在关卡的二级标签集合里面，也去掉一级标签
        Iterator<YQMapTab> mapTabIterator = tabs.iterator();
        while (mapTabIterator.hasNext()) {
            YQMapTab yqMapTab = mapTabIterator.next();
            if (!mapShowTabMap.containsKey(yqMapTab.getId())) {
                mapTabIterator.remove();
            } else {
                YQMapTab finalYqMapTab = yqMapTab;
                // The flag starts true and turns false once any subtab key matches a map; the &
                // true branch leaves it unchanged, so a tab with no subtabs is removed as well.
                boolean subIsRemove = true;
                for (YQMapTab.SubTab subTab : finalYqMapTab.getSubTabNoFilter()) {
                    if (mapSubTabNoFilter.contains(finalYqMapTab.getId() + "_" + subTab.getId())) {
                        subIsRemove = subIsRemove & false;
                    } else {
                        subIsRemove = subIsRemove & true;
                    }
                }
                if (subIsRemove) {
                    //一级标签的二级标签不在关卡二级标签集合中 则去除
                    mapTabIterator.remove();
                }
            }
        }

        //一级标签排序
        Collections.sort(tabs, new Comparator<YQMapTab>() {
            @Override
            public int compare(YQMapTab o1, YQMapTab o2) {
                // Larger sort values come first, so sort values 1, 5, 3 end up ordered 5, 3, 1.
                return o2.getSort() - o1.getSort();
            }
        });

        return tabs;
    }

    public void setMaps(List<YQMap> maps) {
        this.maps = maps;
    }

    public void setTabs(List<YQMapTab> tabs) {
        this.tabs = tabs;
    }
}
