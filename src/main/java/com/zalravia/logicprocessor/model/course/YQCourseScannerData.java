/*
 * Holds one filter option as a title with string sub-options. It is filled by Gson or built from a
 * title alone, and passed between screens as a Parcelable.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One option of a course filter (province, segment or subject), with the sub-options under it.
 */
public class YQCourseScannerData implements Parcelable {
    private String title;
    @SerializedName("sub_items")
    private List<String> subItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<String> subItems) {
        this.subItems = subItems;
    }

    public YQCourseScannerData() {
    }

    /**
     * Options made this way have null subItems until setSubItems is called, and that null survives
     * parceling.
     */
    public YQCourseScannerData(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title goes first, then the list, and the Parcel constructor must read them in this
        // order.
        dest.writeString(this.title);
        dest.writeStringList(this.subItems);
    }

    protected YQCourseScannerData(Parcel in) {
        this.title = in.readString();
        // createStringArrayList returns null for a list written as null, so a null subItems comes
        // back as null rather than empty.
        this.subItems = in.createStringArrayList();
    }

    public static final Parcelable.Creator<YQCourseScannerData> CREATOR = new Parcelable.Creator<YQCourseScannerData>() {
        @Override
        public YQCourseScannerData createFromParcel(Parcel source) {
            return new YQCourseScannerData(source);
        }

        @Override
        public YQCourseScannerData[] newArray(int size) {
            return new YQCourseScannerData[size];
        }
    };
}
