/*
 * Carries the play count and user count for one lesson, read from JSON by Gson and passed between
 * components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQStatsInLesson implements Parcelable {
    public static final Creator<YQStatsInLesson> CREATOR = new Creator<YQStatsInLesson>() {
        @Override
        public YQStatsInLesson createFromParcel(Parcel source) {
            return new YQStatsInLesson(source);
        }

        @Override
        public YQStatsInLesson[] newArray(int size) {
            return new YQStatsInLesson[size];
        }
    };
    /**
     * The JSON keys are snake_case, and these annotations map them onto the camelCase fields.
     */
    @SerializedName("lesson_id")
    private int lessonId;

    @SerializedName("play_times")
    private int playTimes;
    @SerializedName("play_user_count")
    private int playUserCount;

    public YQStatsInLesson() {
    }

    /**
     * The read order is playTimes, playUserCount, then lessonId. It differs from the field
     * declaration order but matches writeToParcel, so both sides must change together.
     */
    protected YQStatsInLesson(Parcel in) {
        this.playTimes = in.readInt();
        this.playUserCount = in.readInt();
        this.lessonId = in.readInt();
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public int getPlayUserCount() {
        return playUserCount;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setPlayUserCount(int playUserCount) {
        this.playUserCount = playUserCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.playTimes);
        dest.writeInt(this.playUserCount);
        dest.writeInt(this.lessonId);
    }
}
