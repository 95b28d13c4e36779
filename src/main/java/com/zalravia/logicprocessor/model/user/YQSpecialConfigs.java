/*
 * Top-level object that Gson decodes from a response. The special_configs key fills specialConfigs
 * and status matches by name, and both stay null when their keys are missing.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

public class YQSpecialConfigs {

    @SerializedName("special_configs")
    private YQSpecialConfigsBean specialConfigs;
    private String status;

    public YQSpecialConfigsBean getSpecialConfigs() {
        return specialConfigs;
    }

    public String getStatus() {
        return status;
    }

    public void setSpecialConfigs(YQSpecialConfigsBean specialConfigs) {
        this.specialConfigs = specialConfigs;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
