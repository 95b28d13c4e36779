/*
 * Wraps the single YQCommodity read from the key commodity; it is null if the reply leaves it out.
 */
package com.zalravia.logicprocessor.model.commodity;

/**
 * Reply of commodity/query.
 */
public class YQCommodityQuery {
    private YQCommodity commodity;

    public YQCommodity getCommodity() {
        return commodity;
    }

    public void setCommodity(YQCommodity commodity) {
        this.commodity = commodity;
    }
}
