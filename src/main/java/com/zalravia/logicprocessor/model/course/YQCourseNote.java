/*
 * Holds a note with a message, a sender, a time and a start time, and passes it through a Parcel
 * in a fixed order. It can also be built from a DownloadRecord, with the record's fields placed
 * into these slots.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.extensible.video.model.DownloadRecord;

public class YQCourseNote implements Parcelable{
    private String msg;
    private long time;
    private String sender;
    private long startTime;
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }
    public String getSender() {
        return sender;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setSender(String sender) {
    }
    public void setTime(long time) {
        this.time = time;
    }
    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes msg, sender, time, startTime, which differs from the declaration order; the Parcel
     * constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.sender);
        dest.writeLong(this.time);
        dest.writeLong(this.startTime);
    }

    public YQCourseNote() {
    }

    /**
     * Places the record's title in msg, its size in time and its id in sender, and takes startTime
     * from the argument; a null record throws NullPointerException at the first getter call.
     */
    public YQCourseNote(DownloadRecord downloadRecord,long startTime) {
        this.msg = downloadRecord.getTitle();
        this.time = downloadRecord.getSize();
        this.sender = downloadRecord.getId();
        this.startTime = startTime;
    }

    /**
     * Reads in writeToParcel's order: the two strings first, then the two longs.
     */
    protected YQCourseNote(Parcel in) {
        this.msg = in.readString();
        this.sender = in.readString();
        this.time = in.readLong();
        this.startTime = in.readLong();
    }

    public static final Creator<YQCourseNote> CREATOR = new Creator<YQCourseNote>() {
        @Override
        public YQCourseNote createFromParcel(Parcel source) {
            return new YQCourseNote(source);
        }

        @Override
        public YQCourseNote[] newArray(int size) {
            return new YQCourseNote[size];
        }
    };
}
