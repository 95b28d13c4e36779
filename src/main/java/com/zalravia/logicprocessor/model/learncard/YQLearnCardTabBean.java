package com.zalravia.logicprocessor.model.learncard;

import com.google.gson.annotations.SerializedName;

/**
 * A learn card kept by the user, shown as a tab.
 */
public class YQLearnCardTabBean {
    private int id;
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    private String desc;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
