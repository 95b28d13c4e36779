package com.zalravia.logicprocessor.model.mission.api;

/**
 * Number of mistakes of a map.
 */
public class YQMapUserErrorCountModel {
    private Integer count;

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * An absent count is 0.
     */
    public Integer getCount() {
        return count == null ? 0 : count;
    }
}
