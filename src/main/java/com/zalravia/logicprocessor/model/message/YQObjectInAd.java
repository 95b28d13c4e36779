/*
 * Carries the object_id and object_type pair an ad points at; Gson decodes it, and it travels
 * nested inside YQAd's parcel. writeToParcel and the Parcel constructor handle the two strings in
 * the same order, and either string may be null. YQAd.getObject hands out an empty instance when
 * none was received.
 */
package com.zalravia.logicprocessor.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQObjectInAd implements Parcelable {
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("object_type")
    private String objectType;

    public String getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads the id first and the type second, so these writes
        // must stay in this order.
        dest.writeString(this.objectId);
        dest.writeString(this.objectType);
    }

    public YQObjectInAd() {
    }

    protected YQObjectInAd(Parcel in) {
        this.objectId = in.readString();
        this.objectType = in.readString();
    }

    public static final Parcelable.Creator<YQObjectInAd> CREATOR = new Parcelable.Creator<YQObjectInAd>() {
        @Override
        public YQObjectInAd createFromParcel(Parcel source) {
            return new YQObjectInAd(source);
        }

        @Override
        public YQObjectInAd[] newArray(int size) {
            return new YQObjectInAd[size];
        }
    };
}
