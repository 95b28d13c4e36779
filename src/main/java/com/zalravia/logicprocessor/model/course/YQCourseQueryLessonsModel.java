/*
 * Carries the lesson-list reply as Gson builds it: flat lessons, folder groups and two try
 * counters. The lists are plain fields with no null guard, so a reply without lessons or
 * lesson_folder_group leaves them null.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of course/query_lessons: the lessons and folder groups of a course and the user's try counts.
 */
public class YQCourseQueryLessonsModel {
    private ArrayList<YQLesson> lessons;
    @SerializedName("lesson_folder_group")
    private ArrayList<YQLessonFolderGroup> lessonFolderGroup;
    /**
     * Both try counts default to 0 when their keys are missing, which callers cannot tell apart
     * from a real count of 0.
     */
    @SerializedName("user_course_try_count")
    private int userCourseTryCount;
    @SerializedName("user_course_pdf_try_count")
    private int userCoursePdfTryCount;

    /**
     * May return null. Unlike the novice and homework list getters, this getter does not
     * substitute an empty list.
     */
    public ArrayList<YQLesson> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<YQLesson> lessons) {
        this.lessons = lessons;
    }

    public ArrayList<YQLessonFolderGroup> getLessonFolderGroup() {
        return lessonFolderGroup;
    }

    public void setLessonFolderGroup(ArrayList<YQLessonFolderGroup> lessonFolderGroup) {
        this.lessonFolderGroup = lessonFolderGroup;
    }

    public int getUserCourseTryCount() {
        return userCourseTryCount;
    }

    public void setUserCourseTryCount(int userCourseTryCount) {
        this.userCourseTryCount = userCourseTryCount;
    }

    public int getUserCoursePdfTryCount() {
        return userCoursePdfTryCount;
    }

    public void setUserCoursePdfTryCount(int userCoursePdfTryCount) {
        this.userCoursePdfTryCount = userCoursePdfTryCount;
    }
}
