/*
 * Describes a live lesson by its id, its parent id and its start and end times. Gson fills these
 * from snake_case keys, and the object is passed between components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQLiveLessonInCourse implements Parcelable {

    /**
     * Has no annotation, so under Gson's default naming it maps to the key id.
     */
    private int id;
    @SerializedName("parent_id")
    private int parentId;
    /**
     * The times are stored as raw ints exactly as they arrive, and this class neither converts
     * them nor checks them against each other.
     */
    @SerializedName("start_time")
    private int startTime;
    @SerializedName("end_time")
    private int endTime;

    public int getEndTime() {
        return this.endTime;
    }

    public int getId() {
        return this.id;
    }

    public int getParentId() {
        return this.parentId;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, parentId, startTime and endTime in that order, which the Parcel constructor reads
     * back one for one.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.parentId);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
    }

    /**
     * Leaves all four values at 0, which also holds for keys that are absent when Gson builds the
     * object with this constructor.
     */
    public YQLiveLessonInCourse() {
    }

    protected YQLiveLessonInCourse(Parcel in) {
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
    }

    /**
     * Android finds this field by name when it rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<YQLiveLessonInCourse> CREATOR = new Parcelable.Creator<YQLiveLessonInCourse>() {
        @Override
        public YQLiveLessonInCourse createFromParcel(Parcel source) {
            return new YQLiveLessonInCourse(source);
        }

        @Override
        public YQLiveLessonInCourse[] newArray(int size) {
            return new YQLiveLessonInCourse[size];
        }
    };
}
