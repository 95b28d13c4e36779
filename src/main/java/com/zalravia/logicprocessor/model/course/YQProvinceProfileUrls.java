/*
 * Holds a provinces string with a list of background URLs, read from JSON key bg_url, and passes
 * them through a Parcel.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQProvinceProfileUrls implements Parcelable {

    private String provinces;
    @SerializedName("bg_url")
    private List<String> bgUrl;

    /**
     * Reads provinces and then bgUrl, which must stay in step with writeToParcel.
     */
    protected YQProvinceProfileUrls(Parcel in) {
        provinces = in.readString();
        bgUrl = in.createStringArrayList();
    }

    public static final Creator<YQProvinceProfileUrls> CREATOR = new Creator<YQProvinceProfileUrls>() {
        @Override
        public YQProvinceProfileUrls createFromParcel(Parcel in) {
            return new YQProvinceProfileUrls(in);
        }

        @Override
        public YQProvinceProfileUrls[] newArray(int size) {
            return new YQProvinceProfileUrls[size];
        }
    };

    /**
     * Returns the field as it is, so the result can be null when it was never set.
     */
    public List<String> getBgUrl() {
        return bgUrl;
    }

    public String getProvinces() {
        return provinces;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinces);
        dest.writeStringList(bgUrl);
    }
}
