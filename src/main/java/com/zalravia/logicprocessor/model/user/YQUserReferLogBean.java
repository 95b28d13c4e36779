/*
 * Holds one refer log entry, a phone value and an update time, filled by Gson from JSON and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, the long first and then the string.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQUserReferLogBean implements Parcelable {
    @SerializedName("update_time")
    private long updateTime;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.updateTime);
        dest.writeString(this.phone);
    }

    public YQUserReferLogBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping these reads would misread
     * the parcel data.
     */
    protected YQUserReferLogBean(Parcel in) {
        this.updateTime = in.readLong();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<YQUserReferLogBean> CREATOR = new Parcelable.Creator<YQUserReferLogBean>() {
        @Override
        public YQUserReferLogBean createFromParcel(Parcel source) {
            return new YQUserReferLogBean(source);
        }

        @Override
        public YQUserReferLogBean[] newArray(int size) {
            return new YQUserReferLogBean[size];
        }
    };
}
