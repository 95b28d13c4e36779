/*
 * Holds a response whose show_status object Gson maps into ShowStatusBean, which carries the
 * user's course count, whether a lesson is live and whether to show the pack. The nested values
 * are read-only here and come only from deserialization.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

public class YQCourseCheckMyCourseModel {

    @SerializedName("show_status")
    private ShowStatusBean showStatus;

    public ShowStatusBean getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(ShowStatusBean showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Has getters only, so these three fields are filled by Gson through their serialized names
     * and keep Java defaults (0 and false) when a key is absent.
     */
    public static class ShowStatusBean {
        @SerializedName("user_course_count")
        private int userCourseCount;
        @SerializedName("lesson_on_live")
        private boolean lessonOnLive;
        @SerializedName("show_pack")
        private boolean showPack;

        public int getUserCourseCount() {
            return userCourseCount;
        }

        public boolean isLessonOnLive() {
            return lessonOnLive;
        }

        public boolean isShowPack() {
            return showPack;
        }
    }
}
