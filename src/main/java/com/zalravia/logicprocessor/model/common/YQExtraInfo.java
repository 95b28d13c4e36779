/*
 * Pairs a string key with a list of string values and carries the pair between Android components
 * as a Parcelable, writing and reading the key before the list.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YQExtraInfo implements Parcelable {

    private String key;
    private List<String> value;

    public YQExtraInfo() {
    }

    public String getKey() {
        return key;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so the result is never null and
     * additions made to it stay in this object.
     */
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public static final Creator<YQExtraInfo> CREATOR = new Creator<YQExtraInfo>() {
        @Override
        public YQExtraInfo createFromParcel(Parcel in) {
            return new YQExtraInfo(in);
        }

        @Override
        public YQExtraInfo[] newArray(int size) {
            return new YQExtraInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeStringList(value);
    }

    protected YQExtraInfo(Parcel in) {
        key = in.readString();
        // A list written as null comes back as null here, and getValue then substitutes an empty
        // list.
        value = in.createStringArrayList();
    }
}
