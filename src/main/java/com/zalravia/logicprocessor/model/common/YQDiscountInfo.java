/*
 * Holds one discount record that Gson fills from JSON (snake_case keys for the times and current
 * price) and that Android passes between components as a Parcelable. Times and prices are plain
 * ints, and getRMBPrice turns an integer amount into a one-decimal double. writeToParcel and the
 * Parcel constructor handle the six fields in the same order, which lets CREATOR rebuild an equal
 * object.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class YQDiscountInfo implements Parcelable {

    @SerializedName(value = "start_time")
    private int startTime;
    @SerializedName(value = "end_time")
    private int endTime;

    @SerializedName(value = "current_price")
    private int currentPrice;

    private String desc;
    private String name;
    private double discount;

    public YQDiscountInfo() {
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public String getDesc() {
        return desc;
    }

    public double getDiscount() {
        return discount;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the argument rather than currentPrice and divides it by 100 through divide; for example
     * 1999 gives 19.99, which rounds half-up at one decimal to 20.0.
     */
    public double getRMBPrice(int price) {
        return divide(price, 100);
    }

    public int getStartTime() {
        return startTime;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    //事商的除法运算
    private double divide(int dividend, int divisor) {
        // A zero divisor returns 0.0 instead of letting BigDecimal throw ArithmeticException; with
        // the fixed divisor of 100 from getRMBPrice this branch is not reached.
        if (divisor == 0) {
            return 0.00;
        } else {
            BigDecimal bDividend = new BigDecimal(Integer.toString(dividend));
            BigDecimal bDivisor = new BigDecimal(Integer.toString(divisor));
            // Scale 1 with HALF_UP rounds the tenths up when the hundredths digit is 5 or more, so
            // 1250 gives 12.5 and 1255 gives 12.6.
            return bDividend.divide(bDivisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    public static final Creator<YQDiscountInfo> CREATOR = new Creator<YQDiscountInfo>() {
        @Override
        public YQDiscountInfo createFromParcel(Parcel in) {
            return new YQDiscountInfo(in);
        }

        @Override
        public YQDiscountInfo[] newArray(int size) {
            return new YQDiscountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // These writes must match the reads in the Parcel constructor one for one; changing the
        // order or the field set on only one side misreads every later field.
        parcel.writeInt(startTime);
        parcel.writeInt(endTime);
        parcel.writeInt(currentPrice);
        parcel.writeString(desc);
        parcel.writeString(name);
        parcel.writeDouble(discount);
    }

    protected YQDiscountInfo(Parcel in) {
        startTime = in.readInt();
        endTime = in.readInt();
        currentPrice = in.readInt();
        desc = in.readString();
        name = in.readString();
        discount = in.readDouble();
    }

}
