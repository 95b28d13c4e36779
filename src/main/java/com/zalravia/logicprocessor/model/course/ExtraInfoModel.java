/*
 * Holds a course order's extra details as Gson reads them and turns the refund code into two
 * checks, isRefundSuccess and isRefunding. It implements Parcelable and writes and reads its four
 * fields in the same order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Order details kept with a course's progress: the agreement number, the attachment flag and the refund state (1 refunded, 2 refund in progress).
 */
public class ExtraInfoModel implements Parcelable {
    /**
     * Keeps the raw key as the field name, so Gson maps protocol_number by name.
     */
    private String protocol_number;
    @SerializedName("has_attachment")
    private boolean hasAttachment;
    @SerializedName("refund_status")
    private int refundStatus;
    @SerializedName("refund_delay_status")
    private int refundDelayStatus;

    public String getProtocol_number() {
        return protocol_number;
    }

    public void setProtocol_number(String protocol_number) {
        this.protocol_number = protocol_number;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getRefundDelayStatus() {
        return refundDelayStatus;
    }

    public void setRefundDelayStatus(int refundDelayStatus) {
        this.refundDelayStatus = refundDelayStatus;
    }

    /**
     * Only 1 counts here. A code of 0 from a missing key, or any code other than 1 or 2, makes
     * both refund checks false.
     */
    public boolean isRefundSuccess() {
        return refundStatus == 1;
    }

    public boolean isRefunding() {
        return refundStatus == 2;
    }

    public ExtraInfoModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the string, the flag byte, then two
     * ints.
     */
    protected ExtraInfoModel(Parcel in) {
        this.protocol_number = in.readString();
        // The boolean travels as a single byte, 1 or 0, and any non-zero byte reads back as true.
        this.hasAttachment = in.readByte() != 0;
        this.refundStatus = in.readInt();
        this.refundDelayStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.protocol_number);
        dest.writeByte(this.hasAttachment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.refundStatus);
        dest.writeInt(this.refundDelayStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ExtraInfoModel> CREATOR = new Creator<ExtraInfoModel>() {
        @Override
        public ExtraInfoModel createFromParcel(Parcel source) {
            return new ExtraInfoModel(source);
        }

        @Override
        public ExtraInfoModel[] newArray(int size) {
            return new ExtraInfoModel[size];
        }
    };
}
