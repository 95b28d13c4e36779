/*
 * A key/value pair of strings that can travel in a Parcel. The parcel constructor and
 * writeToParcel must handle the fields in the same order, key then value. CREATOR is how Android
 * rebuilds instances from a parcel.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of an order's custom catalogue: the asked item and the answer given.
 */
public class YQCateLogs implements Parcelable {
    private String key;
    private String value;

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

    public YQCateLogs() {
    }

    /**
     * Reads key before value, mirroring writeToParcel; swapping either side would exchange the two
     * strings.
     */
    protected YQCateLogs(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<YQCateLogs> CREATOR = new Creator<YQCateLogs>() {
        @Override
        public YQCateLogs createFromParcel(Parcel source) {
            return new YQCateLogs(source);
        }

        @Override
        public YQCateLogs[] newArray(int size) {
            return new YQCateLogs[size];
        }
    };
}
