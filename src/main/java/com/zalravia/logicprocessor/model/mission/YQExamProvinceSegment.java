/*
 * Carries one count value for a province or segment of an exam, parsed from JSON with
 * province_segment and count_value mapped through SerializedName. The dimension string decides how
 * provinceSegment is read, and isProvince tests it. The four fields are copied to and from a
 * Parcel in the same order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class YQExamProvinceSegment implements Parcelable {

    @SerializedName("province_segment")
    private String provinceSegment;

    @SerializedName("count_value")
    private int countValue;

    private String dimension;

    private String exam;

    public YQExamProvinceSegment() {
    }

    public int getCountValue() {
        return countValue;
    }

    public String getDimension() {
        return dimension;
    }

    public String getExam() {
        return exam;
    }

    public String getProvinceSegment() {
        return provinceSegment;
    }

    /**
     * TextUtils.equals accepts null, so a null dimension yields false rather than an exception.
     * The match is exact and case-sensitive, so only "province" returns true.
     */
    public boolean isProvince() {
        return TextUtils.equals(dimension, "province");
    }

    public void setCountValue(int countValue) {
        this.countValue = countValue;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setProvinceSegment(String provinceSegment) {
        this.provinceSegment = provinceSegment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string, int, string, string sequence must match the reads in the constructor,
        // because the Parcel is read by position.
        dest.writeString(this.provinceSegment);
        dest.writeInt(this.countValue);
        dest.writeString(this.dimension);
        dest.writeString(this.exam);
    }

    protected YQExamProvinceSegment(Parcel in) {
        this.provinceSegment = in.readString();
        this.countValue = in.readInt();
        this.dimension = in.readString();
        this.exam = in.readString();
    }

    public static final Creator<YQExamProvinceSegment> CREATOR = new Creator<YQExamProvinceSegment>() {
        @Override
        public YQExamProvinceSegment createFromParcel(Parcel source) {
            return new YQExamProvinceSegment(source);
        }

        @Override
        public YQExamProvinceSegment[] newArray(int size) {
            return new YQExamProvinceSegment[size];
        }
    };
}
