/*
 * Holds the reply of an order lookup as filled by Gson: the order itself, its price, its crystals
 * and the is_add_free flag.
 */
package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;

public class YQOrderGetModel {
    private int crystals;

    @SerializedName("is_add_free")
    private boolean isAddFree;

    private YQOrder order;

    private int price;

    public int getCrystals() {
        return crystals;
    }

    public YQOrder getOrder() {
        return order;
    }

    public int getPrice() {
        return price;
    }

    public boolean isAddFree() {
        return isAddFree;
    }

    /**
     * The only setter in the class; it writes the isAddFree field that Gson fills from
     * is_add_free.
     */
    public void setAddFree(boolean addFree) {
        isAddFree = addFree;
    }
}
