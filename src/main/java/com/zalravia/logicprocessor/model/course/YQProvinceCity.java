/*
 * Pairs a province name with its list of city names and carries them across a Parcel.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YQProvinceCity implements Parcelable {

    private String province;
    private List<String> city;

    /**
     * A null list is replaced by a stored empty list, so callers can add to the returned list
     * directly.
     */
    public List<String> getCity() {
        if (city == null) {
            city = new ArrayList<>();
        }
        return city;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(List<String> city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public YQProvinceCity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.province);
        dest.writeStringList(this.city);
    }

    protected YQProvinceCity(Parcel in) {
        this.province = in.readString();
        this.city = in.createStringArrayList();
    }

    public static final Creator<YQProvinceCity> CREATOR = new Creator<YQProvinceCity>() {
        public YQProvinceCity createFromParcel(Parcel source) {
            return new YQProvinceCity(source);
        }

        public YQProvinceCity[] newArray(int size) {
            return new YQProvinceCity[size];
        }
    };
}
