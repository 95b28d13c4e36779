/*
 * Models a tab with a name, id, sort key and a list of sub-tabs, read by Gson and passed between
 * Android components as a Parcelable. Its helpers narrow a list of YQMap items by sub-tab id and
 * look up the sub-tab of one item by its id. getSubTab and getSubTabByFilter sort the stored
 * sub-tab list in place by sort, largest first, and return that same list. getSubTabByFilter also
 * drops sub-tabs with no items and moves the sub-tab tied to a saved per-user id to the front.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class YQMapTab implements Parcelable {
    private String name;
    private int id;
    private int sort;
    @SerializedName(value = "sub_tab")
    private ArrayList<SubTab> subTab;

    private boolean hasMap;

    /**
     * Builds a new list of the items whose sub-tab id equals subTabId, keeping input order; null
     * or empty input gives an empty list, never null.
     */
    public List<YQMap> filterSubTabData(List<YQMap> list, int subTabId) {
        List<YQMap> finalMaps = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return finalMaps;
        }
        for (YQMap map : list) {
            if (subTabId == map.getSubTabId()) {
                finalMaps.add(map);
            }
        }
        return finalMaps;
    }

    /**
     * Returns the sub-tab id of the first item whose id equals mapId; a null or empty list, or no
     * match, gives 0, so 0 stands for "not found".
     */
    public int filterSubTabDataIsHaveLast(List<YQMap> list, int mapId) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        for (YQMap map : list) {
            if (map.getId() == mapId) {
                return map.getSubTabId();
            }

        }
        return 0;
    }

    public static final Creator<YQMapTab> CREATOR = new Creator<YQMapTab>() {
        @Override
        public YQMapTab createFromParcel(Parcel in) {
            return new YQMapTab(in);
        }

        @Override
        public YQMapTab[] newArray(int size) {
            return new YQMapTab[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected YQMapTab(Parcel in) {
        name = in.readString();
        id = in.readInt();
        sort = in.readInt();
        subTab = in.createTypedArrayList(SubTab.CREATOR);
        hasMap = in.readByte() != 0;
    }

    public YQMapTab() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Sorts the field itself on each call, largest sort first (sorts 1, 5, 3 become 5, 3, 1), and
     * returns it, so callers hold and can alter the stored list.
     */
    public List<SubTab> getSubTab() {
        if (subTab == null) {
            subTab = new ArrayList<>();
        }
        Collections.sort(subTab, new Comparator<SubTab>() {
            @Override
            public int compare(SubTab o1, SubTab o2) {
                return o2.getSort() - o1.getSort();
            }
        });
        return subTab;
    }

    public List<SubTab> getSubTabByFilter(List<YQMap> list) {
        ArrayList<SubTab> subTabs = new ArrayList<>();

        TreeMap<Integer, YQMap> treeMap = new TreeMap<>();
        if (subTab == null) {
            subTab = new ArrayList<>();
        }
        if (subTab.size() == 0) {
            return subTabs;
        }
        // The tree map serves only as a set of the sub-tab ids present in list, keeping the first
        // item per id; list must not be null here, unlike in filterSubTabData.
        for (YQMap map : list) {
            if (treeMap.get(map.getSubTabId()) == null) {
                treeMap.put(map.getSubTabId(), map);
            }
        }
        Iterator<SubTab> it = subTab.iterator();
        while (it.hasNext()) {
            SubTab tab = it.next();
            // Removal goes through the iterator and changes the stored field, so sub-tabs without
            // items are gone for later getSubTab calls too.
            if (!treeMap.containsKey(tab.getId())) {
                it.remove();
                continue;
            }
            List<YQMap> maps = filterSubTabData(list, tab.getId());
            if (maps.size() == 0) {
                it.remove();
            }
        }
        Collections.sort(subTab, new Comparator<SubTab>() {
            @Override
            public int compare(SubTab o1, SubTab o2) {
                return o2.getSort() - o1.getSort();
            }
        });

        //如果学习过题目，则过滤出有该题目的子目录，并置顶显示
        int questionId = PreferenceStore.getInstance().getInt2("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), 0);
        // 0 is the preference default, meaning nothing saved, and the list stays in sort order.
        if (questionId == 0) {
            return subTab;
        }
        // The saved int is matched against item ids; with no match this is 0, so only a sub-tab
        // whose id is 0 could then be moved.
        int subTabId = filterSubTabDataIsHaveLast(list, questionId);
        SubTab mTab = null;
        Iterator<SubTab> iterator = subTab.iterator();
        while (iterator.hasNext()) {
            SubTab tab = iterator.next();
            if (tab.getId() == subTabId) {
                iterator.remove();
                mTab = tab;
                break;
            }
        }
        // Moves the matched sub-tab to index 0 and leaves the rest in sort order: [A(5), B(3),
        // C(1)] with B matched becomes [B, A, C].
        if (mTab != null) {
            subTab.add(0, mTab);
        }
        return subTab;
    }

    /**
     * Returns the stored list as it stands, unsorted and unfiltered, creating an empty one when
     * null.
     */
    public List<SubTab> getSubTabNoFilter() {
        if (subTab == null) {
            subTab = new ArrayList<>();
        }
        return subTab;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSubTab(ArrayList<SubTab> subTab) {
        this.subTab = subTab;
    }

    /**
     * Order is name, id, sort, sub-tabs, then hasMap as one byte (1 or 0), matching the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(sort);
        dest.writeTypedList(subTab);
        dest.writeByte((byte) (hasMap ? 1 : 0));
    }

    /**
     * Sub-tab entry; expand is view state kept with the data and carried through parceling.
     */
    public static class SubTab implements Parcelable {
        private String name;
        private int id;
        private int sort;

        private boolean expand;

        public SubTab(String name, int id, int sort) {
            this.name = name;
            this.id = id;
            this.sort = sort;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order is name, id, sort, then expand as one byte; the Parcel constructor below reads in
         * this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(id);
            dest.writeInt(sort);
            dest.writeByte((byte) (expand ? 1 : 0));
        }

        public static final Creator<SubTab> CREATOR = new Creator<SubTab>() {
            @Override
            public SubTab createFromParcel(Parcel in) {
                return new SubTab(in);
            }

            @Override
            public SubTab[] newArray(int size) {
                return new SubTab[size];
            }
        };

        protected SubTab(Parcel in) {
            name = in.readString();
            id = in.readInt();
            sort = in.readInt();
            expand = in.readByte() != 0;
        }
    }
}
