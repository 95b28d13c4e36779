/*
 * Holds the details of one group-buy offer. Gson fills it from JSON, using the key in each
 * SerializedName annotation or the field name where there is none, and it travels between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must touch the fields in
 * exactly the same order: four ints, four longs, contacts, the purchase flag, stats, then
 * activityName. If either side is reordered or gains a field alone, every later value is read from
 * the wrong bytes.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.common.YQStats;

/**
 * 开团详情
 */

public class YQGroupInfo implements Parcelable {

    @SerializedName("activity_name")
    private String activityName;

    @SerializedName("end_time")
    private long endTime;

    private int price; // 拼团价格

    private int id; // 拼团ID

    @SerializedName("course_id")
    private int courseId; // 课程id

    @SerializedName("target_num")
    private int targetNum; // 拼团所需人数

    private YQStats stats; // 统计的用户信息

    @SerializedName("time_left")
    private long timeLeft; // 拼团剩余时间

    @SerializedName("show_start_time")
    private long showStartTime;

    @SerializedName("start_time")
    private long startTime;

    private YQContact contacts; // 联系方式

    private boolean isCollageGoBuy; // 是否从拼团过来购买的标志位

    public String getActivityName() {
        return activityName;
    }

    public YQContact getContacts() {
        return contacts;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Lazily replaces a missing stats object, for example when the JSON had no "stats" key, with
     * an empty YQStats and keeps it. Callers never get null, and each later call returns that same
     * instance. A setStats(null) is therefore undone on the next get.
     */
    public YQStats getStats() {
        if (stats == null) {
            stats = new YQStats();
        }
        return stats;
    }

    public int getTargetNum() {
        return targetNum;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public boolean isCollageGoBuy() {
        return isCollageGoBuy;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setCollageGoBuy(boolean collageGoBuy) {
        isCollageGoBuy = collageGoBuy;
    }

    public void setContacts(YQContact contacts) {
        this.contacts = contacts;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStats(YQStats stats) {
        this.stats = stats;
    }

    public void setTargetNum(int targetNum) {
        this.targetNum = targetNum;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public YQGroupInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout; the protected constructor below reads it back in
        // the same sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.courseId);
        dest.writeInt(this.price);
        dest.writeInt(this.targetNum);
        dest.writeLong(this.endTime);
        dest.writeLong(this.timeLeft);
        dest.writeLong(this.showStartTime);
        dest.writeLong(this.startTime);
        // writeParcelable records the object's class name before its data. A null contacts is
        // written as a null marker, so readParcelable gives back null.
        dest.writeParcelable(this.contacts, flags);
        // The boolean is stored as a single byte, 1 or 0, and is read back as true for any
        // non-zero byte.
        dest.writeByte(this.isCollageGoBuy ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stats, flags);
        dest.writeString(this.activityName);
    }

    /**
     * Mirrors writeToParcel step by step. The platform calls it only through CREATOR.
     */
    protected YQGroupInfo(Parcel in) {
        this.id = in.readInt();
        this.courseId = in.readInt();
        this.price = in.readInt();
        this.targetNum = in.readInt();
        this.endTime = in.readLong();
        this.timeLeft = in.readLong();
        this.showStartTime = in.readLong();
        this.startTime = in.readLong();
        // Passes YQContact's class loader so the stored class name can be resolved to its CREATOR
        // when reading.
        this.contacts = in.readParcelable(YQContact.class.getClassLoader());
        this.isCollageGoBuy = in.readByte() != 0;
        this.stats = in.readParcelable(YQStats.class.getClassLoader());
        this.activityName = in.readString();
    }

    /**
     * Android looks this field up by name, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<YQGroupInfo> CREATOR = new Parcelable.Creator<YQGroupInfo>() {
        @Override
        public YQGroupInfo createFromParcel(Parcel source) {
            return new YQGroupInfo(source);
        }

        @Override
        public YQGroupInfo[] newArray(int size) {
            // Returns an array of nulls that the platform fills when unparceling arrays.
            return new YQGroupInfo[size];
        }
    };
}
