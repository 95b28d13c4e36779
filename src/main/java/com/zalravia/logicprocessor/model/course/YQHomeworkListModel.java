/*
 * Carries the homework-list reply together with the user's try count. The list getter replaces a
 * missing homework_list with a stored empty list.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of homework/lists for a course's lessons.
 */
public class YQHomeworkListModel {
    @SerializedName("homework_list")
    private ArrayList<YQHomework> homeworkList;
    @SerializedName("user_course_try_count")
    private int userCourseTryCount;

    public void setHomeworkList(ArrayList<YQHomework> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public int getUserCourseTryCount() {
        return userCourseTryCount;
    }

    public void setUserCourseTryCount(int userCourseTryCount) {
        this.userCourseTryCount = userCourseTryCount;
    }

    /**
     * Never null, so callers can read size() directly.
     */
    public ArrayList<YQHomework> getHomeworkList() {
        // The new list is kept in the field, so later calls return the same object and a caller's
        // additions stay.
        if (homeworkList == null) {
            homeworkList = new ArrayList<>();
        }
        return homeworkList;
    }
}
