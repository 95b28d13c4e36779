/*
 * Carries one style property as a pair of texts, name and value, that can pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR rebuilds instances from a Parcel.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A CSS-like style property of a library article element.
 */
public class YQStyleProperties implements Parcelable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public YQStyleProperties() {
    }

    /**
     * Reads name then value, the order writeToParcel writes them; changing the order on one side
     * alone mixes up the two strings.
     */
    protected YQStyleProperties(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQStyleProperties> CREATOR = new Creator<YQStyleProperties>() {
        @Override
        public YQStyleProperties createFromParcel(Parcel source) {
            return new YQStyleProperties(source);
        }

        @Override
        public YQStyleProperties[] newArray(int size) {
            // The new array holds only nulls.
            return new YQStyleProperties[size];
        }
    };
}
