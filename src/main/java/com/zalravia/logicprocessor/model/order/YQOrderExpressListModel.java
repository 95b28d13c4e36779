package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.common.YQExpress;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of order/order_express_list: the parcels of an order and the delivery note.
 */
public class YQOrderExpressListModel {
    @SerializedName("express_list")
    private List<YQExpress> expressList;
    @SerializedName("delivery_explain")
    private String deliveryExplain;

    public void setExpressList(List<YQExpress> expressList) {
        this.expressList = expressList;
    }

    public String getDeliveryExplain() {
        return deliveryExplain;
    }

    public void setDeliveryExplain(String deliveryExplain) {
        this.deliveryExplain = deliveryExplain;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public List<YQExpress> getExpressList() {
        if (expressList == null) {
            expressList = new ArrayList<>();
        }
        return expressList;
    }
}
