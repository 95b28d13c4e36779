/*
 * Describes a teacher: id, name, photo URL, description, an exp string and a nested
 * YQVideoUrlInTeacherInfo read from "video_url". The object travels as a Parcelable. The scalar
 * fields are written first in a fixed order, then the nested video object through writeParcelable,
 * and the Parcel constructor reads them back in the same order.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher shown on course details and shelves.
 */
public class YQTeacherInfo implements Parcelable {
    private int id;
    private String name;
    @SerializedName("photo_url")
    private String photoUrl;
    private String desc;
    private String exp;
    @SerializedName("video_url")
    private YQVideoUrlInTeacherInfo videoUrl;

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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public YQVideoUrlInTeacherInfo getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(YQVideoUrlInTeacherInfo videoUrl) {
        this.videoUrl = videoUrl;
    }

    public YQTeacherInfo() {
    }

    protected YQTeacherInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.photoUrl = in.readString();
        this.desc = in.readString();
        this.exp = in.readString();
        // readParcelable needs the nested type's class loader to find its CREATOR, and returns
        // null when a null video object was written.
        this.videoUrl = in.readParcelable(YQVideoUrlInTeacherInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photoUrl);
        dest.writeString(this.desc);
        dest.writeString(this.exp);
        // writeParcelable stores the nested class name ahead of its fields so the reader can
        // rebuild it. A null videoUrl round-trips as null, and the caller's flags are passed on to
        // the nested write.
        dest.writeParcelable(this.videoUrl, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQTeacherInfo> CREATOR = new Creator<YQTeacherInfo>() {
        @Override
        public YQTeacherInfo createFromParcel(Parcel source) {
            return new YQTeacherInfo(source);
        }

        @Override
        public YQTeacherInfo[] newArray(int size) {
            return new YQTeacherInfo[size];
        }
    };
}
