/*
 * Holds the course_ids array that Gson reads from the protocol course-id reply and exposes it
 * read-only through getCourseIds.
 */
package com.zalravia.logicprocessor.model.voucher;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YQProtocolGetCourseIdsModel {

    /**
     * 满足协议id对应的course id
     */
    @SerializedName("course_ids")
    private ArrayList<Integer> courseIds;


    public ArrayList<Integer> getCourseIds() {
        return courseIds;
    }
}
