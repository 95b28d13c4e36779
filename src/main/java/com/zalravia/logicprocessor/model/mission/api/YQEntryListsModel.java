/*
 * Groups a flat list of entries into top-level folders and their children, filtered by learnt
 * state. setEntries must be called before initData, because entries starts null and initData
 * iterates over it. initData appends its results to currentGroup and child, which the constructor
 * creates once, so child.get(i) holds the children of currentGroup.get(i).
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQEntry;

import java.util.ArrayList;
import java.util.List;

public class YQEntryListsModel {

    private static final int TYPE_ALL_ENTRY = -1;
    private static final int TYPE_LEARNT = 1;
    private static final int TYPE_NOT_LEARNT = 0;
    private static final int SIZE = 3;

    private ArrayList<ArrayList<YQEntry>> groups;
    private ArrayList<YQEntry> entries;
    private ArrayList<YQEntry> currentGroup;  //当前的分组
    private ArrayList<ArrayList<YQEntry>> child;
    private List<ArrayList<ArrayList<YQEntry>>> children;
    private List<ArrayList<YQEntry>> data;

    public YQEntryListsModel() {
        currentGroup = new ArrayList<>();
        child = new ArrayList<>();
    }

    public ArrayList<ArrayList<YQEntry>> getChild() {
        return child;
    }

    public List<ArrayList<ArrayList<YQEntry>>> getChildren() {
        return children;
    }

    public ArrayList<YQEntry> getCurrentGroup() {
        return currentGroup;
    }

    public List<ArrayList<YQEntry>> getData() {
        return data;
    }

    public ArrayList<YQEntry> getEntries() {
        return entries;
    }

    public ArrayList<ArrayList<YQEntry>> getGroups() {
        return groups;
    }

    /**
     * A type of -1 keeps all entries, 1 keeps entries with learnt == 1, and any other value keeps
     * entries with learnt == 0. Example with type 1: folder A (id 5, parent -1), leaf B (parent 5,
     * learnt 1) and leaf C (parent 5, learnt 0) give ids [5], currentGroup [A] and child [[B]]. A
     * second call appends another copy of every group.
     */
    public void initData(int type) {
        List<Integer> ids = new ArrayList<>();//所有有小题的大题id是ids中的一个
        //先确定有小题的大题
        for (YQEntry entry : entries) {
            if (type == TYPE_ALL_ENTRY) {
                if (!entry.isFolder()) {
                    ids.add(entry.getParentId());
                }
            } else if (type == TYPE_LEARNT) {
                if (!entry.isFolder() && entry.getLearnt() == 1) {
                    ids.add(entry.getParentId());
                }
            } else {
                if (!entry.isFolder() && entry.getLearnt() == 0) {
                    ids.add(entry.getParentId());
                }
            }
        }

        //拿到所有分组 顶级分组
        for (YQEntry entry : entries) {
            // Only entries whose parentId is -1 can become groups, so a leaf under a nested folder
            // marks that folder's id but adds no group for it.
            if (entry.getParentId() == -1 && ids.contains(entry.getId())) {
                currentGroup.add(entry);
            }
        }

        //为每个分组收集其子条目
        for (YQEntry currentG : currentGroup) {
            ArrayList<YQEntry> current = new ArrayList<>();
            for (YQEntry entry : entries) {
                // For type -1 every direct child is kept, folders included; the other types apply
                // only the learnt test, with no isFolder check.
                if (type == TYPE_ALL_ENTRY) {
                    if (currentG.getId() == entry.getParentId()) {
                        current.add(entry);
                    }
                } else if (type == TYPE_LEARNT) {
                    if (currentG.getId() == entry.getParentId() && entry.getLearnt() == 1) {
                        current.add(entry);
                    }
                } else {
                    if (currentG.getId() == entry.getParentId() && entry.getLearnt() == 0) {
                        current.add(entry);
                    }
                }
            }
            child.add(current);
        }
    }

    public void setEntries(ArrayList<YQEntry> entries) {
        this.entries = entries;
    }
}
