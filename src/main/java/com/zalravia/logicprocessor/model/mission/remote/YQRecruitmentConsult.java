/*
 * Holds one consultation contact entry that Gson reads from JSON and that can be passed between
 * Android components as a Parcelable. Gson fills the fields through their SerializedName keys, and
 * CREATOR rebuilds the object from what writeToParcel wrote.
 */
package com.zalravia.logicprocessor.model.mission.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

public class YQRecruitmentConsult implements Parcelable {
    @SerializedName("number_value")
    private String numberValue;

    @SerializedName("other_info")
    private YQContact otherInfo;

    @SerializedName("consult_type")
    private int consultType;

    public YQRecruitmentConsult() {

    }

    public int getConsultType() {
        return consultType;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public YQContact getOtherInfo() {
        return otherInfo;
    }

    /**
     * True only when consultType equals 5; any other value, including the default 0, gives false.
     */
    public boolean isWx() {
        return consultType == 5;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public void setNumberValue(String numberValue) {
        this.numberValue = numberValue;
    }

    public void setOtherInfo(YQContact otherInfo) {
        this.otherInfo = otherInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor: string, then
     * parcelable, then int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.numberValue);
        dest.writeParcelable(this.otherInfo, flags);
        dest.writeInt(this.consultType);
    }

    public YQRecruitmentConsult(Parcel in) {
        this.numberValue = in.readString();
        // Reads with YQContact's class loader so the nested object can be recreated; a null
        // otherInfo written above reads back as null.
        this.otherInfo = in.readParcelable(YQContact.class.getClassLoader());
        this.consultType = in.readInt();
    }

    public static final Creator<YQRecruitmentConsult> CREATOR = new Creator<YQRecruitmentConsult>() {
        @Override
        public YQRecruitmentConsult createFromParcel(Parcel source) {
            return new YQRecruitmentConsult(source);
        }

        @Override
        public YQRecruitmentConsult[] newArray(int size) {
            return new YQRecruitmentConsult[size];
        }
    };
}
