/*
 * Carries an id and a cur_time value from JSON and passes them between Android components as a
 * Parcel. Gson fills curTime from the "cur_time" key and id from the key spelled like the field.
 * The Parcel constructor reads the two ints in the same order writeToParcel writes them, id first.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQClassroomsStatsBean implements Parcelable {

    private int id;
    @SerializedName("cur_time")
    private int curTime;

    public int getCurTime() {
        return curTime;
    }

    public int getId() {
        return id;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public YQClassroomsStatsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Both values are plain ints, so swapping these writes without swapping the reads would
        // silently exchange id and curTime.
        dest.writeInt(this.curTime);
    }

    protected YQClassroomsStatsBean(Parcel in) {
        this.id = in.readInt();
        this.curTime = in.readInt();
    }

    public static final Parcelable.Creator<YQClassroomsStatsBean> CREATOR = new Parcelable.Creator<YQClassroomsStatsBean>() {
        @Override
        public YQClassroomsStatsBean createFromParcel(Parcel source) {
            return new YQClassroomsStatsBean(source);
        }

        @Override
        public YQClassroomsStatsBean[] newArray(int size) {
            return new YQClassroomsStatsBean[size];
        }
    };
}
