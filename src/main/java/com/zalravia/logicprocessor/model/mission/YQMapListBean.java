/*
 * Holds a map's id, name, price, type code and is_add flag as an int. Gson maps is_add to isAdd;
 * the other fields use their own names as keys.
 */
package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * A question bank (map) that comes with a VIP card.
 */
public class YQMapListBean {
    private int id;
    private String name;
    /**
     * An int, so it defaults to 0 when the reply omits it.
     */
    private int price;
    private int type;
    /**
     * Kept as an int code rather than a boolean.
     */
    @SerializedName("is_add")
    private int isAdd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }
}
