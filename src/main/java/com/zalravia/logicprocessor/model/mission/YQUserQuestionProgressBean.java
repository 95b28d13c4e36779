/*
 * Records one level's question progress for a user, with its level id, a status, and update and
 * create times, read from JSON by Gson and passed between Android components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQUserQuestionProgressBean implements Parcelable {
    /**
     * Real Level ID.
     */
    @SerializedName("real_level_id")
    private String realLevelId;

    /**
     * Status has no SerializedName, so its JSON key is the field name; nothing in this class
     * interprets its values.
     */
    private int status;

    /**
     * The update time is a String while the create time is an int, and each is parcelled with the
     * matching write and read call.
     */
    @SerializedName("update_time")
    private String updateTime;

    @SerializedName("create_time")
    private int createTime;

    public int getCreateTime() {
        return createTime;
    }

    public String getRealLevelId() {
        return realLevelId;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setRealLevelId(String realLevelId) {
        this.realLevelId = realLevelId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order matches the Parcel constructor below; both sides must change together
        // when a field is added.
        dest.writeString(this.realLevelId);
        dest.writeInt(this.status);
        dest.writeString(this.updateTime);
        dest.writeInt(this.createTime);
    }

    public YQUserQuestionProgressBean() {
    }

    protected YQUserQuestionProgressBean(Parcel in) {
        this.realLevelId = in.readString();
        this.status = in.readInt();
        this.updateTime = in.readString();
        this.createTime = in.readInt();
    }

    public static final Parcelable.Creator<YQUserQuestionProgressBean> CREATOR = new Parcelable.Creator<YQUserQuestionProgressBean>() {
        @Override
        public YQUserQuestionProgressBean createFromParcel(Parcel source) {
            return new YQUserQuestionProgressBean(source);
        }

        @Override
        public YQUserQuestionProgressBean[] newArray(int size) {
            return new YQUserQuestionProgressBean[size];
        }
    };
}
