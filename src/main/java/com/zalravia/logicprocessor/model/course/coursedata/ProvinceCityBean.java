/*
 * Holds one province name with its list of city names, filled through setters or rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the two fields in the same
 * order, province then cities, because a Parcel is read back strictly in sequence.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProvinceCityBean implements Parcelable {
    private String province;
    private List<String> city;

    public List<String> getCity() {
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

    public ProvinceCityBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.province);
        // A null city list is written as a marker and comes back as null, not as an empty list,
        // through createStringArrayList in the Parcel constructor.
        dest.writeStringList(this.city);
    }

    protected ProvinceCityBean(Parcel in) {
        this.province = in.readString();
        this.city = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ProvinceCityBean> CREATOR = new Parcelable.Creator<ProvinceCityBean>() {
        @Override
        public ProvinceCityBean createFromParcel(Parcel source) {
            return new ProvinceCityBean(source);
        }

        @Override
        public ProvinceCityBean[] newArray(int size) {
            return new ProvinceCityBean[size];
        }
    };
}
