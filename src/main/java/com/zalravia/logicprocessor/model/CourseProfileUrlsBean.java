/*
 * Gson-mapped holder for a list of background URLs, read from the JSON key "bg_url", and a courses
 * string. It is Parcelable so it can travel in Intents and Bundles.
 */
package com.zalravia.logicprocessor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseProfileUrlsBean implements Parcelable {

    @SerializedName("bg_url")
    private List<String> bgUrl;
    private String courses;

    public CourseProfileUrlsBean() {
    }

    public List<String> getBgUrl() {
        return bgUrl;
    }

    public String getCourses() {
        return courses;
    }

    public void setBgUrl(List<String> bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setCourses(String courses) {
        this.courses = courses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes courses and then the URL list. The Parcel constructor must read them back in this
        // same order.
        dest.writeString(this.courses);
        dest.writeStringList(this.bgUrl);
    }

    protected CourseProfileUrlsBean(Parcel in) {
        this.courses = in.readString();
        this.bgUrl = in.createStringArrayList();
    }

    /**
     * Creator that the Parcelable machinery uses to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CourseProfileUrlsBean> CREATOR = new Parcelable.Creator<CourseProfileUrlsBean>() {
        @Override
        public CourseProfileUrlsBean createFromParcel(Parcel source) {
            return new CourseProfileUrlsBean(source);
        }

        @Override
        public CourseProfileUrlsBean[] newArray(int size) {
            return new CourseProfileUrlsBean[size];
        }
    };
}
