/*
 * Parcelable model for one reward entry, filled by Gson from JSON and passed between Android
 * components via Parcel; it carries an int id and four string fields. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: id, type, desc, link, targetCourse.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQReward implements Parcelable {

    private int id;
    private String type;
    private String desc;
    private String link;
    /**
     * Gson reads this field from the JSON key target_course; the other fields bind under their own
     * names.
     */
    @SerializedName("target_course")
    private String targetCourse;

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getTargetCourse() {
        return targetCourse;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTargetCourse(String targetCourse) {
        this.targetCourse = targetCourse;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in YQReward(Parcel); adding, removing or
        // reordering a field in only one of the two shifts every later value.
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.link);
        dest.writeString(this.targetCourse);
    }

    /**
     * No-arg constructor kept for Gson and for callers that fill the object through setters.
     */
    public YQReward() {
    }

    protected YQReward(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.desc = in.readString();
        this.link = in.readString();
        this.targetCourse = in.readString();
    }

    /**
     * Lets Parcel rebuild instances; createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<YQReward> CREATOR = new Parcelable.Creator<YQReward>() {
        @Override
        public YQReward createFromParcel(Parcel source) {
            return new YQReward(source);
        }

        @Override
        public YQReward[] newArray(int size) {
            return new YQReward[size];
        }
    };
}
