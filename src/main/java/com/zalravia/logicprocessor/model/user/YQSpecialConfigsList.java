/*
 * Wraps a response status and the special_configs array as a list of YQSpecialConfigsBeanList
 * entries. Its getter replaces a missing list with an empty one. It then sorts the stored list in
 * place before handing it back, so the stored order changes after any read.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQSpecialConfigsList {

    private String status;
    @SerializedName("special_configs")
    private List<YQSpecialConfigsBeanList> specialConfigsBeanList;

    // Returns the configs sorted by descending sort value
    public List<YQSpecialConfigsBeanList> getSpecialConfigsBeanList() {
        if(specialConfigsBeanList==null){
            specialConfigsBeanList = new ArrayList<>();
        }
        // The sort runs on the stored list itself, not on a copy, so the list must be mutable.
        // Collections.sort is stable, so entries with equal sort values keep the order they had.
        Collections.sort(specialConfigsBeanList, new Comparator<YQSpecialConfigsBeanList>() {
            @Override
            public int compare(YQSpecialConfigsBeanList o1, YQSpecialConfigsBeanList o2) {
                // Larger sort values come first. For example, values 3 and 7 compare as 7 - 3 = 4,
                // which is positive, so the entry with 7 is placed ahead.
                return o2.getSort() - o1.getSort();
            }
        });
        return specialConfigsBeanList;
    }

    public void setSpecialConfigsBeanList(List<YQSpecialConfigsBeanList> specialConfigsBeanList) {
        this.specialConfigsBeanList = specialConfigsBeanList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
