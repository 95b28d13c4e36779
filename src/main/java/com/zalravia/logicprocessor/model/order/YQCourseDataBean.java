/*
 * Carries the form and refund window data attached to a course order. Gson fills it from JSON
 * keys, and it passes between Android components as a Parcelable whose four int fields are written
 * and read in the same order.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQCourseDataBean implements Parcelable {
    private int id;

    @SerializedName("form_collect_id")
    private int formCollectId;

    /**
     * The refund start and end are held as int rather than long, so the JSON values must fit in an
     * int; a larger number makes Gson fail to parse the object.
     */
    @SerializedName("refund_start_time")
    private int refundStartTime;

    @SerializedName("refund_end_time")
    private int refundEndTime;

    public YQCourseDataBean() {

    }

    public int getFormCollectId() {
        return formCollectId;
    }

    public int getId() {
        return id;
    }

    public int getRefundEndTime() {
        return refundEndTime;
    }

    public int getRefundStartTime() {
        return refundStartTime;
    }

    public void setFormCollectId(int formCollectId) {
        this.formCollectId = formCollectId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRefundEndTime(int refundEndTime) {
        this.refundEndTime = refundEndTime;
    }

    public void setRefundStartTime(int refundStartTime) {
        this.refundStartTime = refundStartTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, formCollectId, refundStartTime, refundEndTime, and the Parcel constructor
     * reads in that order. Because all four are ints, swapping two writes would silently swap
     * those fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.formCollectId);
        dest.writeInt(this.refundStartTime);
        dest.writeInt(this.refundEndTime);
    }

    protected YQCourseDataBean(Parcel in) {
        this.id = in.readInt();
        this.formCollectId = in.readInt();
        this.refundStartTime = in.readInt();
        this.refundEndTime = in.readInt();
    }

    public static final Creator<YQCourseDataBean> CREATOR = new Creator<YQCourseDataBean>() {
        @Override
        public YQCourseDataBean createFromParcel(Parcel source) {
            return new YQCourseDataBean(source);
        }

        @Override
        public YQCourseDataBean[] newArray(int size) {
            return new YQCourseDataBean[size];
        }
    };
}
