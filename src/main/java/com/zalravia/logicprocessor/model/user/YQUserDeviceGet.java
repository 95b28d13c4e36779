package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of device/get: whether this device holds visitor data.
 */
public class YQUserDeviceGet {
    @SerializedName("has_data")
    private boolean hasData;

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
