package com.zalravia.logicprocessor.model.mission;

import java.util.ArrayList;

/**
 * Picks the question groups (by type) that fit the questions actually loaded.
 */
public class YQGroupClassHelper {
    /**
     * Keeps the groups that start before limit (the loaded question count plus one), in order.
     */
    public ArrayList<YQGroupClassifyBean> filterGroupIndex(ArrayList<YQGroupClassifyBean> groups, int limit) {
        ArrayList<YQGroupClassifyBean> filtered = new ArrayList<>();
        if (groups == null) {
            return filtered;
        }
        for (YQGroupClassifyBean group : groups) {
            if (group.getIndex() < limit) {
                filtered.add(group);
            }
        }
        return filtered;
    }
}
