/*
 * Holds the entry groups of one map reply and derives progress figures and learnt or not-learnt
 * views from them. Every helper reads through getEntryGroups, which turns a missing list into an
 * empty one, and sums each group's progress counts. filterData picks one of three lists by tab
 * index.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YQMapEntryGroupsModel {
    @SerializedName("entry_groups")
    private ArrayList<YQEntryGroup> entryGroups;

    /**
     * Tab indices accepted by filterData.
     */
    private static final int ALL = 0;
    private static final int NOT_LEARNS = 1;
    private static final int LEARNS = 2;

    public ArrayList<YQEntryGroup> getEntryGroups() {
        return entryGroups == null ? new ArrayList<>() : entryGroups;
    }

    public int getDegreeComplete() {
        // Percent learnt, rounded: 3 learnt of 8 entries gives 37.5, which rounds to 38. A zero on
        // either side returns 0 and avoids dividing by zero.
        return getLearns() == 0 || getAllCount() == 0 ? 0 : Math.round(((float) getLearns() / getAllCount()) * 100);
    }

    public List<YQEntryGroup> filterData(int page) {
        switch (page) {
            case NOT_LEARNS:
                return getNotLearnsGroup();
            case LEARNS:
                return getLearnsGroup();
            case ALL:
            // An unknown page falls back to the full list.
            default:
                return getEntryGroups();
        }
    }

    public int getAllCount() {
        int allCount = 0;
        for (YQEntryGroup entryGroup : getEntryGroups()) {
            allCount += entryGroup.getProgress().getEntryCount();
        }
        return allCount;
    }

    public int getLearns() {
        int learns = 0;
        for (YQEntryGroup entryGroup : getEntryGroups()) {
            learns += entryGroup.getProgress().getLearntCount();
        }
        return learns;
    }

    public int getFavorites() {
        int favorites = 0;
        for (YQEntryGroup entryGroup : getEntryGroups()) {
            favorites += entryGroup.getProgress().getFavoriteCount();
        }
        return favorites;
    }

    public List<YQEntryGroup> getNotLearnsGroup() {
        // Copies first so removals never touch the stored list.
        List<YQEntryGroup> entryGroups1 = new ArrayList<>(getEntryGroups());
        Iterator<YQEntryGroup> iterator = entryGroups1.iterator();
        while (iterator.hasNext()) {
            YQEntryGroup entryGroup = iterator.next();
            // Drops only learnt == 1, while getLearnsGroup drops only 0, so any other value would
            // show up in both views.
            if (entryGroup.getLearnt() == 1) {
                iterator.remove();
            }
        }
        return entryGroups1;
    }

    public List<YQEntryGroup> getLearnsGroup() {
        List<YQEntryGroup> result = new ArrayList<>(getEntryGroups());
        Iterator<YQEntryGroup> iterator = result.iterator();
        while (iterator.hasNext()) {
            YQEntryGroup entryGroup = iterator.next();
            if (entryGroup.getLearnt() == 0) {
                iterator.remove();
            }
        }
        return result;
    }

    public void setEntryGroups(ArrayList<YQEntryGroup> entryGroups) {
        this.entryGroups = entryGroups;
    }
}
