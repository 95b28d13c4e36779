/*
 * Holds a discount's current price, description and name. Gson reads the price from
 * "current_price" and desc and name under their own names. The Parcel methods carry the fields as
 * int, string, string in that fixed order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQDiscountInfo implements Parcelable {

    /**
     * Stored as an int, so the price has no fractional part.
     */
    @SerializedName("current_price")
    private int currentPrice;
    private String desc;
    private String name;


    public YQDiscountInfo() {
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPrice);
        dest.writeString(this.desc);
        dest.writeString(this.name);
    }

    protected YQDiscountInfo(Parcel in) {
        this.currentPrice = in.readInt();
        this.desc = in.readString();
        this.name = in.readString();
    }

    public static final Creator<YQDiscountInfo> CREATOR = new Creator<YQDiscountInfo>() {
        @Override
        public YQDiscountInfo createFromParcel(Parcel source) {
            return new YQDiscountInfo(source);
        }

        @Override
        public YQDiscountInfo[] newArray(int size) {
            return new YQDiscountInfo[size];
        }
    };
}
