/*
 * Carries a link and a photo URL that Gson fills from the link and photo_url keys and that Android
 * passes between components as a Parcelable; the Parcel constructor reads the two strings in the
 * same order writeToParcel writes them, and either string may be null.
 */
package com.zalravia.logicprocessor.model.activitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQAdsInObjectInActivity implements Parcelable {
    private String link;
    @SerializedName("photo_url")
    private String photoUrl;

    /**
     * This no-argument constructor leaves both fields null until they are set.
     */
    public YQAdsInObjectInActivity() {
    }

    protected YQAdsInObjectInActivity(Parcel in) {
        link = in.readString();
        photoUrl = in.readString();
    }

    public static final Creator<YQAdsInObjectInActivity> CREATOR = new Creator<YQAdsInObjectInActivity>() {
        @Override
        public YQAdsInObjectInActivity createFromParcel(Parcel in) {
            return new YQAdsInObjectInActivity(in);
        }

        @Override
        public YQAdsInObjectInActivity[] newArray(int size) {
            return new YQAdsInObjectInActivity[size];
        }
    };

    public String getLink() {
        return link;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(photoUrl);
    }
}
