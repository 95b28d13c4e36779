/*
 * Describes a target audience as lists of segments, courses and province-city entries, filled by
 * Gson and carried as a Parcelable. The getters replace a null list with an empty one and store
 * it. Province names are rebuilt from the province-city entries on every call instead of being
 * kept on their own. getSize and isMultiSize report how many of the lists hold entries and whether
 * any allows more than one choice.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.YQProvinceCity;

import java.util.ArrayList;
import java.util.List;

public class YQTargetInfo implements Parcelable {
    public static final Creator<YQTargetInfo> CREATOR = new Creator<YQTargetInfo>() {
        @Override
        public YQTargetInfo createFromParcel(Parcel source) {
            return new YQTargetInfo(source);
        }

        @Override
        public YQTargetInfo[] newArray(int size) {
            return new YQTargetInfo[size];
        }
    };

    private List<String> courses;

    @SerializedName("province_city")
    private List<YQProvinceCity> provinceCity;

    private List<String> provinces;
    private List<String> segments;

    public YQTargetInfo() {
    }

    /**
     * The four lists must be read in the order writeToParcel writes them. A list written as null
     * comes back null, and the getters later swap it for an empty list.
     */
    protected YQTargetInfo(Parcel in) {
        this.segments = in.createStringArrayList();
        this.courses = in.createStringArrayList();
        this.provinces = in.createStringArrayList();
        this.provinceCity = in.createTypedArrayList(YQProvinceCity.CREATOR);
    }

    public List<String> getCourses() {
        if (courses == null) {
            courses = new ArrayList<>();
        }
        return courses;
    }

    public List<YQProvinceCity> getProvinceCity() {
        if (provinceCity == null) {
            provinceCity = new ArrayList<>();
        }
        return provinceCity;
    }

    /**
     * Each call clears the stored list and refills that same object from provinceCity. Anything
     * given through setProvinces or read from a parcel is therefore replaced, and with no
     * province-city entries the result is empty.
     */
    public List<String> getProvinces() {
        if (provinces == null) {
            provinces = new ArrayList<>();
        }
        provinces.clear();
        if (provinceCity != null && !provinceCity.isEmpty()) {
            for (YQProvinceCity provinceCity : this.provinceCity) {
                provinces.add(provinceCity.getProvince());
            }
        }
        return provinces;
    }

    public List<String> getSegments() {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        return segments;
    }

    /**
     * Counts how many of segments, courses and provinceCity are non-null and non-empty, giving a
     * value from 0 to 3. For example, one segment, no courses and two province-city entries give
     * 2.
     */
    public int getSize() {
        boolean size1 = false;
        boolean size2 = false;
        int size = 0;
        if (segments != null && !segments.isEmpty()) {
            size1 = true;
        }
        if (size1) {
            size++;
        }
        if (courses != null && !courses.isEmpty()) {
            size2 = true;
        }
        if (size2) {
            size++;
        }
        return provinceCity != null && !provinceCity.isEmpty() ? size + 1 : size;
    }

    /**
     * Returns true when segments or courses has more than one entry, or when provinceCity has at
     * least one. One segment, one course and no province-city entries give false.
     */
    public boolean isMultiSize() {
        boolean b;
        boolean isMultiSize;
        if (segments != null && segments.size() > 1) {
            isMultiSize = true;
        } else {
            isMultiSize = false;
        }
        b = isMultiSize || courses != null && courses.size() > 1;
        return b || provinceCity != null && provinceCity.size() > 0;
    }

    public void setCourses(List<String> courses) {
        this.courses = courses;
    }

    public void setProvinceCity(List<YQProvinceCity> provinceCity) {
        this.provinceCity = provinceCity;
    }

    public void setProvinces(List<String> provinces) {
        this.provinces = provinces;
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.segments);
        dest.writeStringList(this.courses);
        dest.writeStringList(this.provinces);
        dest.writeTypedList(this.provinceCity);
    }
}
