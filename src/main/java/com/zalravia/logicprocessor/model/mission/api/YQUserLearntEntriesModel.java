/*
 * Holds the learnt entries the server sends under entry_data, plus a separate entries list.
 * getRandomEntries samples from that list through StudyDataManager, or returns an empty list when
 * none was set.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.logicprocessor.model.mission.YQEntry;

import java.util.ArrayList;

/**
 * 已学入口的练习题
 */
public class YQUserLearntEntriesModel {
    @SerializedName("entry_data")
    private ArrayList<YQEntry> entryDatas;
    private ArrayList<YQEntry> entries;

    public ArrayList<YQEntry> getEntries() {
        return entries;
    }

    public ArrayList<YQEntry> getEntryDatas() {
        // Lazy creation means callers never get null, and their additions go into the stored list.
        if (entryDatas == null){
            entryDatas = new ArrayList<>();
        }
        return entryDatas;
    }

    public ArrayList<YQEntry> getRandomEntries() {
        if (entries == null) {
            return new ArrayList<>();
        }
        return StudyDataManager.getInstance().randomSample(entries, true);
    }

    public void setEntries(ArrayList<YQEntry> entries) {
        this.entries = entries;
    }

    public void setEntryDatas(ArrayList<YQEntry> entryDatas) {
        this.entryDatas = entryDatas;
    }
}
