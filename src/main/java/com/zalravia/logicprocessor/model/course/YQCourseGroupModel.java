package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;

import java.util.List;

/**
 * Reply of course/group_query: the courses of a course group.
 */
public class YQCourseGroupModel {
    private List<YQCourse> courses;
    @SerializedName("course_id")
    private int courseId;
    private YQCourse course;

    public List<YQCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<YQCourse> courses) {
        this.courses = courses;
    }

    public int getCourseId() {
        return courseId;
    }

    public YQCourse getCourse() {
        return course;
    }

    /**
     * Counts the group's courses that the user already has. The last one found is kept as
     * getCourse()/getCourseId(), so with a count of 1 they name that course.
     */
    public int handleCourseSameData(YQUserCoursesModel userCourses) {
        int count = 0;
        if (courses == null || userCourses == null) {
            return count;
        }
        List<Integer> ownedIds = userCourses.getAllCourseId();
        for (YQCourse groupCourse : courses) {
            if (ownedIds.contains(groupCourse.getCourseData().getId())) {
                count++;
                course = groupCourse;
                courseId = groupCourse.getCourseData().getId();
            }
        }
        return count;
    }
}
