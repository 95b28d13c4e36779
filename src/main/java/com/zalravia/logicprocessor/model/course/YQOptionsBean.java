package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

/**
 * Options of the agreement exam chooser.
 */
public class YQOptionsBean {
    private String key;
    private String value;
    @SerializedName("is_default")
    private boolean isDefault;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
