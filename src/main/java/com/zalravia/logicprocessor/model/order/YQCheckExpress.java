/*
 * Holds one tracking entry of a shipment, made of a description text and a time string, and can be
 * passed as a Parcelable; YQOrderCheckExpress parses the time to sort these entries.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class YQCheckExpress implements Parcelable {
    private String context;

    /**
     * Kept as text here; it is parsed only when YQOrderCheckExpress sorts its list.
     */
    private String time;

    public YQCheckExpress() {

    }

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public YQCheckExpress(String context, String time) {
        this.context = context;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes context and then time; the Parcel constructor reads them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        dest.writeString(this.time);
    }

    protected YQCheckExpress(Parcel in) {
        this.context = in.readString();
        this.time = in.readString();
    }

    public static final Creator<YQCheckExpress> CREATOR = new Creator<YQCheckExpress>() {
        @Override
        public YQCheckExpress createFromParcel(Parcel source) {
            return new YQCheckExpress(source);
        }

        @Override
        public YQCheckExpress[] newArray(int size) {
            return new YQCheckExpress[size];
        }
    };
}
