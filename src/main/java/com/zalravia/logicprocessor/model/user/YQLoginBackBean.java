/*
 * Plain Gson-mapped beans for the login-return target. back_type and course_id map through
 * SerializedName, while lesson has no annotation and so maps under its own field name.
 * AllLiveLessonBean and WelfareLessonBean are two wrappers of the same shape, and each holds one
 * YQLoginBackBean under login_back_bean.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

/**
 * What to resume after the user logs in: the back type, the course and the lesson involved.
 */
public class YQLoginBackBean {
    /**
     * When a reply lacks back_type, Gson leaves this at 0, the int default, because the no-arg
     * constructor sets nothing.
     */
    @SerializedName("back_type")
    private int backType;
    @SerializedName("course_id")
    private int courseId;
    private YQLesson lesson;

    public int getBackType() {
        return backType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public YQLesson getLesson() {
        return lesson;
    }

    public void setLesson(YQLesson lesson) {
        this.lesson = lesson;
    }

    public YQLoginBackBean() {
    }

    /**
     * Sets only the back type; courseId stays 0 and lesson stays null until their setters run.
     */
    public YQLoginBackBean(int backType) {
        this.backType = backType;
    }

    public static class AllLiveLessonBean {
        @SerializedName("login_back_bean")
        private YQLoginBackBean loginBackBean;

        public YQLoginBackBean getLoginBackBean() {
            return loginBackBean;
        }

        public void setLoginBackBean(YQLoginBackBean loginBackBean) {
            this.loginBackBean = loginBackBean;
        }
    }

    public static class WelfareLessonBean {
        @SerializedName("login_back_bean")
        private YQLoginBackBean loginBackBean;

        public YQLoginBackBean getLoginBackBean() {
            return loginBackBean;
        }

        public void setLoginBackBean(YQLoginBackBean loginBackBean) {
            this.loginBackBean = loginBackBean;
        }
    }
}
