/*
 * Wraps the commodity list of a list response and hands it back sorted. Sorting happens in place
 * on the stored list, so each call reorders that same list and returns it.
 */
package com.zalravia.logicprocessor.model.commodity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class YQCommodityListsModel {
    private ArrayList<YQCommodity> commodities;

    public ArrayList<YQCommodity> getCommodities(){
        return this.getSortedList(0);
    }

    /**
     * Position 0 sorts by power, highest first. Position 1 sorts by update time, newest first.
     * Position 2 sorts by price from high to low, and position 3 from low to high. Any other
     * position makes all items compare equal; Collections.sort is stable, so the current order
     * stays. A null list gives a new empty list that is not stored.
     */
    public ArrayList<YQCommodity> getSortedList(final int position){
        if(commodities == null){
            return new ArrayList<>();
        }else {
            Collections.sort(commodities, new Comparator<YQCommodity>() {
                @Override
                public int compare(YQCommodity o1, YQCommodity o2) {
                    switch (position) {
                        case 0:
                            return Integer.valueOf(o2.getPower()).compareTo(o1.getPower());
                        case 1:
                            return (int)(o2.getUpdateTime() - o1.getUpdateTime());
                        case 2:
                            return Integer.valueOf(o2.getPrice()).compareTo(o1.getPrice());
                        case 3:
                            return Integer.valueOf(o1.getPrice()).compareTo(o2.getPrice());
                        default:
                            return 0;
                    }
                }
            });
            return this.commodities;
        }
    }
}
