/*
 * Holds the shipping details of one order so they can be read from JSON by Gson and passed between
 * Android components as a Parcelable. Three snake_case JSON keys map onto fields through
 * @SerializedName, and the other fields map by their own names. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 物流信息
 */
public class Express implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<Express> CREATOR = new Creator<Express>() {
        public Express createFromParcel(Parcel in) {
            return new Express(in);
        }

        public Express[] newArray(int size) {
            return new Express[size];
        }
    };
    private String address;

    private String city;

    private String company;

    @SerializedName("express_city")
    private String expressCity;

    @SerializedName("express_province")
    private String expressProvince;

    @SerializedName("express_section")
    private String expressSection;
    /**
     * Read from JSON as a number into a long and parceled with writeLong/readLong, unlike the
     * string fields.
     */
    private long mobile;

    private String number;

    private String recipient;

    @SerializedName("send_time")
    private String sendTime;

    /**
     * Starts as an empty object whose strings are null and whose mobile is 0.
     */
    public Express() {
    }

    /**
     * Reads recipient, mobile, city, address, send time, company and number, then province, city
     * and section. This sequence must match writeToParcel exactly, or values shift into the wrong
     * fields.
     */
    protected Express(Parcel in) {
        recipient = in.readString();
        mobile = in.readLong();
        city = in.readString();
        address = in.readString();
        sendTime = in.readString();
        company = in.readString();
        number = in.readString();
        expressProvince = in.readString();
        expressCity = in.readString();
        expressSection = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getExpressCity() {
        return expressCity;
    }

    public String getExpressProvince() {
        return expressProvince;
    }

    public String getExpressSection() {
        return expressSection;
    }

    public long getMobile() {
        return mobile;
    }

    public String getNumber() {
        return number;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setExpressCity(String expressCity) {
        this.expressCity = expressCity;
    }

    public void setExpressProvince(String expressProvince) {
        this.expressProvince = expressProvince;
    }

    public void setExpressSection(String expressSection) {
        this.expressSection = expressSection;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the parcel constructor; a new field must be added
        // at the same position in both.
        dest.writeString(recipient);
        dest.writeLong(mobile);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(sendTime);
        dest.writeString(company);
        dest.writeString(number);
        dest.writeString(expressProvince);
        dest.writeString(expressCity);
        dest.writeString(expressSection);
    }
}
