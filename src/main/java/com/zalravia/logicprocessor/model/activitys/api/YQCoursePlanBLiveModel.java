/*
 * Wraps one YQCourseLiveLesson read from the key lessons. It is a single object, not a list, and
 * is null when the key is missing.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.logicprocessor.model.course.YQCourseLiveLesson;

/**
 * Reply of the plan-B free-live lesson list.
 */
public class YQCoursePlanBLiveModel {
    private YQCourseLiveLesson lessons;

    public YQCourseLiveLesson getLessons() {
        return lessons;
    }

    public void setLessons(YQCourseLiveLesson lessons) {
        this.lessons = lessons;
    }
}
