/*
 * Empty advert model that still meets Parcelable, so it can travel in a Bundle or Intent with the
 * material holding it. With no fields, nothing is written, and unparcelling builds a fresh empty
 * instance.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advert attached to a learn-card material.
 */
public class YQMaterialAd implements Parcelable {
    public YQMaterialAd() {
    }

    protected YQMaterialAd(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQMaterialAd> CREATOR = new Creator<YQMaterialAd>() {
        @Override
        public YQMaterialAd createFromParcel(Parcel source) {
            return new YQMaterialAd(source);
        }

        @Override
        public YQMaterialAd[] newArray(int size) {
            return new YQMaterialAd[size];
        }
    };
}
