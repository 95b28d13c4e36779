/*
 * Holds the public address returned by the remote IP endpoint, filled by Gson from remote_addr,
 * and can be passed between Android components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQIpModel implements Parcelable {

    @SerializedName("remote_addr")
    private String remoteAddr;

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public YQIpModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteAddr);
    }

    /**
     * Reads the single string that writeToParcel writes; both must keep the same order if fields
     * are added.
     */
    protected YQIpModel(Parcel in) {
        remoteAddr = in.readString();
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<YQIpModel> CREATOR = new Parcelable.Creator<YQIpModel>() {
        @Override
        public YQIpModel createFromParcel(Parcel source) {
            return new YQIpModel(source);
        }

        @Override
        public YQIpModel[] newArray(int size) {
            return new YQIpModel[size];
        }
    };
}
