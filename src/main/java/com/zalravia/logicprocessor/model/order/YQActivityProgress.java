/*
 * Describes a user's progress in a course group activity tied to an order, filled by Gson from
 * JSON and passed between Android components as a Parcelable. The COLLAGE constants list the
 * values compared with userActivityStatus, and isExitOrRefundCollage groups two of them.
 * writeToParcel and the Parcel constructor must keep the same field order, which starts with id
 * and differs from the declaration order.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQActivityProgress implements Parcelable {
    @SerializedName("course_activity_id")
    private int courseActivityId;

    @SerializedName("course_activity_group_id")
    private int courseActivityGroupId;

    /**
     * Has no SerializedName, so Gson matches the JSON key id by the field name; status below works
     * the same way.
     */
    private int id;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("order_id")
    private int orderId;

    private int status;

    /**
     * Held as a long, so the parcel writes it with writeLong and the read side must use readLong
     * at the same position; initRefundTime is the same.
     */
    @SerializedName("success_time")
    private long successTime;

    @SerializedName("refund_type")
    private int refundType;

    @SerializedName("init_refund_time")
    private long initRefundTime;

    @SerializedName("user_activity_status")
    private int userActivityStatus;

    /**
     * Values that userActivityStatus is compared against in isExitOrRefundCollage; the setters
     * accept any int without checking it against these.
     */
    public static final int IN_COLLAGE = 0;
    public static final int COLLAGE_SUCCESS = 1;
    public static final int COLLAGE_EXIT = 2;
    public static final int COLLAGE_REFUND = 3;
    public static final int COLLAGE_FAIL = 4;

    public YQActivityProgress() {
    }

    public int getCourseActivityGroupId() {
        return courseActivityGroupId;
    }

    public int getCourseActivityId() {
        return courseActivityId;
    }

    public int getId() {
        return id;
    }

    public long getInitRefundTime() {
        return initRefundTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getStatus() {
        return status;
    }

    public long getSuccessTime() {
        return successTime;
    }

    public int getUserActivityStatus() {
        return userActivityStatus;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns true only when userActivityStatus is 2 (COLLAGE_EXIT) or 3 (COLLAGE_REFUND); 0, 1, 4
     * and any other value give false. The separate status field is not consulted.
     */
    public boolean isExitOrRefundCollage() {
        if (userActivityStatus == COLLAGE_EXIT || userActivityStatus == COLLAGE_REFUND) {
            return true;
        }

        return false;
    }

    public void setCourseActivityGroupId(int courseActivityGroupId) {
        this.courseActivityGroupId = courseActivityGroupId;
    }

    public void setCourseActivityId(int courseActivityId) {
        this.courseActivityId = courseActivityId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInitRefundTime(long initRefundTime) {
        this.initRefundTime = initRefundTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccessTime(long successTime) {
        this.successTime = successTime;
    }

    public void setUserActivityStatus(int userActivityStatus) {
        this.userActivityStatus = userActivityStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in a fixed order: id, the two activity ids, userId, orderId, status,
     * successTime, refundType, initRefundTime, then userActivityStatus. A new field has to be
     * added at the same position both here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.courseActivityId);
        dest.writeInt(this.courseActivityGroupId);
        dest.writeInt(this.userId);
        dest.writeInt(this.orderId);
        dest.writeInt(this.status);
        dest.writeLong(this.successTime);
        dest.writeInt(this.refundType);
        dest.writeLong(this.initRefundTime);
        dest.writeInt(this.userActivityStatus);
    }

    /**
     * Protected, so code outside the package and subclasses rebuilds instances through CREATOR.
     */
    protected YQActivityProgress(Parcel in) {
        this.id = in.readInt();
        this.courseActivityId = in.readInt();
        this.courseActivityGroupId = in.readInt();
        this.userId = in.readInt();
        this.orderId = in.readInt();
        this.status = in.readInt();
        this.successTime = in.readLong();
        this.refundType = in.readInt();
        this.initRefundTime = in.readLong();
        this.userActivityStatus = in.readInt();
    }

    public static final Creator<YQActivityProgress> CREATOR = new Creator<YQActivityProgress>() {
        @Override
        public YQActivityProgress createFromParcel(Parcel source) {
            return new YQActivityProgress(source);
        }

        @Override
        public YQActivityProgress[] newArray(int size) {
            return new YQActivityProgress[size];
        }
    };
}
