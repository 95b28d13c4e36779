package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * One VIP privilege with its texts and picture.
 */
public class YQPrivilegesBean {
    private int type;
    private String title;
    private String name;
    private String subtitle;
    private String desc;
    @SerializedName("complement_desc")
    private String complementDesc;
    @SerializedName("desc_url")
    private String descUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getComplementDesc() {
        return complementDesc;
    }

    public void setComplementDesc(String complementDesc) {
        this.complementDesc = complementDesc;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }
}
