/*
 * Holds one bookable class slot with its times, teacher, classroom, booking status and weekday,
 * parsed by Gson and passed as a Parcelable. Two helpers turn type and weekday into display labels
 * using fixed Chinese strings. Parceling writes and reads the nine fields in the same order,
 * starting with id.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 预约的信息
 */

public class YQReservation implements Parcelable {

    /**
     * A type of 1 means the slot is full. Any other value, including this 0 for free, shows as
     * free in getTypeString.
     */
    public static final int REVERVATION_TYPE_RESERVED = 1; // 是否是满员

    public static final int REVERVATION_TYPE_UNRESERVED = 0; // 是否是空闲

    /**
     * Index 0 is Monday and index 6 is Sunday, so weekday N maps to week[N - 1].
     */
    private static final String[] week = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"}; // 周中的各天

    @SerializedName("start_time")
    private long startTime; // 开始时间

    @SerializedName("end_time")
    private long endTime; // 结束时间

    @SerializedName("teacher_id")
    private int teacherId; // 老师id

    private int id;

    @SerializedName("teacher_name")
    private String teacherName; // 老师名称

    private int type; // 班级预约状态

    @SerializedName("classroom_id")
    private int classroomId;

    private String day; // 当天

    /**
     * Expected to be 1–7, with 1 as Monday; getWeekDayString returns an empty label outside that
     * range.
     */
    private int weekday; // 周中的某一天

    public int getClassroomId() {
        return classroomId;
    }

    public String getDay() {
        return day;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getType() {
        return type;
    }

    public String getTypeString() {
        // Only 1 yields the full label. For example, type 0, 2 or -1 all yield the free label.
        return type == REVERVATION_TYPE_RESERVED ? "满员" : "空闲";
    }

    public String getWeekDayString() {
        // The bounds check keeps the array index within 0–6. For example, weekday 3 gives week[2],
        // Wednesday; 7 gives Sunday; 0, 8 or a negative value gives "".
        if (weekday > 0 && weekday < 8) {
            return week[weekday - 1];
        }

        return "";
    }

    public int getWeekday() {
        return weekday;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public YQReservation() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the parcel layout. The constructor below reads the same types in the same order.
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.teacherId);
        dest.writeString(this.teacherName);
        dest.writeInt(this.classroomId);
        dest.writeInt(this.type);
        dest.writeString(this.day);
        // weekday is written last, and the Parcel constructor reads it last.
        dest.writeInt(this.weekday);
    }

    protected YQReservation(Parcel in) {
        this.id = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.teacherId = in.readInt();
        this.teacherName = in.readString();
        this.classroomId = in.readInt();
        this.type = in.readInt();
        this.day = in.readString();
        this.weekday = in.readInt();
    }

    public static final Parcelable.Creator<YQReservation> CREATOR = new Parcelable.Creator<YQReservation>() {
        @Override
        public YQReservation createFromParcel(Parcel source) {
            return new YQReservation(source);
        }

        @Override
        public YQReservation[] newArray(int size) {
            return new YQReservation[size];
        }
    };
}
