package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * One area of the province/city/section pickers, read from the bundled area list (type 0 province, 1 city, 2 section).
 */
public class YQAddress {
    private int id;
    @SerializedName("p_id")
    private int pId;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
