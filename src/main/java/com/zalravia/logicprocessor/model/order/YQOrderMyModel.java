package com.zalravia.logicprocessor.model.order;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of order/my: the user's orders; handleOrderList() groups orders of one agreement.
 */
public class YQOrderMyModel {
    private List<YQOrder> orders;

    public void setOrders(List<YQOrder> orders) {
        this.orders = orders;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public List<YQOrder> getOrders() {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    /**
     * One group per order, except that orders sharing an agreement (protocol id) form one group,
     * in the order they first appear.
     */
    public List<List<YQOrder>> handleOrderList() {
        List<List<YQOrder>> groups = new ArrayList<>();
        Map<String, List<YQOrder>> byProtocol = new HashMap<>();
        for (YQOrder order : getOrders()) {
            String protocolId = order.getProtocolId();
            if (TextUtils.isEmpty(protocolId)) {
                List<YQOrder> single = new ArrayList<>();
                single.add(order);
                groups.add(single);
                continue;
            }
            List<YQOrder> group = byProtocol.get(protocolId);
            if (group == null) {
                group = new ArrayList<>();
                byProtocol.put(protocolId, group);
                groups.add(group);
            }
            group.add(order);
        }
        return groups;
    }
}
