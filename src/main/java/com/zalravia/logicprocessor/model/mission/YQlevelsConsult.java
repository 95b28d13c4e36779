/*
 * Holds the strings used to reach a QQ group from the client: a number value, separate launch
 * keywords for iOS and Android, and a validation keyword. Gson fills the fields from the annotated
 * JSON keys, and the object is passed between Android components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQlevelsConsult implements Parcelable {

    /**
     * qq_number_value
     */
    @SerializedName("qq_number_value")
    private String qqNumberValueKey;

    /**
     * iOS客户端调起QQ群组关键词
     */
    @SerializedName("qq_key_ios")
    private String qqKeyIos;

    /**
     * 安卓客户端调起QQ群组关键词
     */
    @SerializedName("qq_key_android")
    private String qqKeyAndroid;

    /**
     * 验证关键词
     */
    @SerializedName("qq_key_validate")
    private String qqKeyValidate;

    public String getQqKeyAndroid() {
        return qqKeyAndroid;
    }

    public String getQqKeyIos() {
        return qqKeyIos;
    }

    public String getQqKeyValidate() {
        return qqKeyValidate;
    }

    public String getQqNumberValueKey() {
        return qqNumberValueKey;
    }

    public void setQqKeyAndroid(String qqKeyAndroid) {
        this.qqKeyAndroid = qqKeyAndroid;
    }

    public void setQqKeyIos(String qqKeyIos) {
        this.qqKeyIos = qqKeyIos;
    }

    public void setQqKeyValidate(String qqKeyValidate) {
        this.qqKeyValidate = qqKeyValidate;
    }

    public void setQqNumberValueKey(String qqNumberValueKey) {
        this.qqNumberValueKey = qqNumberValueKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four values are strings written in declaration order, and the Parcel constructor
        // reads them back in that same order; a null value is written and read back as null.
        dest.writeString(this.qqNumberValueKey);
        dest.writeString(this.qqKeyIos);
        dest.writeString(this.qqKeyAndroid);
        dest.writeString(this.qqKeyValidate);
    }

    public YQlevelsConsult() {
    }

    protected YQlevelsConsult(Parcel in) {
        this.qqNumberValueKey = in.readString();
        this.qqKeyIos = in.readString();
        this.qqKeyAndroid = in.readString();
        this.qqKeyValidate = in.readString();
    }

    public static final Parcelable.Creator<YQlevelsConsult> CREATOR = new Parcelable.Creator<YQlevelsConsult>() {
        @Override
        public YQlevelsConsult createFromParcel(Parcel source) {
            return new YQlevelsConsult(source);
        }

        @Override
        public YQlevelsConsult[] newArray(int size) {
            return new YQlevelsConsult[size];
        }
    };
}
