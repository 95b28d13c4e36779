/*
 * Represents an order that carries shipping data. Gson reads it from JSON, and it passes between
 * components as a Parcelable nesting ExtraInfoInExpress, a list of Reward and an Express. The
 * getters for express, extraInfo and rewards create and store an empty value when none is present,
 * so they never return null. Display helpers turn codes into labels and join the rewards and
 * target info into single strings.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 含有物流信息的订单
 */
public class ExpressInfo implements Parcelable {
    /**
     * Compared against delivered, not status, in getStatusString.
     */
    public static final int DELIVERED = 1;
    public static final Creator<ExpressInfo> CREATOR = new Creator<ExpressInfo>() {
        public ExpressInfo createFromParcel(Parcel in) {
            return new ExpressInfo(in);
        }

        public ExpressInfo[] newArray(int size) {
            return new ExpressInfo[size];
        }
    };
    /**
     * Object type codes 1 to 4, each paired with the label getObjectTypeString returns for it.
     */
    private static final int OBJECT_TYPE_COMMODITY = 4;
    private static final String OBJECT_TYPE_COMMODITY_STRING = "实物";
    private static final int OBJECT_TYPE_COURSE = 1;
    private static final String OBJECT_TYPE_COURSE_STRING = "课程";
    private static final int OBJECT_TYPE_LESSON = 2;
    private static final String OBJECT_TYPE_LESSON_STRING = "课件";
    private static final int OBJECT_TYPE_VIP = 3;
    private static final String OBJECT_TYPE_VIP_STRING = "特权";
    private int id;

    @SerializedName("object_type")
    private int objectType;

    @SerializedName("object_id")
    private int objectId;
    private int status;
    @SerializedName("create_time")
    private int createTime;

    private String subject;

    @SerializedName("extra_info")
    private ExtraInfoInExpress extraInfo;

    @SerializedName("pay_time")
    private int payTime;

    private int delivered;

    private List<Reward> rewards;

    private Express express;

    public ExpressInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; any change to one must be mirrored in the
     * other.
     */
    protected ExpressInfo(Parcel in) {
        id = in.readInt();
        objectType = in.readInt();
        objectId = in.readInt();
        status = in.readInt();
        createTime = in.readInt();
        subject = in.readString();
        // The class loader lets the nested Parcelable's CREATOR be found while unparceling.
        extraInfo = in.readParcelable(ExtraInfoInExpress.class.getClassLoader());
        payTime = in.readInt();
        delivered = in.readInt();
        // Rebuilds the list with Reward's CREATOR, matching writeTypedList.
        rewards = in.createTypedArrayList(Reward.CREATOR);
        express = in.readParcelable(Express.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getDelivered() {
        return delivered;
    }

    public Express getExpress() {
        // Created on first access so callers can fill it in; the new object stays in the field and
        // is parceled later.
        if (express == null) {
            express = new Express();
        }
        return express;
    }

    public ExtraInfoInExpress getExtraInfo() {
        if (extraInfo == null) {
            extraInfo = new ExtraInfoInExpress();
        }
        return extraInfo;
    }

    public int getId() {
        return id;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public String getObjectTypeString() {
        // Codes outside 1 to 4, including the default 0, return null.
        switch (objectType) {
            case OBJECT_TYPE_COURSE:
                return OBJECT_TYPE_COURSE_STRING;
            case OBJECT_TYPE_COMMODITY:
                return OBJECT_TYPE_COMMODITY_STRING;
            case OBJECT_TYPE_LESSON:
                return OBJECT_TYPE_LESSON_STRING;
            case OBJECT_TYPE_VIP:
                return OBJECT_TYPE_VIP_STRING;
            default:
                return null;
        }
    }

    public int getPayTime() {
        return payTime;
    }

    public List<Reward> getRewards() {
        if (rewards == null) {
            // The created list is stored, so items the caller adds remain part of this order.
            rewards = new ArrayList<>();
        }
        return rewards;
    }

    public String getRewardsDesc() {
        // Returns null rather than an empty string when there are no rewards.
        if (rewards == null || rewards.isEmpty()) {
            return null;
        }
        // The capacity is only an initial size hint; the builder grows as needed.
        StringBuilder builder = new StringBuilder(rewards.size());
        for (Reward reward : rewards) {
            // Each description is followed by a full-width comma; for example, rewards "A" and "B"
            // build "A，B，".
            builder.append(reward.getDesc()).append("，");
        }
        // Drops the final comma, leaving "A，B"; the list is non-empty here, so the builder holds
        // at least that one comma.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        // Only the value 1 counts as delivered; 0 and every other value read as not shipped.
        return delivered == DELIVERED
                ? "已发货"
                : "未发货";
    }

    public String getSubject() {
        return subject;
    }

    public String getTargetInfoString() {
        // getExtraInfo never returns null and creates an empty extra-info object if needed.
        TargetInfoInProgress info = getExtraInfo().getTargetInfo();
        StringBuilder builder = new StringBuilder();
        // Non-empty parts join in the order segment, course, province, and each of the first two
        // is followed by a space. With segment "S", no course and province "P", the result is "S
        // P".
        if (!TextUtils.isEmpty(info.getSegment())) {
            builder.append(info.getSegment()).append(" ");
        }
        if (!TextUtils.isEmpty(info.getCourse())) {
            builder.append(info.getCourse()).append(" ");
        }
        if (!TextUtils.isEmpty(info.getProvince())) {
            builder.append(info.getProvince());
        }

        return builder.toString();
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public void setExpress(Express express) {
        this.express = express;
    }

    public void setExtraInfo(ExtraInfoInExpress extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(objectType);
        dest.writeInt(objectId);
        dest.writeInt(status);
        dest.writeInt(createTime);
        dest.writeString(subject);
        // Writes the fields themselves, not the lazy getters, so a value that was never accessed
        // goes out as null and comes back as null.
        dest.writeParcelable(extraInfo, flags);
        dest.writeInt(payTime);
        dest.writeInt(delivered);
        dest.writeTypedList(rewards);
        dest.writeParcelable(express, flags);
    }
}
