package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

/**
 * The class group the user was placed in for a course. It carries the group's QQ and WeChat
 * contact like any other contact, plus the class id.
 */
public class YQClassInCourseProgress extends YQContact {
    private int id;
    /**
     * 0 until the user has joined the class group.
     */
    @SerializedName("join_status")
    private int joinStatus;
    /**
     * The class the user was moved from; 0 when the user was never moved.
     */
    @SerializedName("source_class_id")
    private int sourceClassId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public int getSourceClassId() {
        return sourceClassId;
    }

    public void setSourceClassId(int sourceClassId) {
        this.sourceClassId = sourceClassId;
    }

    public YQClassInCourseProgress() {
    }

    protected YQClassInCourseProgress(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.joinStatus = in.readInt();
        this.sourceClassId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.joinStatus);
        dest.writeInt(this.sourceClassId);
    }

    public static final Parcelable.Creator<YQClassInCourseProgress> CREATOR = new Parcelable.Creator<YQClassInCourseProgress>() {
        @Override
        public YQClassInCourseProgress createFromParcel(Parcel source) {
            return new YQClassInCourseProgress(source);
        }

        @Override
        public YQClassInCourseProgress[] newArray(int size) {
            return new YQClassInCourseProgress[size];
        }
    };
}
