package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * The entry and group where the user last studied a map's entries.
 */
public class YQLastLearnedData {
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("entry_id")
    private int entryId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getEntryId() {
        return entryId;
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
    }
}
