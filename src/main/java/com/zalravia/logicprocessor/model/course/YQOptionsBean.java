/*
 * Holds one selectable option (a key, a display value and a default flag that Gson reads from
 * "is_default") and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order: key, value, then the flag as one byte.
 * CREATOR rebuilds instances only through that constructor.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Options of the agreement exam chooser.
 */
public class YQOptionsBean implements Parcelable {
    private String key;
    private String value;
    @SerializedName("is_default")
    private boolean isDefault;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public YQOptionsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    protected YQOptionsBean(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        // Any nonzero byte reads as true. Reordering these reads against writeToParcel would shift
        // every later value into the wrong field.
        this.isDefault = in.readByte() != 0;
    }

    public static final Parcelable.Creator<YQOptionsBean> CREATOR = new Parcelable.Creator<YQOptionsBean>() {
        @Override
        public YQOptionsBean createFromParcel(Parcel source) {
            return new YQOptionsBean(source);
        }

        @Override
        public YQOptionsBean[] newArray(int size) {
            return new YQOptionsBean[size];
        }
    };
}
