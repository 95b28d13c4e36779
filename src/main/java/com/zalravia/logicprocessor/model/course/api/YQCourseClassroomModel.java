/*
 * Maps the classroom reply: a YQRoom object and an int count read from "user_course_try_count",
 * both taken as sent.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

/**
 * Reply of course/classrooms: the classroom of a lesson and the user's remaining try count.
 */
public class YQCourseClassroomModel {
    private YQRoom classroom;
    /**
     * The count defaults to 0 when the key is absent, which cannot be told apart from a real zero.
     */
    @SerializedName("user_course_try_count")
    private int userCourseTryCount;

    public YQRoom getClassroom() {
        return classroom;
    }

    public void setClassroom(YQRoom classroom) {
        this.classroom = classroom;
    }

    public int getUserCourseTryCount() {
        return userCourseTryCount;
    }

    public void setUserCourseTryCount(int userCourseTryCount) {
        this.userCourseTryCount = userCourseTryCount;
    }
}
