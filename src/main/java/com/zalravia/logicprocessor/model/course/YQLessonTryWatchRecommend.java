/*
 * Holds an object type and an object id as two strings and carries them as a Parcelable. The only
 * constructor is protected and takes a Parcel, so code outside the package and subclasses gets
 * instances through CREATOR.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class YQLessonTryWatchRecommend implements Parcelable {
    private String object_type;
    private String object_id;

    public String getObject_id() {
        return this.object_id;
    }

    public String getObject_type() {
        return this.object_type;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns null for it, so a field that is
        // null is still null after the round trip. The read order in the constructor must match
        // this write order.
        dest.writeString(this.object_type);
        dest.writeString(this.object_id);
    }

    protected YQLessonTryWatchRecommend(Parcel in) {
        this.object_type = in.readString();
        this.object_id = in.readString();
    }

    /**
     * Android reads this public static field by name when it unparcels, and it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<YQLessonTryWatchRecommend> CREATOR = new Parcelable.Creator<YQLessonTryWatchRecommend>() {
        @Override
        public YQLessonTryWatchRecommend createFromParcel(Parcel source) {
            return new YQLessonTryWatchRecommend(source);
        }

        @Override
        public YQLessonTryWatchRecommend[] newArray(int size) {
            return new YQLessonTryWatchRecommend[size];
        }
    };
}
