package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the favourite entries calls: favourite entries, their groups and the favourite count; filterData() splits the entries into top groups and their favourite children.
 */
public class YQUserFavoriteEntriesModel {
    private ArrayList<YQEntry> entries;
    @SerializedName("entry_groups")
    private List<YQEntryGroup> entryGroups;
    private int favorites;
    private List<YQEntry> groups;
    private ArrayList<ArrayList<YQEntry>> childs;

    public ArrayList<YQEntry> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<YQEntry> entries) {
        this.entries = entries;
    }

    public List<YQEntryGroup> getEntryGroups() {
        return entryGroups;
    }

    public void setEntryGroups(List<YQEntryGroup> entryGroups) {
        this.entryGroups = entryGroups;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    /**
     * Top entries (parentId -1) that have at least one non-folder child become groups, in list
     * order; childs.get(i) holds the children of groups.get(i).
     */
    public void filterData() {
        groups = new ArrayList<>();
        childs = new ArrayList<>();
        if (entries == null) {
            return;
        }
        List<Integer> parentIds = new ArrayList<>();
        for (YQEntry entry : entries) {
            if (!entry.isFolder()) {
                parentIds.add(entry.getParentId());
            }
        }
        for (YQEntry entry : entries) {
            if (entry.getParentId() == -1 && parentIds.contains(entry.getId())) {
                groups.add(entry);
            }
        }
        for (YQEntry group : groups) {
            ArrayList<YQEntry> children = new ArrayList<>();
            for (YQEntry entry : entries) {
                if (entry.getParentId() == group.getId()) {
                    children.add(entry);
                }
            }
            childs.add(children);
        }
    }

    public List<YQEntry> getGroups() {
        return groups;
    }

    public ArrayList<ArrayList<YQEntry>> getChilds() {
        return childs;
    }
}
