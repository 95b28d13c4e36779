/*
 * Carries a name, an identity card number (JSON "id_card") and a phone number, which Gson fills
 * from a reply and Parcelable moves between screens. The Parcel constructor reads the three
 * strings in the same order writeToParcel writes them, and CREATOR builds instances only through
 * that constructor.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Personal data filled into a course agreement; passed between the agreement screens.
 */
public class YQProtocolData implements Parcelable {
    private String name;
    @SerializedName("id_card")
    private String idCard;
    private String phone;

    public YQProtocolData() {
    }

    /**
     * A string that was null when written comes back null, since Parcel.writeString and readString
     * carry null through.
     */
    protected YQProtocolData(Parcel in) {
        name = in.readString();
        idCard = in.readString();
        phone = in.readString();
    }

    public static final Creator<YQProtocolData> CREATOR = new Creator<YQProtocolData>() {
        @Override
        public YQProtocolData createFromParcel(Parcel in) {
            return new YQProtocolData(in);
        }

        @Override
        public YQProtocolData[] newArray(int size) {
            return new YQProtocolData[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: name, idCard, phone.
        dest.writeString(name);
        dest.writeString(idCard);
        dest.writeString(phone);
    }
}
