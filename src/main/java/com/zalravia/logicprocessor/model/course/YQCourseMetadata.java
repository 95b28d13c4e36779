/*
 * Holds course display and trial settings that Gson fills from snake_case keys, most of them int
 * flags or counts plus three long time values and a list of recommended try-watch objects. Boolean
 * views interpret the flags: most treat exactly 1 as true, isPdfTry treats 0 as true, and
 * isShowCourseTry checks for a positive count. String and list getters hand back empty values in
 * place of null. Sixteen scalar fields travel through a Parcel in one fixed order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQCourseMetadata implements Parcelable {

    @SerializedName("fake_reserve_buy_count")
    private int fakeReserveBuyCount;
    @SerializedName("consult_tab_name")
    private String consultTabName;
    @SerializedName("consult_tab_need_bg_color")
    private int consultTabNeedBg;
    /**
     * Starts at 1, so with the no-arg constructor a response lacking this key still makes
     * isCollectReserveInfo() return true.
     */
    @SerializedName("is_collect_reserve_info")
    private int isCollectReserveInfo = 1;
    @SerializedName("is_show_teacher_photo")
    private int isShowTeacherPhoto;
    @SerializedName("lesson_pdf_subscribe_count")
    private int lessonPdfSubscribeCount;
    @SerializedName("lesson_try_watch_count")
    private int lessonTryWatchCount;
    @SerializedName("is_course_evaluate")
    private int isCourseEvaluate;
    /**
     * These three times are raw longs passed through unchanged; no unit or conversion is applied
     * in this class.
     */
    @SerializedName("user_class_start_time")
    private long userClassStartTime;
    @SerializedName("user_class_end_time")
    private long userClassEndTime;
    @SerializedName("user_class_remind_time")
    private long userClassRemindTime;
    @SerializedName("lesson_level_tab")
    private int lessonLevelTab;
    @SerializedName("is_show_assign_teacher")
    private int isShowAssignTeacher;
    @SerializedName("lesson_hide_time")
    private int lessonHideTime;
    @SerializedName("hide_course_start_end_time")
    private int hideCourseStartEndTime;
    /**
     * Not written to the Parcel, so a parcelled copy has it null, which the getter then turns into
     * an empty list.
     */
    @SerializedName("lesson_try_watch_recommend_object")
    private List<LessonTryWatchRecommendObjectBean> lessonTryWatchRecommendObject;
    @SerializedName("course_try_count")
    private int courseTryCount;
    @SerializedName("is_pdf_try")
    private int isPdfTry;

    public int getConsultTabNeedBg() {
        return consultTabNeedBg;
    }

    public int getCourseTryCount() {
        return courseTryCount;
    }

    public int getFakeReserveBuyCount() {
        return fakeReserveBuyCount;
    }

    public int getIsCollectReserveInfo() {
        return isCollectReserveInfo;
    }

    public int getIsCourseEvaluate() {
        return isCourseEvaluate;
    }

    public int getIsShowAssignTeacher() {
        return isShowAssignTeacher;
    }

    public int getIsShowTeacherPhoto() {
        return isShowTeacherPhoto;
    }

    public int getLessonHideTime() {
        return lessonHideTime;
    }

    public int getLessonLevelTab() {
        return lessonLevelTab;
    }

    public int getLessonPdfSubscribeCount() {
        return lessonPdfSubscribeCount;
    }

    public int getLessonTryWatchCount() {
        return lessonTryWatchCount;
    }

    /**
     * Never returns null; a missing tab name reads as "".
     */
    public String getConsultTabName() {
        return consultTabName == null ? "" : consultTabName;
    }

    /**
     * Stores an empty list the first time it finds null, so items a caller adds to the returned
     * list stay on this object.
     */
    public List<LessonTryWatchRecommendObjectBean> getLessonTryWatchRecommendObject() {
        if (this.lessonTryWatchRecommendObject == null) {
            this.lessonTryWatchRecommendObject = new ArrayList<>();
        }
        return lessonTryWatchRecommendObject;
    }

    public long getUserClassEndTime() {
        return userClassEndTime;
    }

    public long getUserClassRemindTime() {
        return userClassRemindTime;
    }

    public long getUserClassStartTime() {
        return userClassStartTime;
    }

    /**
     * True only for exactly 1; a value of 0 or 2 both give false.
     */
    public boolean isCollectReserveInfo() {
        return this.isCollectReserveInfo == 1;
    }

    /**
     * True only for exactly 1. This field is not written to the Parcel, so a parcelled copy reads
     * 0 and returns false.
     */
    public boolean isHideCourseStartEndTime() {
        return hideCourseStartEndTime == 1;
    }

    /**
     * The reading is inverted compared with the other flags: a raw 0 returns true and any other
     * value, such as 1, returns false.
     */
    public boolean isPdfTry() {
        return this.isPdfTry == 0;
    }

    /**
     * True for any count of 1 or more; zero and negative counts give false.
     */
    public boolean isShowCourseTry() {
        return courseTryCount > 0;
    }

    public void setConsultTabName(String consultTabName) {
        this.consultTabName = consultTabName;
    }

    public void setConsultTabNeedBg(int consultTabNeedBg) {
        this.consultTabNeedBg = consultTabNeedBg;
    }

    public void setFakeReserveBuyCount(int fakeReserveBuyCount) {
        this.fakeReserveBuyCount = fakeReserveBuyCount;
    }

    public void setIsCollectReserveInfo(int isCollectReserveInfo) {
        this.isCollectReserveInfo = isCollectReserveInfo;
    }

    public void setIsCourseEvaluate(int isCourseEvaluate) {
        this.isCourseEvaluate = isCourseEvaluate;
    }

    public void setIsShowAssignTeacher(int isShowAssignTeacher) {
        this.isShowAssignTeacher = isShowAssignTeacher;
    }

    public void setIsShowTeacherPhoto(int isShowTeacherPhoto) {
        this.isShowTeacherPhoto = isShowTeacherPhoto;
    }

    public void setLessonLevelTab(int lessonLevelTab) {
        this.lessonLevelTab = lessonLevelTab;
    }

    public void setLessonPdfSubscribeCount(int lessonPdfSubscribeCount) {
        this.lessonPdfSubscribeCount = lessonPdfSubscribeCount;
    }

    public void setLessonTryWatchCount(int lessonTryWatchCount) {
        this.lessonTryWatchCount = lessonTryWatchCount;
    }

    public void setLessonTryWatchRecommendObject(List<LessonTryWatchRecommendObjectBean> lessonTryWatchRecommendObject) {
        this.lessonTryWatchRecommendObject = lessonTryWatchRecommendObject;
    }

    public void setUserClassEndTime(long userClassEndTime) {
        this.userClassEndTime = userClassEndTime;
    }

    public void setUserClassRemindTime(long userClassRemindTime) {
        this.userClassRemindTime = userClassRemindTime;
    }

    public void setUserClassStartTime(long userClassStartTime) {
        this.userClassStartTime = userClassStartTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen values, with the three times as longs and the rest as ints except the tab
     * name string; hideCourseStartEndTime and the recommend list are left out. The constructor
     * below must read in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fakeReserveBuyCount);
        dest.writeString(this.consultTabName);
        dest.writeInt(this.consultTabNeedBg);
        dest.writeInt(this.isCollectReserveInfo);
        dest.writeInt(this.isShowTeacherPhoto);
        dest.writeInt(this.lessonPdfSubscribeCount);
        dest.writeInt(this.lessonTryWatchCount);
        dest.writeInt(this.isCourseEvaluate);
        dest.writeLong(this.userClassStartTime);
        dest.writeLong(this.userClassEndTime);
        dest.writeLong(this.userClassRemindTime);
        dest.writeInt(this.lessonLevelTab);
        dest.writeInt(this.isShowAssignTeacher);
        dest.writeInt(this.lessonHideTime);
        dest.writeInt(courseTryCount);
        dest.writeInt(isPdfTry);
    }

    public YQCourseMetadata() {
    }

    /**
     * Reads the same sixteen values in writeToParcel's order; the fields left out keep their Java
     * defaults, and isCollectReserveInfo is overwritten by the parcelled value.
     */
    protected YQCourseMetadata(Parcel in) {
        this.fakeReserveBuyCount = in.readInt();
        this.consultTabName = in.readString();
        this.consultTabNeedBg = in.readInt();
        this.isCollectReserveInfo = in.readInt();
        this.isShowTeacherPhoto = in.readInt();
        this.lessonPdfSubscribeCount = in.readInt();
        this.lessonTryWatchCount = in.readInt();
        this.isCourseEvaluate = in.readInt();
        this.userClassStartTime = in.readLong();
        this.userClassEndTime = in.readLong();
        this.userClassRemindTime = in.readLong();
        this.lessonLevelTab = in.readInt();
        this.isShowAssignTeacher = in.readInt();
        this.lessonHideTime = in.readInt();
        this.courseTryCount = in.readInt();
        this.isPdfTry = in.readInt();
    }

    public static final Creator<YQCourseMetadata> CREATOR = new Creator<YQCourseMetadata>() {
        @Override
        public YQCourseMetadata createFromParcel(Parcel source) {
            return new YQCourseMetadata(source);
        }

        @Override
        public YQCourseMetadata[] newArray(int size) {
            return new YQCourseMetadata[size];
        }
    };

    public static class LessonTryWatchRecommendObjectBean {
        private int object_id;
        private String object_type;

        public int getObject_id() {
            return object_id;
        }

        public String getObject_type() {
            return object_type;
        }

        public void setObject_id(int object_id) {
            this.object_id = object_id;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }
    }
}
