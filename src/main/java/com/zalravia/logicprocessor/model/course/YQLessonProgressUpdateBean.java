/*
 * Groups a course id, a lesson id and a current duration into one value that can be passed between
 * Android components as a Parcelable. Instances come from the three-argument constructor, from the
 * no-argument constructor plus setters, or from CREATOR when a Parcel is read back.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class YQLessonProgressUpdateBean implements Parcelable {
    private int courseId;
    private int lessonId;
    private int currentDuration;

    public YQLessonProgressUpdateBean(int courseId, int lessonId, int currentDuration) {
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.currentDuration = currentDuration;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public int getCurrentDuration() {
        return this.currentDuration;
    }

    public int getLessonId() {
        return this.lessonId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes courseId, lessonId and then currentDuration. The Parcel constructor must read them in
     * this same order, or the values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeInt(this.lessonId);
        dest.writeInt(this.currentDuration);
    }

    /**
     * Leaves all three values at 0 until the setters are called.
     */
    public YQLessonProgressUpdateBean() {
    }

    protected YQLessonProgressUpdateBean(Parcel in) {
        this.courseId = in.readInt();
        this.lessonId = in.readInt();
        this.currentDuration = in.readInt();
    }

    /**
     * Android looks up this field by name to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<YQLessonProgressUpdateBean> CREATOR = new Parcelable.Creator<YQLessonProgressUpdateBean>() {
        @Override
        public YQLessonProgressUpdateBean createFromParcel(Parcel source) {
            return new YQLessonProgressUpdateBean(source);
        }

        @Override
        public YQLessonProgressUpdateBean[] newArray(int size) {
            return new YQLessonProgressUpdateBean[size];
        }
    };
}
