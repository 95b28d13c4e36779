/*
 * Holds a shipment tracking reply: an explanatory text and the list of tracking entries, which
 * getResult hands back ordered newest first by their parsed time.
 */
package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.ServerTimeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQOrderCheckExpress {
    @SerializedName("delivery_explain")
    private String deliveryExplain;

    private List<YQCheckExpress> result;

    public String getDeliveryExplain() {
        return deliveryExplain;
    }

    /**
     * Sorts the stored list in place on every call, so all holders of it see the new order; a null
     * list is replaced by an empty one that is kept. Entries whose times parse to 1000 and 2000
     * come back as 2000, 1000, because rhs is compared before lhs.
     */
    public List<YQCheckExpress> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }

        // 时间从大到小排序
        Collections.sort(result, new Comparator<YQCheckExpress>() {
            @Override
            public int compare(YQCheckExpress lhs, YQCheckExpress rhs) {
                return Long.compare(ServerTimeProvider.getInstance().parseDateTimeMillis(rhs.getTime()),
                        ServerTimeProvider.getInstance().parseDateTimeMillis(lhs.getTime()));
            }
        });

        return result;
    }

    public void setDeliveryExplain(String deliveryExplain) {
        this.deliveryExplain = deliveryExplain;
    }

    public void setResult(List<YQCheckExpress> result) {
        this.result = result;
    }
}
