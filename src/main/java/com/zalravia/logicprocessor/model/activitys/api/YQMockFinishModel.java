package com.zalravia.logicprocessor.model.activitys.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;

/**
 * Reply of mock/finish: the next mock group the user can join, if any.
 */
public class YQMockFinishModel {
    @SerializedName("next_group")
    private YQMockGroup nextGroup;

    public YQMockGroup getNextGroup() {
        return nextGroup;
    }

    public void setNextGroup(YQMockGroup nextGroup) {
        this.nextGroup = nextGroup;
    }
}
