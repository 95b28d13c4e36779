/*
 * Holds one teacher's id, name and profile photo string as listed for a lesson. Gson fills the
 * fields from JSON, taking the photo from the key profile_photo. The class is Parcelable, so it
 * can travel in an Intent or Bundle: writeToParcel writes id, name and photo in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher of one lesson.
 */
public class YQTeacherInfoInLesson implements Parcelable {
    private int id;
    private String name;
    /**
     * The JSON key is profile_photo; without this annotation Gson would look for a key named
     * profilePhoto and leave the field null.
     */
    @SerializedName("profile_photo")
    private String profilePhoto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public YQTeacherInfoInLesson() {
    }

    /**
     * Reads must follow the exact order and types used in writeToParcel (int, String, String);
     * changing one side alone shifts every later value.
     */
    protected YQTeacherInfoInLesson(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.profilePhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.profilePhoto);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<YQTeacherInfoInLesson> CREATOR = new Creator<YQTeacherInfoInLesson>() {
        @Override
        public YQTeacherInfoInLesson createFromParcel(Parcel source) {
            return new YQTeacherInfoInLesson(source);
        }

        @Override
        public YQTeacherInfoInLesson[] newArray(int size) {
            return new YQTeacherInfoInLesson[size];
        }
    };
}
