/*
 * Carries one key/value entry with a hint and a tip, all strings, and moves it between Android
 * components through a Parcel. writeToParcel and the Parcel constructor share one fixed field
 * order, and CREATOR rebuilds instances and arrays from that stream.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class YQCourseComponentsBean implements Parcelable {
    private String key;
    private String value;
    private String hint;
    private String tip;

    public String getHint() {
        return hint;
    }

    public String getKey() {
        return key;
    }

    public String getTip() {return tip;}

    public String getValue() {
        return value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTip(String tip) {this.tip = tip;}

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes key, value, hint, tip in that order; any change here must be mirrored in the Parcel
     * constructor or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeString(this.hint);
        dest.writeString(this.tip);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; this is the only
     * constructor declared in the class.
     */
    protected YQCourseComponentsBean(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.hint = in.readString();
        this.tip = in.readString();
    }

    public static final Creator<YQCourseComponentsBean> CREATOR = new Creator<YQCourseComponentsBean>() {
        @Override
        public YQCourseComponentsBean createFromParcel(Parcel source) {
            return new YQCourseComponentsBean(source);
        }

        @Override
        public YQCourseComponentsBean[] newArray(int size) {
            return new YQCourseComponentsBean[size];
        }
    };
}
