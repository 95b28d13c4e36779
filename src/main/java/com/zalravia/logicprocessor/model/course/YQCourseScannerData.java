package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One option of a course filter (province, segment or subject), with the sub-options under it.
 */
public class YQCourseScannerData {
    private String title;
    @SerializedName("sub_items")
    private List<String> subItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<String> subItems) {
        this.subItems = subItems;
    }

    public YQCourseScannerData() {
    }

    public YQCourseScannerData(String title) {
        this.title = title;
    }
}
