/*
 * Carries one lesson's progress and purchase state as parsed by Gson, with a nested list of
 * classroom statistics, and passes it between components as a Parcelable. The three booleans are
 * each packed into one byte. The list goes through the typed-list calls of YQClassroomsStatsBean,
 * so that class must be Parcelable with its own CREATOR. The field order in writeToParcel and in
 * the Parcel constructor must match.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQLessonDataInProgress implements Parcelable {
    private int id;
    @SerializedName("is_finished")
    private boolean isFinished;
    private boolean commented;
    @SerializedName("is_bought")
    private boolean isBought;
    @SerializedName("is_try")
    private int isTry = 0;
    @SerializedName("lesson_try_watch_count")
    private int lessonTryWatchCount;
    @SerializedName("classrooms_stats")
    private List<YQClassroomsStatsBean> classroomsStats;

    /**
     * Replaces a null list, for example a missing "classrooms_stats" key, with an empty list and
     * stores it. Callers can iterate without a null check, and additions go into the kept list.
     */
    public List<YQClassroomsStatsBean> getClassroomsStats() {
        if(classroomsStats==null)
            classroomsStats = new ArrayList<>();
        return classroomsStats;
    }

    public int getId() {
        return id;
    }

    public int getIsTry() {
        return isTry;
    }

    public int getLessonTryWatchCount() {
        return lessonTryWatchCount;
    }

    public boolean isBought() {
        return isBought;
    }

    public boolean isCommented() {
        return commented;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    public void setClassroomsStats(List<YQClassroomsStatsBean> classroomsStats) {
        this.classroomsStats = classroomsStats;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsTry(int isTry) {
        this.isTry = isTry;
    }

    public void setLessonTryWatchCount(int lessonTryWatchCount) {
        this.lessonTryWatchCount = lessonTryWatchCount;
    }

    public YQLessonDataInProgress() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.commented ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBought ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isTry);
        dest.writeInt(this.lessonTryWatchCount);
        // writeTypedList writes the size followed by each element. A null list is written with a
        // size of -1, and createTypedArrayList returns null for that, so the getter above is still
        // what turns null into an empty list after unparceling.
        dest.writeTypedList(this.classroomsStats);
    }

    protected YQLessonDataInProgress(Parcel in) {
        this.id = in.readInt();
        this.isFinished = in.readByte() != 0;
        this.commented = in.readByte() != 0;
        this.isBought = in.readByte() != 0;
        this.isTry = in.readInt();
        this.lessonTryWatchCount = in.readInt();
        // Must come last, matching the write order. Each element is rebuilt through
        // YQClassroomsStatsBean.CREATOR.
        this.classroomsStats = in.createTypedArrayList(YQClassroomsStatsBean.CREATOR);
    }

    public static final Creator<YQLessonDataInProgress> CREATOR = new Creator<YQLessonDataInProgress>() {
        @Override
        public YQLessonDataInProgress createFromParcel(Parcel source) {
            return new YQLessonDataInProgress(source);
        }

        @Override
        public YQLessonDataInProgress[] newArray(int size) {
            return new YQLessonDataInProgress[size];
        }
    };
}
