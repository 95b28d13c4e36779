package com.zalravia.logicprocessor.model.course;

import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of study_plan/lessons: every lesson of the personal study plan.
 */
public class YQStudyPlanLessons {
    private ArrayList<YQLesson> lessons;

    public ArrayList<YQLesson> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<YQLesson> lessons) {
        this.lessons = lessons;
    }
}
