package com.zalravia.logicprocessor.model.learncard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of library/material_list: the learn cards the user keeps and the ones that can be added.
 */
public class YQCardSetBean {
    @SerializedName("added_list")
    private List<YQCardSetLabelBean> addedList;
    private List<YQCardSetLabelBean> list;

    public List<YQCardSetLabelBean> getAddedList() {
        return addedList;
    }

    public void setAddedList(List<YQCardSetLabelBean> addedList) {
        this.addedList = addedList;
    }

    public List<YQCardSetLabelBean> getList() {
        return list;
    }

    public void setList(List<YQCardSetLabelBean> list) {
        this.list = list;
    }
}
