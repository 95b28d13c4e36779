/*
 * Carries a description string and an integer display flag, filled from JSON by Gson through the
 * snake_case keys in its annotations and passed between components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQRecitation implements Parcelable {

    public static final Creator<YQRecitation> CREATOR = new Creator<YQRecitation>() {
        @Override
        public YQRecitation createFromParcel(Parcel source) {
            return new YQRecitation(source);
        }

        @Override
        public YQRecitation[] newArray(int size) {
            return new YQRecitation[size];
        }
    };

    @SerializedName("desc")
    private String desc;
    /**
     * Kept as an int rather than a boolean, so the raw JSON number is stored unchanged; nothing
     * here limits it to 0 or 1.
     */
    @SerializedName("is_display_task_list")
    private int isDisplayTaskList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsDisplayTaskList() {
        return isDisplayTaskList;
    }

    public void setIsDisplayTaskList(int isDisplayTaskList) {
        this.isDisplayTaskList = isDisplayTaskList;
    }

    public YQRecitation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a string then an int, and the Parcel constructor reads them in that same
        // order.
        dest.writeString(this.desc);
        dest.writeInt(this.isDisplayTaskList);
    }

    protected YQRecitation(Parcel in) {
        this.desc = in.readString();
        this.isDisplayTaskList = in.readInt();
    }
}
